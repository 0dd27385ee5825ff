/*
 * Hosts a single web page in a WebView, passed in by URL through the launching Intent along with
 * feed and ad identifiers and an optional title. onCreate reads the extras, wires the toolbar and
 * the pop-up share menu, configures the WebView and loads the page through refresh(). When a page
 * finishes loading, the code reports a content view or ad action once, then injects script that
 * sends the page's image URLs back through a JavaScript bridge. Those image URLs feed the share
 * state, together with the page title. The share menu sends the current page to the WeChat SDK in
 * a background task.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.util.ImageUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.util.Util;
import com.selvebex.pregnantarticles.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * 应用工具
 *
 */
public class YmkkWebViewActivity extends Activity {

	private WebView mWebView;
	private ProgressDialog mProgressDialog;
	private Intent intent;
	/**
	 * URL from the "url" extra; refresh() loads it, and the open and copy menu items use it even
	 * after the user has navigated elsewhere.
	 */
	private String intentUrl;
	/**
	 * Title from the "title" extra; while it is non-empty, page titles no longer replace the
	 * toolbar text.
	 */
	private String titleString;

	private TextView tools_title_tv;
	private ImageButton tools_close_ib;
	private LinearLayout ymkk_webview_top_ly;
	private RelativeLayout ymkk_webview_menu_rl;
	private View ymkk_webview_menu_bg;
	private ImageView empty_view;

	private IWXAPI mWxapi;;
	/**
	 * Title and description for shares; starts from the title extra and is then overwritten by
	 * each non-empty page title the WebView reports.
	 */
	private String shareTitleString = "";
	/**
	 * First usable image URL found on the most recently finished page, filled in by the
	 * GetImageUrl bridge; an empty string means no thumbnail is downloaded.
	 */
	private String shareImageUrl = "";

	private ProgressBar webview_progressbar;

	/**
	 * Identifiers read from the Intent, each defaulting to -1 when absent; only one of mAdId and
	 * mContentId is filled, depending on mFeedType.
	 */
	private int mCId;
	private int mFeedType;
	private long mContentId;
	
	private int mAdId;
	private int mPositionIndex;

	/**
	 * Set the first time updateAdInfo runs, so the report is sent once per activity instance even
	 * though onPageFinished fires for every page and every refresh.
	 */
	protected boolean hasUpdate = false;

	/**
	 * The WeChat API is registered before the views are built so the share task can use mWxapi.
	 * initIntent must run before initViewebSettings, because refresh() and the title handling read
	 * intentUrl and intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ymkk_webview_main);
		mWxapi = WXAPIFactory.createWXAPI(this, WXEntryActivity.getWxAppId(this), false);
		mWxapi.registerApp(WXEntryActivity.getWxAppId(this));
		initIntent();
		// 初始化控件
		initViewebSettings();
	}

	/**
	 * A feed type of 4 reads the ad id; any other value, including the -1 default, reads the
	 * content id instead.
	 */
	private void initIntent() {
		// 获取上个界面传递过来的数据
		intent = getIntent();
		intentUrl = intent.getStringExtra("url");
		mFeedType = intent.getIntExtra("artical_feed_type", -1);
		mCId = intent.getIntExtra("artical_channel_id", -1);
		mPositionIndex = intent.getIntExtra("artical_postion_index", -1);
		if (mFeedType == 4) {
			mAdId = intent.getIntExtra("artical_ad_id", -1);
		} else {
			mContentId = intent.getLongExtra("artical_content_id", -1);
		}
	}
	
