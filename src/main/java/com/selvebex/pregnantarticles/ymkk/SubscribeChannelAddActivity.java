package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加订阅号的页面
 * 
 */
public class SubscribeChannelAddActivity extends Activity {
	// 请求的Url
	public static final String RSS_MEDIA_SET_URL = "adding://adco/mediaRss";
	/**
	 * Matched ignoring case against the whole URL; the open and set URLs are matched by prefix.
	 */
	private static final String RSS_MEDIA_SEARCH_URL = "adding://adco/mediaSearch";
	public static final String RSS_MEDIA_OPEN_URL = "adding://adco/mediaOpen";
	/**
	 * The first load appends HttpUtils.getWebViewParameterString(), while reloads use this bare
	 * URL.
	 */
	private static final String RSS_RECOMMAND_URL = "http://www.vendor-app.example/adcoweb/media";
	// title
	private TitleView mTitleView;
	// WebView
	private WebView mWebView;		
	private WebViewClient mWebViewClient;	
	private TextView mEmptyText;
	private View mEmptyView;
	/**
	 * Set in onPageFinished from network state alone.
	 */
	private boolean mIsWebViewLoadFinished = false;
	/**
	 * Used both as the request code for child activities and as this activity's result code.
	 */
	public static final int REQUEST_CODE_RSS = 1;

	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		// The back key and the title back button both set this result, so onActivityResult in a
		// caller of the same kind reloads its page.
		setResult(REQUEST_CODE_RSS);
		super.onBackPressed();
	}

	// 点击标题中的返回按钮
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(REQUEST_CODE_RSS);
			finish();
		}
	};

	// 重新加载
	private View.OnClickListener mOnReloadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEmptyText.setText(R.string.loading);
			Drawable loadingViewDrawable = getResources().getDrawable(R.drawable.list_loading);
			mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, loadingViewDrawable, null, null);
			mEmptyView.setVisibility(View.VISIBLE);
			// Not clickable while loading, so taps cannot start another load until an error makes
			// it clickable again.
			mEmptyText.setClickable(false);
			if (loadingViewDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) loadingViewDrawable).start();
			}
			// Reloads the bare page URL without the parameter string.
			mWebView.loadUrl(RSS_RECOMMAND_URL);
		}

	};

	// 打开搜索界面
	private void startSearchActivity() {
		Intent intent = new Intent(SubscribeChannelAddActivity.this, SubscribeChannelSearchActivity.class);
		// The child's result is handled in onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_RSS);
	}

	// 打开订阅号
	private void openMediaChannel(long mediaId) {
		Intent intent = new Intent(SubscribeChannelAddActivity.this, SubscribeChannelArticleListActivity.class);
		// The channel id is passed as a long extra named "mediaId".
		intent.putExtra("mediaId", mediaId);
		startActivityForResult(intent, REQUEST_CODE_RSS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymkk_subscription_add_activity);

		mTitleView = (TitleView) findViewById(R.id.channel_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setTitleFont(0);
		mTitleView.setDeviderVisibility(View.VISIBLE);
		mTitleView.setTitle(getResources().getString(R.string.ymkk_recommand_subscribe));
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);
		// 设置WebViewClient
		mWebViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				// 添加不干涉其他Url的逻辑
				if (!url.equals(RSS_RECOMMAND_URL)) {
					// 判断是否需要启动搜索Activity
					if (url.equalsIgnoreCase(RSS_MEDIA_SEARCH_URL)) {
						startSearchActivity();
					}// 判断是否是订阅号Url
					else if (url.startsWith(RSS_MEDIA_OPEN_URL)) {
						// 获取订阅号Id
						String mediaIdString = url.substring(url.indexOf("mediaId=") + "mediaId=".length());
						if (!TextUtils.isEmpty(mediaIdString)) {
							openMediaChannel(Long.valueOf(mediaIdString));
						}
					}// 判断是否为订阅Url
					else if (url.startsWith(RSS_MEDIA_SET_URL)) {
						// 获取订阅号Id
						String mediaIdString = url.substring(url.indexOf("mediaId=") + "mediaId=".length(),
								url.indexOf("&setRss="));
						// 获取是否要订阅
						String setString = url.substring(url.indexOf("setRss=") + "setRss=".length());
						// The id lies between "mediaId=" and "&setRss=", and the flag follows,
						// e.g. "...mediaRss?mediaId=42&setRss=1" gives 42 and 1; a flag of 0
						// cancels and any other number subscribes.
						if (!TextUtils.isEmpty(mediaIdString) && !TextUtils.isEmpty(setString)) {
							long mediaId = Long.valueOf(mediaIdString);
							int rssFlag = Integer.valueOf(setString);
							if (rssFlag == 0) {
								// 取消订阅逻辑
								cancelRss(mediaId);
							} else {
								// 添加订阅逻辑
								addRss(mediaId);
							}
						}
					}

				}

				// True for every URL, so the WebView never navigates by itself, not even to the
				// recommend page or to unrecognized links.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mEmptyText.setText(R.string.ymkk_norecord_try_again);
				Drawable errorDrawable = getResources().getDrawable(R.drawable.ymkk_network_error);
				mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, errorDrawable, null, null);
				mEmptyView.setVisibility(View.VISIBLE);
				// Clickable again so a tap reloads through mOnReloadClick.
				mEmptyText.setClickable(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Success is judged only by whether a network is connected when the page finishes.
				if (NetWorkHelper.isNetworkConnected(getApplicationContext())) {
					mIsWebViewLoadFinished = true;
				} else {
					mIsWebViewLoadFinished = false;
				}
				if (!mIsWebViewLoadFinished) {// 加载失败
					mEmptyText.setText(R.string.ymkk_norecord_try_again);
					Drawable errorDrawable = getResources().getDrawable(R.drawable.ymkk_network_error);
					mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, errorDrawable, null, null);
					mEmptyView.setVisibility(View.VISIBLE);
					mEmptyText.setClickable(true);
				} else {
					// The page is shown by hiding the overlay.
					mEmptyView.setVisibility(View.GONE);
				}
			}
		};
		// 设置WebChromeClient
		mWebView = (WebView) findViewById(R.id.channel_content);
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript is needed for the setRss calls and the page's own scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLoadWithOverviewMode(true);  
		webSettings.setUseWideViewPort(true);
		mWebView.setWebViewClient(mWebViewClient);
		// WebView的User-Agent
		String url = RSS_RECOMMAND_URL + HttpUtils.getWebViewParameterString();
		StringBuilder userAgent = new StringBuilder();
		userAgent.append(mWebView.getSettings().getUserAgentString());
		// Builds "<default UA> tools_ymkk_pregnantarticles/<versionName> Android/<release>"; if
		// the package lookup fails, "Android/" follows the marker with no space between them.
		userAgent.append(" tools_ymkk_pregnantarticles");
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			userAgent.append("/").append(version + " ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		userAgent.append("Android/").append(Build.VERSION.RELEASE);
		String header = userAgent.toString();
		mWebView.getSettings().setUserAgentString(header);
		// 设置Cookie
		CookieManager cookieManager = CookieManager.getInstance();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is set as an "imei=<id>" cookie for the page URL; it is skipped when
		// empty.
		String imei = tm.getDeviceId();
		if (!TextUtils.isEmpty(imei)) {
			StringBuilder value = new StringBuilder();
			value.append("imei").append("=").append(imei);
			cookieManager.setCookie(url, value.toString());
		}
		// 开始加载
		mWebView.loadUrl(url);
		mEmptyText = (TextView) findViewById(R.id.channel_empty_tv);
		mEmptyView = findViewById(R.id.channel_empty_ly);
		// The overlay starts as a loading view that cannot be clicked until an error occurs.
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyText.setOnClickListener(mOnReloadClick);
		mEmptyText.setClickable(false);
		// Index 1 is the drawable above the text; it is animated only if the layout supplies an
		// AnimationDrawable.
		Drawable loadingViewDrawable = mEmptyText.getCompoundDrawables()[1];
		if (loadingViewDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) loadingViewDrawable).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	// 订阅
	private void addRss(long mediaId) {
		// The page shows subscribed before the request runs and is set back to 0 if the task
		// reports failure.
		setRss_Js(1);
		new AddYmkkRssAsyncTask(mediaId, SubscribeChannelAddActivity.this) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result) {
					// 添加失败回退逻辑
					setRss_Js(0);
				}
			}
		}.execute();
	}

	// 取消 订阅
	private void cancelRss(long mediaId) {
		// 先执行确保体验
		setRss_Js(0);
		// The page shows unsubscribed first and is set back to 1 if the cancel task reports
		// failure.
		new CancelYmkkRssAsyncTask(mediaId, SubscribeChannelAddActivity.this) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (!result) {
					// 取消订阅失败回退逻辑
					setRss_Js(1);
				}
			}
		}.execute();
	}

	/**
	 * 设置订阅
	 * 
	 * @param isRss
	 */
	public void setRss_Js(int isRss) {
		// webView
		mWebView.loadUrl("javascript:setRss('" + isRss + "')");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面重新加载
		if ((requestCode == REQUEST_CODE_RSS) && (resultCode == REQUEST_CODE_RSS)) {
			// Reloads only when the child returned REQUEST_CODE_RSS, so subscriptions changed
			// there are shown on this page.
			mWebView.loadUrl(RSS_RECOMMAND_URL);
		}
	}

}
