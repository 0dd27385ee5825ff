package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.ImageUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.util.Util;
import com.selvebex.pregnantarticles.views.RedPointView1;
import com.selvebex.pregnantarticles.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class YmkkArticalActivity extends Activity {

	public static final int REQUSET_CODE = 81023;
	public static final int RESULT_CODE_REFRESH = 81024;
	public static final int RESULT_CODE_LOGINWITHCOMMENT = 81025;
	/**
	 * Request code for the comment list opened by openComment; onActivityResult reads the new
	 * comment count only when that screen returns RESULT_COMMENT_COUNT_CODE.
	 */
	public static final int REQUEST_COMMENT_COUNT_CODE = 105123;
	public static final int RESULT_COMMENT_COUNT_CODE = 105124;

	/**
	 * The page navigates to these URLs to ask for native actions. Collect and the two share URLs
	 * must match exactly, ignoring case, but the open-content, open-tool and open-comment URLs are
	 * matched as prefixes. For those three, the id is the text after "contentId=" or "toolId=".
	 */
	public static final String YMKKARTICAL_ACTION_COLLECT = "adding://adco/contentCollect";
	public static final String YMKKARTICAL_ACTION_SHARE_TIMELINE = "adding://adco/contentShare/weixinTimeline";
	public static final String YMKKARTICAL_ACTION_SHARE_MESSAGE = "adding://adco/contentShare/weixinMessage";
	public static final String YMKKARTICAL_ACTION_OPEN_CONTENT = "adding://adco/content?contentId";
	public static final String YMKKARTICAL_ACTION_OPEN_TOOL = "adding://adco/adTool?toolId";
	public static final String YMKKARTICAL_ACTION_OPEN_COMMENT="adding://adco/contentComment";

	/**
	 * Status moves from IDLE to LOADING when loadWebViewContent starts a load, and from LOADING to
	 * FINISHED on the next onPageFinished. It becomes ERROR when there is no URL or action
	 * command, or when onReceivedError fires.
	 */
	public static final int WEBVIEW_LOAD_STATUS_IDLE = 0;
	public static final int WEBVIEW_LOAD_STATUS_LOADING = 1;
	public static final int WEBVIEW_LOAD_STATUS_FINISHED = 2;
	public static final int WEBVIEW_LOAD_STATUS_ERROR = 3;

	/**
	 * Used both as the request code for the media channel screen and as the result code that
	 * onActivityResult expects back from it.
	 */
	public static final int REQUEST_CODE_RSS = 0x01;

	/**
	 * Extra keys written by getOpenArticalIntent and read back by initIntent; the share intent and
	 * openContent reuse some of them.
	 */
	public static final String EXTRA_CONTENT_ID = "artical_content_id";
	public static final String EXTRA_CONTENT_URL = "artical_content_url";
	public static final String EXTRA_ACTION_COMMAND = "artical_action_command";
	public static final String EXTRA_FEED_TYPE = "artical_feed_type";
	public static final String EXTRA_CHANNEL_ID = "artical_channel_id";
	public static final String EXTRA_POSTION_INDEX = "artical_postion_index";
	public static final String EXTRA_AD_ID = "artical_ad_id";
	public static final String EXTRA_COMMENT_NUMBER = "number";
	public static final String EXTRA_SHARE_TITLE = "share_title";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MEDIA_SOURCE = "media_source";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_SHARE_URL = "share_url";
	public static final String EXTRA_SHARE_COVER = "share_cover";

	/**
	 * ACTION_SHARE_CONETENT is set on the intent that opens the share screen. The action of this
	 * activity's own launch intent is kept in the action field, and ad reports are sent only when
	 * that action is empty.
	 */
	public static final String ACTION_SHARE_CONETENT = "com.selvebex.pregnantarticles.ymkk.ACTION_SHARE_CONETENT";
	public static final String ACTION_LOGIN_COMMENT = "com.selvebex.pregnantarticles.ymkk.ACTION_LOGIN_COMMENT";
	public static final String ACTION_LOGIN_NORMAL = "com.selvebex.pregnantarticles.ymkk.ACTION_LOGIN_NORMAL";
	public static final String ACTION_COLLECTION = "com.selvebex.pregnantarticles.ymkk.ACTION_COLLECTION";
	public static final String ACTION_PUSH ="com.selvebex.pregnantarticles.ymkk.ACTION_PUSH";

	/**
	 * Set when loadWebViewContent dispatches a load; onPageFinished reports the time elapsed since
	 * then as the load duration.
	 */
	private long startTime;

	private TextView mEmptyText;

	private View mEmptyView;

	private WebView mWebView;

	private WebViewClient mWebViewClient;

	private ImageView mBookMarkButton;

	/**
	 * Set from the result of GetYmkkContentExtAsyncTask, flipped before each add or delete request
	 * in collect, and restored when that request fails.
	 */
	private boolean mIsBookmarked = false;

	/**
	 * 缓存的feed实体
	 */
	private YmkkFeedData mFeedData = null;

	/**
	 * Guards updateAdInfo so the content-view report is sent at most once for each instance of
	 * this activity.
	 */
	protected boolean hasUpdate = false;

	/**
	 * Key used for the cache lookup and the extra-info request; a non-empty value from the intent
	 * is also recorded as recently read.
	 */
	private String mActionCommand;

	/**
	 * 0 when the launch intent has no content id; used to fetch the article, open comments and tag
	 * ad reports.
	 */
	private long mContentId;

	private String mContentUrl;

	private int mFeedType;
	
	private int mCId;
	
	private int mPositionIndex;
	
	private int mAdId;

	private IWXAPI mWxapi;

	private ProgressDialog mProgressDialog;

	private LinearLayout ymkk_bottom_ly;
	private ImageView ymkkartical_bottom_comment_ib;
	private LinearLayout ymkkartical_bottom_bookmark_ly;
	private LinearLayout ymkkartical_bottom_share_ly;
	private LinearLayout ymkkartical_bottom_comment_ly;
	
	/**
	 * Action of the launch intent, or null; the ad reports below run only when it is empty.
	 */
	private String action;

	private RelativeLayout web_rl;

	/**
	 * Read by onPageFinished and getContentExInfo, so whichever finishes second pushes the
	 * subscription state and comment count into the page.
	 */
	private int mWebViewLoadStatus = WEBVIEW_LOAD_STATUS_IDLE;

	/**
	 * initIntent must run before initViews: the layout listener installed by initViews calls
	 * initData, which decides between fetching and loading from whether mFeedData was built from
	 * the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ymkk_artical_activity);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mWxapi = WXAPIFactory.createWXAPI(this,
				WXEntryActivity.getWxAppId(this), false);
		// 将应用的appId注册到微信
		mWxapi.registerApp(WXEntryActivity.getWxAppId(this));
		initIntent();
		initViews();

	}

	/**
	 * 获取文章页跳转的intent对象（未包含appwidgetId）
	 */
	public static Intent getOpenArticalIntent(YmkkFeedData data, Context context) {
		// Copies the feed's fields into extras. Only the first image URL is passed, as the share
		// cover, and only when the list is non-null and non-empty; for example, a feed with three
		// images passes its first URL.
		Intent intentArtical = new Intent();
		intentArtical.setClass(context, YmkkArticalActivity.class);
		intentArtical.putExtra(EXTRA_CONTENT_ID, data.getContentId());
		intentArtical.putExtra(EXTRA_CONTENT_URL, data.getContentUrl());
		intentArtical.putExtra(EXTRA_ACTION_COMMAND, data.getActionCommand());
		intentArtical.putExtra(EXTRA_FEED_TYPE, data.getFeedType());
		intentArtical.putExtra(EXTRA_COMMENT_NUMBER, data.getCommentsCount());
		intentArtical.putExtra(EXTRA_SHARE_TITLE,data.getShareTitle());
		intentArtical.putExtra(EXTRA_TITLE, data.getTitle());
		intentArtical.putExtra(EXTRA_MEDIA_SOURCE, data.getMediaSourceName());
		intentArtical.putExtra(EXTRA_DESCRIPTION, data.getDescription());
		intentArtical.putExtra(EXTRA_SHARE_URL, data.getShareUrl());
		if(data.getImageUrls()!=null&&data.getImageUrls().size()>0){
			intentArtical.putExtra(EXTRA_SHARE_COVER,data.getImageUrls().get(0));
		}
		return intentArtical;
	}
	
	/**
	 * 获取文章页跳转的intent对象
	 */
	public static Intent getOpenArticalIntent(YmkkFeedData data,int cid,int positionIndex,int adId, Context context) {
		// The ad id is added only for feed type 4, the same case in which initIntent reads it
		// back.
		Intent intentArtical = getOpenArticalIntent(data, context) ;
		intentArtical.putExtra(EXTRA_CHANNEL_ID, cid) ;
		intentArtical.putExtra(EXTRA_POSTION_INDEX, positionIndex) ;
		
		if(data.getFeedType()==4){
			intentArtical.putExtra(EXTRA_AD_ID, adId) ;
		}
		return intentArtical ;
	}

	/**
	 * mFeedData is built only when all ten values are present: a non-zero content id, a comment
	 * count other than -1, a feed type other than -1, and seven non-empty strings. If any one is
	 * missing, mFeedData stays null and initData fetches the article by content id instead.
	 */
	private void initIntent() {
		
		Intent intent = getIntent() ;
		action = intent.getAction();
		
		// Defaults: content id 0 and null strings when the extras are absent, and -1 for the int
		// extras read below.
		mContentId = getIntent().getLongExtra(EXTRA_CONTENT_ID, 0);
		mContentUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);
		mActionCommand = getIntent().getStringExtra(EXTRA_ACTION_COMMAND);
		if (!TextUtils.isEmpty(mActionCommand)) {
			UiConfig.setItemRecentlyRead(mActionCommand);
		}
		mFeedType = intent.getIntExtra(EXTRA_FEED_TYPE, -1) ;
		
		mCId = intent.getIntExtra(EXTRA_CHANNEL_ID, -1) ;
		mPositionIndex = intent.getIntExtra(EXTRA_POSTION_INDEX, -1) ;
		// The ad id is read only for feed type 4; otherwise mAdId keeps its default of 0.
		if(mFeedType==4){
			mAdId = intent.getIntExtra(EXTRA_AD_ID, -1) ;
		}
		int commentNum = intent.getIntExtra(EXTRA_COMMENT_NUMBER, -1) ;
		String shareTitle=intent.getStringExtra(EXTRA_SHARE_TITLE);
		String description = intent.getStringExtra(EXTRA_DESCRIPTION);
		String shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String mediaSource = intent.getStringExtra(EXTRA_MEDIA_SOURCE);
		if(mContentId!=0&&
				!TextUtils.isEmpty(mContentUrl)&&
				!TextUtils.isEmpty(mActionCommand)&& 
				mFeedType!=-1&&
				commentNum!=-1&&
				!TextUtils.isEmpty(shareTitle)&&
				!TextUtils.isEmpty(description)&&
				!TextUtils.isEmpty(shareUrl)&&
				!TextUtils.isEmpty(title)&&
				!TextUtils.isEmpty(mediaSource)){
			mFeedData = new YmkkFeedData();
			// The adding id comes from the stored user data, not from the intent.
			mFeedData.setAddingId(UserConfig.getUserData().getAddingId());
			mFeedData.setContentId(mContentId) ;
			mFeedData.setContentUrl(mContentUrl);
			mFeedData.setFeedType(mFeedType) ;
			mFeedData.setActionCommand(mActionCommand);
			mFeedData.setCommentsCount(commentNum) ;
			// The feed is marked as not in error so that getContentExInfo enables the share and
			// comment buttons.
			mFeedData.setIsError(false);
			// Strips <em> and </em> tags from the display texts; for example, "a <em>b</em> c"
			// becomes "a b c". The share URL and the cover are kept unchanged.
			mFeedData.setShareTitle(shareTitle.replace("<em>", "").replace("</em>", ""));
			mFeedData.setDescription(description.replace("<em>", "").replace("</em>", ""));
			mFeedData.setShareUrl(shareUrl);
			mFeedData.setTitle(title.replace("<em>", "").replace("</em>", ""));
			mFeedData.setMediaSourceName(mediaSource.replace("<em>", "").replace("</em>", ""));
			String cover = intent.getStringExtra(EXTRA_SHARE_COVER);
			if(!TextUtils.isEmpty(cover)){
				mFeedData.addImageUrl(cover);
			}
		}
	}
	/**
	 * Called from onPageFinished after the first successful load. The flag is set on the main
	 * thread before the thread starts, so a second page finish does not send the report again.
	 */
	private void updateAdInfo() {
		if (!hasUpdate) {
			hasUpdate = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Reports the view only for launches whose intent carries no action, such as
					// those built by getOpenArticalIntent.
					if(TextUtils.isEmpty(action)){
						AdUtils.contentView(YmkkArticalActivity.this,mCId,mPositionIndex,mContentId);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Expects mFeedData to be set: callers reach this from initData's else branch or from
	 * getContentInfo's callback. With the branches as written, the cache lookup runs only when
	 * mActionCommand is non-empty, and it then uses the feed's own command; otherwise the retry
	 * state is shown at once.
	 */
	private void getContentCacheAndLoadWebView() {
		String actionCommandString = "";
		if (TextUtils.isEmpty(mActionCommand)) {
			actionCommandString = mActionCommand;
		} else {
			actionCommandString = mFeedData.getActionCommand();
		}
		if (!TextUtils.isEmpty(actionCommandString)) {
			// On completion, the cached content is copied into the feed. loadWebViewContent treats
			// that value as a local file path.
			new GetCachedArticleAsyncTask(actionCommandString, this) {
				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// 文章有可能放在缓存文章中，以cacheData来取值
					if (cacheData != null)
						mFeedData.setContent(cacheData.getContent());
					// 若从缓存中获取的articalurl不为空，则以此为基准
					if (!TextUtils.isEmpty(mFeedData.getContentUrl())) {
						mContentUrl = mFeedData.getContentUrl();
					}

					if (!TextUtils.isEmpty(mContentUrl)) {
						loadWebViewContent();
					}
					// Runs whether or not a URL was available, so the bookmark, share and comment
					// state is refreshed even when the page cannot load.
					getContentExInfo();
				}
			}.execute();
		} else {
			// Error state: the empty view shows the retry text with the network-error icon and
			// becomes clickable, and a click runs mOnReloadClick, which calls initData again.
			mEmptyText.setText(R.string.ymkk_norecord_try_again);
			Drawable topDrawable = getResources().getDrawable(
					R.drawable.ymkk_network_error);
			mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null,
					topDrawable, null, null);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setClickable(true);
			mWebViewLoadStatus = WEBVIEW_LOAD_STATUS_ERROR;
		}
	}

	/**
	 * 若缓存文章数据为空，则认为是从通知页面跳转而来，则需要获取文章内容
	 */
	private void getContentInfo() {
		// Used when the intent did not carry a full feed, as with openContent, which passes only a
		// content id. The callback replaces mFeedData and mActionCommand with the fetched values
		// and then continues along the same path as a launch that carried a full feed.
		new GetYmkkContentAsyncTask(mContentId, this) {
			@Override
			protected void onPostExecute(String result) {
				mFeedData = feedData;
				mActionCommand = mFeedData.getActionCommand();
				getContentCacheAndLoadWebView();
			}

		}.execute();
	}
	/**
	 * 获取额外的信息
	 */
	private void getContentExInfo(){
		// Share and comment are enabled only when the feed is not marked as in error. The bookmark
		// button, disabled in initViews, is enabled only after the extra-info request returns.
		if(mFeedData.isIsError()){
			ymkkartical_bottom_share_ly.setEnabled(false);
			ymkkartical_bottom_comment_ly.setEnabled(false);
		}else{
			ymkkartical_bottom_share_ly.setEnabled(true);
			ymkkartical_bottom_comment_ly.setEnabled(true);
		}
		// Fills in the feed's action command from the field when the fetched or built feed has
		// none, so collect can proceed.
		if(TextUtils.isEmpty(mFeedData.getActionCommand())){
			mFeedData.setActionCommand(mActionCommand);
		}

		// The red point is shown only for a positive count; a count of 0 leaves it uncreated or
		// unchanged.
		int number = mFeedData.getCommentsCount() ;
		if(number>0){
			showRedPoint(number);
		}
		// The result true means the article is already bookmarked, and getCollectId then supplies
		// the id; false clears the id to 0. The page is updated here only if it has already
		// finished loading; otherwise onPageFinished pushes the same values.
		new GetYmkkContentExtAsyncTask(mActionCommand,this){
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mFeedData.setIsRss(getIsRss);
				if (!result) {
					mIsBookmarked = false ;
					mFeedData.setCollectId(0);
					mBookMarkButton.setImageResource(R.drawable.ymkkartical_bottom_collect_iv);
				}else{
					mIsBookmarked = true ;
					mFeedData.setCollectId(getCollectId);
					mBookMarkButton.setImageResource(R.drawable.ymkkartical_bottom_collected_iv);
				}
				if(mWebViewLoadStatus==WEBVIEW_LOAD_STATUS_FINISHED){
					setRss_Js(mFeedData.getIsRss());
					setCommentCount_Js(mFeedData.getCommentsCount());
				}
				ymkkartical_bottom_bookmark_ly.setEnabled(true);
			}
			
		}.execute();
		
	}

	/**
	 * Runs once after the first layout and again on each retry click. A null feed means the intent
	 * was incomplete, so the article is fetched first.
	 */
	private void initData() {
		if (mFeedData == null) {
			getContentInfo();
		} else {
			getContentCacheAndLoadWebView();
		}
	}


	/**
	 * 加载webview的内容
	 */
	private void loadWebViewContent() {
		// The user agent is the WebView's default followed by " tools_ymkk_pregnantarticles/V
		// Android/R", with V the app's versionName and R the OS release. If the package lookup
		// throws, the "/V " part is skipped and "Android/R" follows the tag directly.
		if(!TextUtils.isEmpty(mContentUrl)){
			// 获取userAgent
			StringBuilder userAgent = new StringBuilder();
			if (null != mWebView)
				userAgent.append(mWebView.getSettings().getUserAgentString());
			userAgent.append(" tools_ymkk_pregnantarticles");
			try {
				// 获取包信息类实例
				PackageManager manager = getPackageManager();
				// 获取包信息
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				String version = info.versionName;
				userAgent.append("/").append(version).append(" ");
			} catch (Exception e) {
				e.printStackTrace();
			}
			userAgent.append("Android/").append(Build.VERSION.RELEASE);
			String userAgentstr = userAgent.toString();
			mWebView.getSettings().setUserAgentString(userAgentstr);
			// 设置cookie
			if (isSelveBexUrl(mContentUrl)) {
				CookieManager cookieManager = CookieManager.getInstance();
				String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();

				if (!TextUtils.isEmpty(imei)) {
					StringBuilder sb = new StringBuilder();
					sb.append("imei=");
					sb.append(imei);
					CookieSyncManager cookieSyncManager = CookieSyncManager
							.createInstance(getApplicationContext());
					cookieSyncManager.startSync();
					cookieManager.setCookie(mContentUrl, sb.toString());
				}
			}
			// Set before any load is dispatched, so the onPageFinished for this load moves the
			// status to FINISHED.
			mWebViewLoadStatus = WEBVIEW_LOAD_STATUS_LOADING;
			File cacheFile = null;
			//若文章未缓存，在获取文章信息时会保存路径
			if (!TextUtils.isEmpty(mFeedData.getContent())) {
				cacheFile = new File(mFeedData.getContent());
			}
			// 若此网页刚刚加载过，则直接调用reload重新加载
			if (mContentUrl != null
					&& mContentUrl.equalsIgnoreCase(mWebView.getUrl())) {
				mWebView.reload();
				// 若此网页在缓存队列中，则重定向至本地地址，并将此网页保存到缓存队列中
			} else if (cacheFile != null && cacheFile.exists()) {
				// 若缓存数据存在
				mWebView.loadUrl(Uri.fromFile(cacheFile).toString());
				new CacheYmkkContentAsyncTask(mContentUrl,
						getApplicationContext()).execute();
				// 若此网页未缓存
			} else {
				new CacheYmkkContentAsyncTask(mContentUrl,
						getApplicationContext()) {
					@Override
					protected void onPostExecute(Integer count) {
						super.onPostExecute(count);
						mFeedData.setContent(articleContent);
						if (TextUtils.isEmpty(articleContent)) {
							mWebView.loadUrl(mContentUrl);
						} else {
							File file = new File(mFeedData.getContent());
							if (file.exists()) {
								mWebView.loadUrl(
										Uri.fromFile(file).toString());
							} else {
								mWebView.loadUrl(mContentUrl);
							}
						}

					}
				}.execute();
			}
			// For the uncached case the load starts only when the caching task completes, so the
			// reported duration includes the caching time.
			startTime=System.currentTimeMillis();
		}else{
			// Without a URL, the same retry state is shown as in getContentCacheAndLoadWebView.
			mWebViewLoadStatus = WEBVIEW_LOAD_STATUS_ERROR;
			mEmptyText.setText(R.string.ymkk_norecord_try_again);
			Drawable topDrawable = getResources().getDrawable(
					R.drawable.ymkk_network_error);
			mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null,
					topDrawable, null, null);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setClickable(true);
			
		}
	}

	/**
	 * The host is lower-cased in the US locale, so matching does not depend on the device
	 * language. "evil-selvebex.com" fails both tests because the suffix must include the dot. A
	 * URL without a host returns false.
	 */
	private static boolean isSelveBexUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("selvebex.com") || host.endsWith(".selvebex.com");
	}

	/**
	 * Created on first use in showRedPoint and reused for later counts.
	 */
	private RedPointView1 commentCountRedPointView;

	/**
	 * Attaches the badge to the comment icon the first time it is needed. For example, 12 shows
	 * the badge with 12, and 0 or less hides it.
	 */
	private void showRedPoint(int number) {

		if (commentCountRedPointView== null) {
			commentCountRedPointView= new RedPointView1(this, ymkkartical_bottom_comment_ib);
			commentCountRedPointView.setPointMargin(getResources()
					.getDimensionPixelSize(R.dimen.redpoint_margin));
			commentCountRedPointView.setSizeContent(8);
			commentCountRedPointView.setPosition(5, 48);
		}
		if (number <= 0) {
			commentCountRedPointView.setVisibility(View.GONE);
		} else {
			commentCountRedPointView.setVisibility(View.VISIBLE);
			commentCountRedPointView.setContent(number);
		}
	}

	/**
	 * Opens the app's own share screen rather than sending to WeChat directly. The image URL stays
	 * null when the feed has no images. The channel, position and content id are passed along for
	 * the ad report.
	 */
	private void ShareFriend(YmkkFeedData feedData) {

		if (NetWorkHelper.isNetworkConnected(this)) {
			String shareTitle = feedData.getShareTitle();
			String shareDescription = feedData.getDescription();
			String shareUrlImage = null;
			if (feedData.getImageUrls().size() > 0) {
				shareUrlImage = feedData.getImageUrls().get(0);
			}
			String shareUrl = feedData.getShareUrl();
			 Intent intent = new Intent(this,
			 YmkkShareActivity.class);
			 intent.putExtra("title", shareTitle);
			 intent.putExtra("description", shareDescription);
			 intent.putExtra("imageUrl", shareUrlImage);
			 intent.putExtra("url", shareUrl);
			 intent.putExtra("type", YmkkShareActivity.EXTRA_TYPE_ARTICAL);
			 intent.putExtra(EXTRA_CHANNEL_ID, mCId) ;
			 intent.putExtra(EXTRA_POSTION_INDEX, mPositionIndex) ;
			 intent.putExtra(EXTRA_CONTENT_ID, mContentId) ;
			 intent.setAction(ACTION_SHARE_CONETENT);
			 startActivity(intent);
		} else {
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error)) ;
		}
	}

	/**
	 * Sends to the WeChat timeline; ShareMessage differs only in using the session scene.
	 */
	private void ShareTimeline(YmkkFeedData feedData) {
		if (NetWorkHelper.isNetworkConnected(this)) {
			String shareTitle = feedData.getShareTitle();
			String shareDescription = feedData.getDescription();
			String shareUrlImage = null;
			if (feedData.getImageUrls().size() > 0) {
				shareUrlImage = feedData.getImageUrls().get(0);
			}
			String shareUrl = feedData.getShareUrl();
			MyAsyncShareTask myAsyncShareTask = new MyAsyncShareTask(
					shareTitle, shareDescription, shareUrlImage, shareUrl, SendMessageToWX.Req.WXSceneTimeline);
			myAsyncShareTask.execute();
		} else {
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error)) ;
		}
	}

	/**
	 * Sends to a WeChat chat session through MyAsyncShareTask, after the same network check.
	 */
	private void ShareMessage(YmkkFeedData feedData) {
		if (NetWorkHelper.isNetworkConnected(this)) {
			String shareTitle = feedData.getShareTitle();
			String shareDescription = feedData.getDescription();
			String shareUrlImage = null;
			if (feedData.getImageUrls().size() > 0) {
				shareUrlImage = feedData.getImageUrls().get(0);
			}
			String shareUrl = feedData.getShareUrl();
			MyAsyncShareTask myAsyncShareTask = new MyAsyncShareTask(
					shareTitle, shareDescription, shareUrlImage, shareUrl,
					SendMessageToWX.Req.WXSceneSession);
			myAsyncShareTask.execute();
		} else {
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error)) ;
		}
	}

	/**
	 * The comment screen may return an updated count, which onActivityResult applies to the page
	 * and the red point.
	 */
	private void openComment(long contendId) {
		MobclickAgent.onEvent(this, "adco_content_normal_comment_load");
		Intent intent = new Intent(this, YmkkCommentListActivity.class);
		intent.putExtra(EXTRA_CONTENT_ID, contendId);
		startActivityForResult(intent, REQUEST_COMMENT_COUNT_CODE);
	}

	/**
	 * Builds and sends one WeChat webpage message off the main thread, showing mProgressDialog for
	 * the duration of the task.
	 */
	class MyAsyncShareTask extends AsyncTask<Void, Void, Boolean> {

		String shareTitle;
		String shareDescription;
		String shareUrlImage;
		String shareUrl;
		int shareScene;

		MyAsyncShareTask(String shareTitle, String shareDescription,
				String shareUrlImage, String shareUrl, int shareScene) {
			this.shareTitle = shareTitle;
			this.shareDescription = shareDescription;
			this.shareUrlImage = shareUrlImage;
			this.shareUrl = shareUrl;
			this.shareScene = shareScene;
			// The share is reported to AdUtils when the task is constructed, on the calling thread
			// and before anything is sent. Unlike the other ad reports, it does not check the
			// launch action.
			AdUtils.contentShare(YmkkArticalActivity.this,mCId,mPositionIndex,mContentId,shareScene);
		}

		@Override
		protected void onPreExecute() {
			if (isCancelled())
				return;
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = this.shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = this.shareTitle;
				msg.description = shareDescription;
				Bitmap thumb = null;
				if (!TextUtils.isEmpty(shareUrlImage)) {
					URL url = new URL(shareUrlImage);
					// The remote thumbnail is scaled to 100x100 with FILL. If there is no URL, or
					// loading or decoding fails, the bundled default cover is used.
					try {
						InputStream in = url.openStream();
						thumb = BitmapFactory.decodeStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (thumb != null) {
						thumb = ImageUtils.getScaledBitmap(thumb, 100, 100,
								ImageUtils.ScaleMode.FILL);
					}
				}
				if (thumb == null) {
					thumb = BitmapFactory.decodeResource(getResources(),
							R.drawable.share_cover_default);
				}
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Each request gets a transaction string made of "webpage" and the current time in
				// milliseconds.
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareScene;

				mWxapi.sendReq(req);
				return true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only a malformed URL gives false. The dialog is dismissed in either case.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				MobclickAgent.onEvent(YmkkArticalActivity.this,
						"adco_content_normal_share");
			}
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		/**
		 * For example, type "webpage" at time 1000 gives "webpage1000"; a null type gives "1000".
		 */
		private String buildTransaction(final String type) {
			return type == null ? String.valueOf(System.currentTimeMillis())
					: new StringBuilder(type).append(
							System.currentTimeMillis()).toString();
		}
	}

	/**
	 * The media channel screen may return REQUEST_CODE_RSS as its result, which onActivityResult
	 * takes as a change of subscription.
	 */
	private void openMediaChannel(long mediaId) {
		Intent intent = new Intent(this,
				SubscribeChannelArticleListActivity.class);
		intent.putExtra("mediaId", mediaId);
		startActivityForResult(intent, REQUEST_CODE_RSS);
	}
	
	/**
	 * Opens a tool through CommonUtil.toolsClick with the id parsed from the page URL.
	 */
	private void openTool(int actionId){
		CommonUtil.toolsClick(this, actionId);
	}
	
	/**
	 * Starts another instance of this activity with only a content id. Its initIntent then leaves
	 * mFeedData null, so that instance fetches the article itself.
	 */
	private void openContent(long contentId){
		Intent intent =new Intent(this,YmkkArticalActivity.class);
		intent.putExtra(EXTRA_CONTENT_ID, contentId) ;
		startActivity(intent);
	}

	/**
	 * The layout listener removes itself on first call, so initData runs once after the first
	 * layout; later loads come only from retry clicks.
	 */
	private void initViews() {
		mWebView = (WebView) findViewById(R.id.ymkk_artical_webview);
		mWebView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mWebView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						initData();
					}
				});
		ymkkartical_bottom_comment_ib = (ImageView) findViewById(R.id.ymkkartical_bottom_comment_ib);
		findViewById(R.id.ymkkartical_bottom_back_ly).setOnClickListener(
				listener);
		ymkkartical_bottom_comment_ly = (LinearLayout) findViewById(R.id.ymkkartical_bottom_comment_ly);
		ymkkartical_bottom_comment_ly.setOnClickListener(listener);
		ymkkartical_bottom_bookmark_ly = (LinearLayout) findViewById(R.id.ymkkartical_bottom_bookmark_ly);
		ymkkartical_bottom_bookmark_ly.setOnClickListener(listener);
		ymkkartical_bottom_share_ly = (LinearLayout) findViewById(R.id.ymkkartical_bottom_share_ly);
		ymkkartical_bottom_share_ly.setOnClickListener(listener);
		mBookMarkButton = (ImageView) findViewById(R.id.tools_bookmark_ib);
		// Stays disabled until getContentExInfo knows whether the article is bookmarked.
		ymkkartical_bottom_bookmark_ly.setEnabled(false);
		
		mWebViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!url.equals(mContentUrl)){
					if(url.equalsIgnoreCase(YMKKARTICAL_ACTION_COLLECT)){
						collect();
					}else if(url.equalsIgnoreCase(YMKKARTICAL_ACTION_SHARE_MESSAGE)){
						if(mFeedData!=null){
							ShareMessage(mFeedData);
						}
					}else if(url.equalsIgnoreCase(YMKKARTICAL_ACTION_SHARE_TIMELINE)){
						if(mFeedData!=null){
							ShareTimeline(mFeedData);
						}
					}else if(url.startsWith("adding://adco/mediaRss")&&url.contains("mediaId=")&&url.contains("&setRss=")){
						String mediaIdstr=url.substring(url.indexOf("mediaId=")+"mediaId=".length(), url.indexOf("&setRss="));
						String setRss=url.substring(url.indexOf("setRss=")+"setRss=".length());
						if(!TextUtils.isEmpty(mediaIdstr)&&!TextUtils.isEmpty(setRss)){
							long mediaId=Long.valueOf(mediaIdstr);
							int rss=Integer.valueOf(setRss);
							if(rss==0){
								cancelRss(mediaId);
							}else{
								addRss(mediaId);
							}
						}
					}else if(url.startsWith("adding://adco/mediaOpen")){
						String mediaIdstr=url.substring(url.indexOf("mediaId=")+"mediaId=".length());
						if(!TextUtils.isEmpty(mediaIdstr)){
							long mediaId=Long.valueOf(mediaIdstr);
							openMediaChannel(mediaId);
						}
					}else if(url.startsWith(YMKKARTICAL_ACTION_OPEN_COMMENT)){
						String contentIdstr=url.substring(url.indexOf("contentId=")+"contentId=".length());
						if(!TextUtils.isEmpty(contentIdstr)){
							long contentId=Long.valueOf(contentIdstr);
							openComment(contentId);
						}
					}else if(url.startsWith(YMKKARTICAL_ACTION_OPEN_TOOL)){
						// The tool id is everything after "toolId=" and is parsed as an int.
						String toolIdstr=url.substring(url.indexOf("toolId=")+"toolId=".length());
						if(!TextUtils.isEmpty(toolIdstr)){
							int actionId=Integer.valueOf(toolIdstr);
							openTool(actionId);
						}
					}else if(url.startsWith(YMKKARTICAL_ACTION_OPEN_CONTENT)){
						String contentIdstr=url.substring(url.indexOf("contentId=")+"contentId=".length());
						if(!TextUtils.isEmpty(contentIdstr)){
							long contentId=Long.valueOf(contentIdstr);
							openContent(contentId);
						}
					}else{
						// 其他链接在新的网页界面中打开
						Intent intent=new Intent();
						intent.setClass(YmkkArticalActivity.this, YmkkWebViewActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mEmptyText.setText(R.string.ymkk_norecord_try_again);
				Drawable topDrawable = getResources().getDrawable(
						R.drawable.ymkk_network_error);
				mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null,
						topDrawable, null, null);
				mEmptyView.setVisibility(View.VISIBLE);
				mEmptyText.setClickable(true);
				mWebViewLoadStatus = WEBVIEW_LOAD_STATUS_ERROR;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HashMap<String, String> map = new HashMap<String, String>();
				// Elapsed milliseconds since startTime, cast to int for the event value.
				int intTime = (int) (System.currentTimeMillis() - startTime);
				MobclickAgent.onEventValue(YmkkArticalActivity.this,
						"adco_content_normal_load_duration", map, intTime);
				if (mWebViewLoadStatus == WEBVIEW_LOAD_STATUS_LOADING) {
					mWebViewLoadStatus = WEBVIEW_LOAD_STATUS_FINISHED;
					checkLoadStatus();
					updateAdInfo();
					if(mFeedData!=null){
						setRss_Js(mFeedData.getIsRss());
						setCommentCount_Js(mFeedData.getCommentsCount());
					}
				}
			}
		};
		// JavaScript must be on for the javascript:setRss and javascript:setCommentCount calls,
		// and file access must be on for loading the cached file URIs.
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(webChromeClient);
		// The empty view starts visible with the loading animation and is not clickable; it
		// becomes a retry button only in the error states.
		mEmptyText = (TextView) findViewById(R.id.ymkk_artical_empty_tv);
		mEmptyView = findViewById(R.id.ymkk_artical_empty_ly);
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyText.setOnClickListener(mOnReloadClick);
		mEmptyText.setClickable(false);
		// Index 1 is the top drawable, started here if the layout gives it as an animation.
		Drawable[] cd = mEmptyText.getCompoundDrawables();
		Drawable d = cd[1];
		if (d instanceof AnimationDrawable) {
			((AnimationDrawable) d).start();
		}
		// Shown by MyAsyncShareTask; it cannot be cancelled by the user, so it stays until the
		// task ends or the activity is destroyed.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// video_view holds the page's full-screen video; ymkk_bottom_ly and web_rl are hidden
		// while it is shown.
		video_view = (FrameLayout) findViewById(R.id.video_view);
		ymkk_bottom_ly = (LinearLayout) findViewById(R.id.ymkk_bottom_ly);
		web_rl = (RelativeLayout) findViewById(R.id.web_rl);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ymkkartical_bottom_back_ly:
				onBackPressed();
				break;
			case R.id.ymkkartical_bottom_bookmark_ly:
				collect();
				break;
			case R.id.ymkkartical_bottom_share_ly:
				if (mFeedData != null) {
					ShareFriend(mFeedData);
				}
				break;
			case R.id.ymkkartical_bottom_comment_ly:
				openComment(mContentId);
				break;
			}
		}

	};

	/**
	 * isFullScreen tells onBackPressed to leave video first; xCustomView and its callback are the
	 * video view currently shown.
	 */
	private boolean isFullScreen = false;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout video_view;

	WebChromeClient webChromeClient = new WebChromeClient() {

		// Landscape is requested before the check, even when a view is already showing. In that
		// case the new view is rejected at once through its callback. Otherwise the bar and page
		// are hidden, the view is added, and the window goes full screen.
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

			super.onShowCustomView(view, callback);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				ymkk_bottom_ly.setVisibility(View.INVISIBLE);
				web_rl.setVisibility(View.INVISIBLE);
				video_view.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				video_view.setVisibility(View.VISIBLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				isFullScreen = true;
			}

		}

		// Does nothing unless a custom view is showing. It reverses onShowCustomView: portrait
		// orientation, the view removed, the bar and page shown again, the WebView told through
		// the saved callback, and the full-screen flag cleared.
		public void onHideCustomView() {
			super.onHideCustomView();
			if (xCustomView == null)// 不是全屏播放状态
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);

			video_view.removeView(xCustomView);
			xCustomView = null;
			video_view.setVisibility(View.GONE);
			ymkk_bottom_ly.setVisibility(View.VISIBLE);
			web_rl.setVisibility(View.VISIBLE);
			xCustomViewCallback.onCustomViewHidden();

			getWindow().setFlags(0,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isFullScreen = false;
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

			String message = consoleMessage.message() + " -- line "
					+ consoleMessage.lineNumber();
			switch (consoleMessage.messageLevel()) {
			case ERROR:
				logErrorMessage(message);
				break;
			default:
				logInfoMessage(message);
			}
			return true;
		}

		private void logInfoMessage(String message) {
			Log.i("JSTag", message);
		}

		private void logErrorMessage(String message) {
			Log.e("JSTag", message);
		}

	};

	/**
	 * Turns the retry state back into the loading state and makes the text unclickable before
	 * reloading, so further taps do nothing until the next error.
	 */
	private View.OnClickListener mOnReloadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mEmptyText.setText(R.string.loading);
			Drawable topDrawable = getResources().getDrawable(
					R.drawable.list_loading);
			mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null,
					topDrawable, null, null);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setClickable(false);
			if (topDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) topDrawable).start();
			}
			initData();
		}
	};

	/**
	 * Updates the feed and the page before the request is sent, and reverts both to 0 if it fails.
	 * Expects mFeedData to be set.
	 */
	private void addRss(long mediaId) {
		mFeedData.setIsRss(1);
		setRss_Js(mFeedData.getIsRss());
		new AddYmkkRssAsyncTask(mediaId, this) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result) {
					mFeedData.setIsRss(0);
					setRss_Js(mFeedData.getIsRss());
				}
			}
		}.execute();
	}

	/**
	 * Mirror of addRss: sets the value to 0 at once, and back to 1 if the request fails.
	 */
	private void cancelRss(long mediaId) {
		mFeedData.setIsRss(0);
		setRss_Js(mFeedData.getIsRss());
		new CancelYmkkRssAsyncTask(mediaId, this) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result) {
					mFeedData.setIsRss(1);
					setRss_Js(mFeedData.getIsRss());
				}
			}
		}.execute();
	}

	/**
	 * Dismisses a share dialog still on screen so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Hides the empty view only once the page has finished loading.
	 */
	private void checkLoadStatus() {
		if (mWebViewLoadStatus == WEBVIEW_LOAD_STATUS_FINISHED) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires a feed with an action command. The flag is flipped before the request, the new icon
	 * is shown, and the button is disabled in onPreExecute. A result above 0 counts as success. On
	 * failure, the flag and icon are reverted and a toast is shown. The button is re-enabled in
	 * both cases.
	 */
	private void collect() {
		if (mFeedData != null
				&& !TextUtils.isEmpty(mFeedData.getActionCommand())) {
			mIsBookmarked = !mIsBookmarked;
			if (mIsBookmarked) {
				new AddYmkkCollectionAsyncTask(mFeedData, this) {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mBookMarkButton
								.setImageResource(R.drawable.ymkkartical_bottom_collected_iv);
						ymkkartical_bottom_bookmark_ly.setEnabled(false);
					}

					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						// On success the event is logged, and the ad report runs on a new thread
						// only for launches without an action.
						if (result > 0) {
							MobclickAgent.onEvent(YmkkArticalActivity.this,"adco_content_normal_collect");
							new Thread(new Runnable() {
								@Override
								public void run() {
									if(TextUtils.isEmpty(action)){
										AdUtils.contentCollect(YmkkArticalActivity.this,mCId,mPositionIndex,mContentId) ;
									}
								}
							}).start();
						} else {
							mIsBookmarked = false;
							mBookMarkButton
							.setImageResource(R.drawable.ymkkartical_bottom_collect_iv);
							
							 ToastUtils.showMyToastCenter(taskContext,getString(R.string.ymkk_collection_add_failed)) ;
							
						}
						ymkkartical_bottom_bookmark_ly.setEnabled(true);
					}
					
				}.execute();
			} else {
				new DeleteYmkkCollectionAsyncTask(mFeedData, this) {
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						mBookMarkButton
								.setImageResource(R.drawable.ymkkartical_bottom_collect_iv);
						ymkkartical_bottom_bookmark_ly.setEnabled(false);
					}

					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						// Same success rule as adding, with the matching cancel event and ad
						// report.
						if (result > 0) {
							MobclickAgent.onEvent(YmkkArticalActivity.this,
									"adco_content_normal_cancel_collecting");
							new Thread(new Runnable() {
								@Override
								public void run() {
									if(TextUtils.isEmpty(action)){
										AdUtils.contentCancelCollecting(YmkkArticalActivity.this,mCId,mPositionIndex,mContentId);
									}
								}
							}).start();
						} else {
							mIsBookmarked = true;
							mBookMarkButton
							.setImageResource(R.drawable.ymkkartical_bottom_collected_iv);
							
							ToastUtils.showMyToastCenter(taskContext,getString(R.string.ymkk_collection_cancel_failed)) ;
						}
						ymkkartical_bottom_bookmark_ly.setEnabled(true);
					}
				}.execute();
			}
		}
	}
	/**
	 * 设置是否订阅
	 * @param isRss 1为订阅,0为取消订阅
	 */
	public void setRss_Js(int isRss) {
		mWebView.loadUrl("javascript:setRss(" + isRss + ")");
	}
	/**
	 * 设置评论数量
	 */
	public void setCommentCount_Js(int number) {
		mWebView.loadUrl("javascript:setCommentCount(" + number + ")");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		TCAgent.onResume(this);
		MobclickAgent.onEvent(this, "adco_content_normal_view");
		if(mWebView!=null){
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onResume(this);
		if(mWebView!=null){
			mWebView.onPause();
		}
	}

	@Override
	public void onBackPressed() {
		if (!isFullScreen) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		} else {
			webChromeClient.onHideCustomView();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_RSS&&resultCode==REQUEST_CODE_RSS){
			if(mFeedData.getIsRss()==0){
				mFeedData.setIsRss(1);
			}else{
				mFeedData.setIsRss(0);
			}
			setRss_Js(mFeedData.getIsRss());
		}else if(requestCode==REQUEST_COMMENT_COUNT_CODE&&resultCode==RESULT_COMMENT_COUNT_CODE&&data.hasExtra(EXTRA_COMMENT_NUMBER)){
			int defaultNumber = 0;
			if(mFeedData!=null){
				defaultNumber=mFeedData.getCommentsCount();
			}
			int number = data.getIntExtra(EXTRA_COMMENT_NUMBER, defaultNumber);
			setCommentCount_Js(number);
			showRedPoint(number);
		}
	}
}