	/**
	 * Reports on a new thread so the UI is not blocked. Feed types 1 and 2 call
	 * AdUtils.contentView with the content id, and type 4 calls AdUtils.adAction with the ad id.
	 * Any other type reports nothing but still sets hasUpdate.
	 */
	private void updateAdInfo() {
        if (!hasUpdate) {
            hasUpdate = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switch (mFeedType) {
                    case 1:
                    case 2:
                        AdUtils.contentView(YmkkWebViewActivity.this, 
                                mCId, 
                                mPositionIndex, 
                                mContentId);
                        break;
                    case 4:
                        AdUtils.adAction(YmkkWebViewActivity.this, 
                                mCId, 
                                mPositionIndex, 
                                mAdId);
                        break;
                    }
                }
            }).start();
        }
	}

	/**
	 * Binds every clickable view to the shared listener, sets up the WebView and its clients,
	 * starts the first load, and finally applies the title extra to the toolbar and the share
	 * title.
	 */
	@SuppressLint("JavascriptInterface")
	private void initViewebSettings() {
		ymkk_webview_top_ly = (LinearLayout) findViewById(R.id.ymkk_webview_top_ly);

		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		findViewById(R.id.ymkk_webview_copy_rl).setOnClickListener(listener);
		findViewById(R.id.ymkk_webview_refresh_rl).setOnClickListener(listener);
		findViewById(R.id.ymkk_webview_open_rl).setOnClickListener(listener);
		findViewById(R.id.share_friend_rl).setOnClickListener(listener);
		findViewById(R.id.share_weixin_rl).setOnClickListener(listener);
		findViewById(R.id.option_empty_view).setOnClickListener(listener);

		empty_view = (ImageView) findViewById(R.id.empty_view);
		empty_view.setOnClickListener(listener);

		webview_progressbar = (ProgressBar) findViewById(R.id.webview_progressbar);

		ymkk_webview_menu_rl = (RelativeLayout) findViewById(R.id.ymkk_webview_menu_rl);
		ymkk_webview_menu_bg = ymkk_webview_menu_rl
				.findViewById(R.id.ymkk_webview_menu_bg);
		ymkk_webview_menu_bg.setOnClickListener(listener);
		ymkk_webview_menu_rl.findViewById(R.id.share_cancel_tv)
				.setOnClickListener(listener);

		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_close_ib = (ImageButton) findViewById(R.id.tools_close_ib);
		tools_close_ib.setOnClickListener(listener);

		mWebView = (WebView) findViewById(R.id.webViewwarmtime);
		// Downloads are not saved in-app; the URL is handed to whatever external activity handles
		// ACTION_VIEW for it.
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url,
					String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		// 以下两个方法最为关键!!!
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		refresh();
		// Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView,
		// so the back button can walk its history.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateAdInfo();
				findImageUrl();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("sss", url + "----");
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			// The bar is shown on every progress update. At 100 it is hidden 500 ms later through
			// the handler's message 0, so a page that reports 40, 80 and then 100 leaves the full
			// bar visible for half a second.
			public void onProgressChanged(WebView view, int newProgress) {
				webview_progressbar.setVisibility(View.VISIBLE);
				webview_progressbar.setProgress(newProgress);
				if (newProgress == 100) {
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}

			// An empty title is ignored, so the share title keeps its previous value.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					shareTitleString = title;
					if (TextUtils.isEmpty(titleString))
						tools_title_tv.setText(title);
				}
			}
		});

		// Exposes GetImageUrl to page script under the same name that the script injected by
		// findImageUrl calls.
		mWebView.addJavascriptInterface(new GetImageUrl(), "GetImageUrl");

		// Only the share task shows and dismisses this dialog; it cannot be cancelled by the user.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		if (intent.hasExtra("title")) {
			titleString = intent.getStringExtra("title");
			if (!TextUtils.isEmpty(titleString)) {
				tools_title_tv.setText(titleString);
				shareTitleString = titleString;
			}
		}
	}

	/**
	 * Re-run from the empty view and from the refresh menu item. Without a connection, it shows
	 * the empty view in place of the WebView, and tapping that view retries. A null URL loads the
	 * bundled 404 page.
	 */
	private void refresh() {
		// 如果无网络链接，显示无数据页面
		if (NetWorkHelper.isNetworkConnected(this)) {
			empty_view.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			if (intentUrl != null) {
				if (intentUrl != null) {
				// Appends an app marker to the default user agent. With a readable package version
				// it ends as " tools_ymkk_pregnantarticles/<versionName> Android/<release>", so
				// the server can recognise requests from the app.
				String ua = mWebView.getSettings().getUserAgentString(); 
				StringBuilder sb = new StringBuilder();
				sb.append(ua).append(" tools_ymkk_pregnantarticles");
		        try{
		            PackageManager pm = getPackageManager();
		            PackageInfo pi = pm.getPackageInfo(getPackageName(),0);
		            String version = pi.versionName;
		            sb.append("/").append(version).append(" ");
		        } catch(Exception e){
		            e.printStackTrace();  
		        }
		        sb.append("Android/").append(Build.VERSION.RELEASE);
		        String newUserAgent = sb.toString();
		        mWebView.getSettings().setUserAgentString(newUserAgent);
		        // Only for the host checked in isSelvebexHost: the device ID from TelephonyManager
		        // is set as an "imei" cookie for the URL before loading, and skipped when it is
		        // empty.
		        if(isSelvebexHost(intentUrl)) {
		        	CookieManager cookieManager = CookieManager.getInstance();
			        final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
					String imeString = tm.getDeviceId();
					if(!TextUtils.isEmpty(imeString)) {
						StringBuilder cookie = new StringBuilder();
						cookie.append("imei=").append(imeString);
						cookieManager.setCookie(intentUrl, cookie.toString());
					}
		        }
				mWebView.loadUrl(intentUrl);
				} else {
					mWebView.loadUrl("file:///android_asset/404.html");
				}
			} else {
				mWebView.loadUrl("file:///android_asset/404.html");
			}

		} else {
			ToastUtils.showMyToastCenter(YmkkWebViewActivity.this,
					getString(R.string.network_error));
			empty_view.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Lowercases the host first, so mixed-case hosts match. Only the exact domain or a host ending
	 * in a dot followed by it counts, so a name that merely ends with the same letters, without
	 * the dot, is rejected. A URL with no host returns false.
	 */
	private static boolean isSelvebexHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("selvebex.com") || host.endsWith(".selvebex.com");
	}

	/**
	 * Runs script in the loaded page that collects the src of every img element into an array. It
	 * passes that array to the bridge only when at least one image exists.
	 */
	public void findImageUrl() {
		mWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img');if(objs.length>0){var urls=new Array();"
				+ "for(var i=0;i<objs.length;i++){urls[i]=objs[i].src;}window.GetImageUrl.setIamgeUrl(urls);}})()");

	}

	/**
	 * Every menu action first hides the share menu so it does not stay open over the result.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_friend_rl:
				ymkk_webview_menu_rl.setVisibility(View.GONE);
				ShareMESSAGE();
				break;
			case R.id.share_weixin_rl:
				// 加入微信自带分享
				ymkk_webview_menu_rl.setVisibility(View.GONE);
				ShareTimeline();
				break;
			case R.id.ymkk_webview_menu_bg:
			case R.id.share_cancel_tv:
				if (ymkk_webview_menu_rl.getVisibility() == View.VISIBLE) {
					ymkk_webview_menu_rl.setVisibility(View.GONE);
				}
				break;
			// The options button toggles the menu; the background and cancel views only ever hide
			// it.
			case R.id.option_empty_view:
				if (ymkk_webview_menu_rl.getVisibility() == View.GONE) {
					ymkk_webview_menu_rl.setVisibility(View.VISIBLE);
				} else {
					ymkk_webview_menu_rl.setVisibility(View.GONE);
				}
				break;
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.tools_close_ib:
				finish();
				break;
			case R.id.empty_view:
				refresh();
				break;
			case R.id.ymkk_webview_refresh_rl:
				ymkk_webview_menu_rl.setVisibility(View.GONE);
				refresh();
				break;
			// Opens the original intent URL in an external app rather than the page currently
			// shown.
			case R.id.ymkk_webview_open_rl:
				ymkk_webview_menu_rl.setVisibility(View.GONE);
				Uri uri = Uri.parse(intentUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case R.id.ymkk_webview_copy_rl:
				ymkk_webview_menu_rl.setVisibility(View.GONE);
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData textCd = ClipData.newPlainText("url", intentUrl);
				clip.setPrimaryClip(textCd);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Shares the currently shown page to the timeline scene. The same share title is used as both
	 * title and description.
	 */
	private void ShareTimeline() {
		if (NetWorkHelper.isNetworkConnected(this)) {
			String title = shareTitleString;
			String description = shareTitleString;
			String urlImage = shareImageUrl;
			String url = mWebView.getUrl();

			MyAsyncShareTask myAsyncShareTask = new MyAsyncShareTask(title,
					description, urlImage, url,
					SendMessageToWX.Req.WXSceneTimeline);
			myAsyncShareTask.execute();
		} else {
			ToastUtils.showMyToastCenter(YmkkWebViewActivity.this,
					getString(R.string.network_error));
		}
	}

	/**
	 * Same as ShareTimeline but targets the chat-session scene.
	 */
	private void ShareMESSAGE() {
		if (NetWorkHelper.isNetworkConnected(this)) {
			String title = shareTitleString;
			String description = shareTitleString;
			String urlImage = shareImageUrl;
			String url = mWebView.getUrl();

			MyAsyncShareTask myAsyncShareTask = new MyAsyncShareTask(title,
					description, urlImage, url,
					SendMessageToWX.Req.WXSceneSession);
			myAsyncShareTask.execute();
		} else {
			ToastUtils.showMyToastCenter(YmkkWebViewActivity.this,
					getString(R.string.network_error));
		}
	}

	/**
	 * Steps back through the WebView history when possible and reveals the close button, which
	 * finishes the activity in one tap. With no history left, back closes the activity.
	 */
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			tools_close_ib.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	/**
	 * Dismisses a still-visible share dialog so its window is not left attached after the activity
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Pairs with onPause so both analytics agents see matching session start and end calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(YmkkWebViewActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(YmkkWebViewActivity.this);

	}

	/**
	 * Message 0, sent by onProgressChanged, hides the progress bar; other message codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				webview_progressbar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	private final class GetImageUrl {
		@JavascriptInterface
		public void setIamgeUrl(String urls[]) {
			if (urls == null || urls.length <= 0)
				return;
			for (int i = 0; i < urls.length; i++) {
				String url = urls[i];
				if (url.endsWith(".gif"))
					continue;
				if (!url.startsWith("http"))
					continue;
				shareImageUrl = url;
				break;
			}
		}
	}

	/**
	 * Captures the share values at creation time, so later page changes do not affect a share
	 * already in progress.
	 */
	class MyAsyncShareTask extends AsyncTask<Void, Void, Boolean> {
		String shareTitle;
		String shareDescription;
		String shareUrlImage;
		String shareUrl;
		int shareScene;

		MyAsyncShareTask(String title, String description, String urlImage,
				String url, int wxScene) {

			this.shareTitle = title;
			this.shareDescription = description;
			this.shareUrlImage = urlImage;
			this.shareUrl = url;
			this.shareScene = wxScene;
		}

		/**
		 * Shows the blocking loading dialog on the UI thread before the image download starts.
		 */
		@Override
		protected void onPreExecute() {
			if (!isCancelled()) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog.show();
			}
		}

		/**
		 * Builds a webpage message pointing at shareUrl. It tries to download the share image as a
		 * thumbnail, swallowing URL and IO errors so the share still goes out without one.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.description = shareDescription;
			Bitmap bmp = null;
			try {
				if (!TextUtils.isEmpty(shareUrlImage)) {
					URL url = null;
					url = new URL(shareUrlImage);
					bmp = BitmapFactory.decodeStream(url.openStream());
					// The thumbnail is scaled to 100 by 100 in FILL mode before it is converted to
					// bytes.
					if (bmp != null)
						bmp = ImageUtils.getScaledBitmap(bmp, 100, 100,
								ImageUtils.ScaleMode.FILL);

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A bundled default cover is used only when no image was downloaded and the title
			// extra equals the declaration settings string.
			if (bmp == null && intent.hasExtra("title")
					&& titleString
							.equals(getString(R.string.settings_declaration_tv))) {
				bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_cover_default);
			}
			if (bmp != null) {
				msg.thumbData = Util.bmpToByteArray(bmp, true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Prefixing the type to the current time gives each request a distinct transaction
			// string, such as "webpage" followed by the millisecond clock.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = shareScene;
			mWxapi.sendReq(req);
			return true;

		}

		/**
		 * doInBackground returns true whenever it completes, so the share event is logged once
		 * sendReq has been called; the dialog is then dismissed.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				MobclickAgent.onEvent(YmkkWebViewActivity.this,
						"adco_webview_normal_share");
			}
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

		}

		/**
		 * A null type falls back to the bare millisecond timestamp.
		 */
		private String buildTransaction(final String type) {
			return (type == null) ? String.valueOf(System.currentTimeMillis())
					: type + System.currentTimeMillis();
		}
	}

}
