/*
 * Shows one of several tool pages, stored as local HTML in the app assets, inside a WebView, and
 * lets that page call back into the activity. onCreate calls initViews. initViews wires the
 * WebView client and the title-bar buttons, then calls getintent, which turns the intent action
 * into a tool id, a page name and a title. It then configures the WebView and loads the page
 * through loadURL. Links outside the assets are sent to other apps, and load errors either retry
 * or show a bundled 404 page. Back steps through WebView history until the current page is the one
 * the intent chose, then closes the activity.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.MyHTTPHelper;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends BaseToolsActivity {

	/**
	 * Page name used to build the asset URL in loadURL and the download URL in StartAsynTask;
	 * getintent sets it, and shouldOverrideUrlLoading replaces it when an asset link carries a
	 * query.
	 */
	private String mUrlname;
	private StartAsynTask mStartAsynTask;
	private SaveAsynTask mSaveAsynTask;
	private DeleteAsynTask mDeleteAsynTask;
	private Activity mActivity;
	private WebView mWebView;
	/**
	 * Page name chosen by the intent; it is never replaced by navigation, so onBackPressed can
	 * tell whether the user is still on the starting page.
	 */
	private String firstIntentName;
	private TextView tools_title_tv;
	private LinearLayout webview_main_ly;

	NetWorkHelper mHelper = new NetWorkHelper();

	private ImageButton tools_back_ib;
	private ImageButton tools_addtomain_ib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.fetalmovementdetail);
		initViews();
	}

	private String resend;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * runnables posted from JsObject run on the UI thread; a message with what 0 stores its obj
	 * string in resend.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				resend = (String) msg.obj;
			}
		}
	};

	private void initWebViews() {
		// The same path is handed to both setDatabasePath and setAppCachePath below.
		String dbPath = getCacheDir().getAbsolutePath() + "localfetalMovement";
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setBuiltInZoomControls(true); // 显示放大缩小
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true); // 可以缩放
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebSettings.setBuiltInZoomControls(true); // 显示放大缩小
		mWebSettings.setSupportZoom(true); // 可以缩放
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.getSettings().setDatabasePath(dbPath);
		mWebView.getSettings().setAppCachePath(dbPath);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// onJsAlert only defers to the default handling, so page alerts behave as in a plain
		// WebChromeClient.
		mWebView.setWebChromeClient(new WebChromeClient() {

			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

		});
		// Page scripts reach JsObject under the name "selvebex"; only methods marked with
		// JavascriptInterface are visible to them.
		mWebView.addJavascriptInterface(new JsObject(), "selvebex");

	}

	private void initViews() {
		webview_main_ly = (LinearLayout) findViewById(R.id.webview_main_ly);
		mWebView = (WebView) findViewById(R.id.maindetail_bottom_webview);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		NetWorkHelper.getNetworkType(this);
		mWebView.setWebViewClient(new WebViewClient() {
			int itype = NetWorkHelper.getNetworkType(mActivity);

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				try {
					if (!url.startsWith("file:///android_asset/")) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
						return true;
					}
					String urlname = getLastString(url);
					if (urlname.contains("?")) {
						mUrlname = urlname.substring(0, urlname.indexOf("?"));
						String ex = urlname.substring(urlname.indexOf("?"),
								urlname.length());
						Uri.decode(ex);
					}

					mWebView.loadUrl(url);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Error code 1 reloads the same URL; every other code replaces the page with the
				// bundled 404.html.
				if (errorCode == 1) {
					mWebView.loadUrl(failingUrl);
				} else {

					mWebView.loadUrl("file:///android_asset/404.html");

				}

			}
		});
		tools_back_ib = (ImageButton) findViewById(R.id.tools_back_ib);
		tools_back_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tools_addtomain_ib = (ImageButton) findViewById(R.id.tools_addtomain_ib);
		// addTool receives whatever toolID holds when clicked; this is -1 if the intent action
		// matched no tool.
		tools_addtomain_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addTool(toolID);
			}
		});
		// Must run before initWebViews and loadURL, because loadURL reads mUrlname, and before the
		// first layout pass, where isFirst reads toolID.
		getintent();
		// Removes itself on the first call, so isFirst runs once, after webview_main_ly has been
		// laid out.
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				webview_main_ly.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				isFirst(toolID, webview_main_ly);
			}
		};
		webview_main_ly.getViewTreeObserver().addOnGlobalLayoutListener(
				listener);
		initWebViews();
		loadURL();
	}

	/**
	 * Stays -1 unless getintent recognises the action.
	 */
	private int toolID = -1;

	private void getintent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String title_prefix = getString(R.string.adding_mommy_prefix);
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("com.selvebex.pregnantarticles.ACTION_TOOL_TAIERFAYUPINGCE")) {
				toolID = 100012;
				mUrlname = "evaluation";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_taierfayupingce_tv));
				MobclickAgent.onEvent(this, "taierfayupingce");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_TOOL_YUNQIJISUANQI")) {
				toolID = 100016;
				mUrlname = "expect";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_yunqijisuanqi_tv));
				MobclickAgent.onEvent(this, "yunqijisuanqi");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_TOOL_TAIERTIZHONG")) {
				toolID = 100006;
				mUrlname = "foetusweight";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_taiertizhong_tv));
				MobclickAgent.onEvent(this, "taiertizhong");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_MEASURE_SHENGNANSHENGNV")) {
				toolID = 100017;
				mUrlname = "foretab";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_shengnanshengnv_tv));
				MobclickAgent.onEvent(this, "shengnanshengnv");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_TOOL_YUNQITIZHONG")) {
				toolID = 100009;
				mUrlname = "gestweight";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_yunqitizhong_tv));
				MobclickAgent.onEvent(this, "yunqitizhong");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_TOOLS_TOOL_HCG")) {
				toolID = 100001;
				mUrlname = "hcg";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_hcg_tv));
				MobclickAgent.onEvent(this, "hcg");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_TOOL_YUNTONG")) {
				toolID = 100002;
				mUrlname = "prog";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_yuntong_tv));
				MobclickAgent.onEvent(this, "yuntong");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_MEASURE_TANGSHAICHA")) {
				toolID = 100018;
				mUrlname = "sods";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_tangshaicha_tv));
				MobclickAgent.onEvent(this, "tangshaicha");
			} else if (action
					.equals("com.selvebex.pregnantarticles.ACTION_TOOL_BCHAODAN")) {
				toolID = 100008;
				mUrlname = "typeblist";
				firstIntentName = mUrlname;
				tools_title_tv.setText(title_prefix
						+ getString(R.string.assistants_bichaodan_tv));
				MobclickAgent.onEvent(this, "bichaodan");
			}else {
				Log.e("WebViewActivity",action+"--------------------action");
			}
			// Runs for every non-empty action, matched or not.
			initTitleButton(toolID, tools_addtomain_ib);
		}
	}

	/**
	 * doInBackground builds a remote URL from mUrlname and downloads the file into the app's files
	 * directory via MyHTTPHelper. An IOException is printed, and the result is always the empty
	 * string.
	 */
	class StartAsynTask extends AsyncTask<String, Void, String> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			if (isCancelled()) {
				return;
			}
		}

		@Override
		protected void onPostExecute(final String result) {
		}

		@Override
		protected String doInBackground(String... params) {
			String resultString = "";
			String localUrl = getApplicationContext().getFilesDir()
					.getAbsolutePath();
			String mstr = "http://api.pregnancy-tools.example/fetalMovement/tool/"
					+ mUrlname;
			try {

				// 下载新文件
				MyHTTPHelper.downloadFile(localUrl, mstr, mUrlname,
						getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return resultString;
		}
	}

	/**
	 * SaveData starts this task with the page's data string; the task ignores its params and
	 * returns an empty string.
	 */
	class SaveAsynTask extends AsyncTask<String, Void, String> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			if (isCancelled()) {
				return;
			}
		}

		@Override
		protected void onPostExecute(final String result) {
		}

		@Override
		protected String doInBackground(String... params) {
			return "";
		}
	}

	/**
	 * DeleteData starts this task with the string passed to JsObject.remove; like SaveAsynTask, it
	 * ignores its params.
	 */
	class DeleteAsynTask extends AsyncTask<String, Void, String> {

		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			if (isCancelled()) {
				return;
			}
		}

		@Override
		protected void onPostExecute(final String result) {
		}

		@Override
		protected String doInBackground(String... params) {
			return "";
		}
	}

	/**
	 * WebView calls these methods on its own background thread, not the UI thread, which is why
	 * peek and list post to mHandler instead of acting directly.
	 */
	class JsObject {
		@JavascriptInterface
		public void save(String data) {
			SaveData(data);
		}

		@JavascriptInterface
		public void peek() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@JavascriptInterface
		public void list() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {

				}
			});
		}

		@JavascriptInterface
		public void remove(String data) {
			DeleteData(data.toString());
		}

	}

	@Override
	public void onBackPressed() {
		String urlNow = mWebView.getUrl();
		if (TextUtils.isEmpty(urlNow)) {
			finish();
		} else {
			if (mWebView.getUrl().contains("?")) {
				urlNow = mWebView.getUrl().substring(0,
						mWebView.getUrl().indexOf("?"));
			}
			// finish() does not leave the method, so the firstIntentName check below still runs
			// for the 404 page.
			if (mWebView.getUrl().contains("404.html")) {
				finish();
			}

			// With no firstIntentName, because the action was unrecognised or empty, back always
			// finishes.
			if (firstIntentName != null && !urlNow.contains(firstIntentName)) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	/**
	 * Any running save task is cancelled with interruption; in both branches a fresh task is then
	 * started with data, so mSaveAsynTask always refers to the latest request.
	 */
	private void SaveData(String data) {
		if (mSaveAsynTask != null
				&& mSaveAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSaveAsynTask.cancel(true);
			mSaveAsynTask = new SaveAsynTask();
			mSaveAsynTask.execute(data);
		} else {
			mSaveAsynTask = new SaveAsynTask();
			mSaveAsynTask.execute(data);
		}
	}

	/**
	 * While week is -1, loadURL requests the page with no query.
	 */
	private int week = -1;

	private void loadURL() {
		if (week != -1) {
			mWebView.loadUrl("file:///android_asset/" + mUrlname
					+ ".html?week=" + week);
		} else {
			mWebView.loadUrl("file:///android_asset/" + mUrlname + ".html");
		}
	}

	/**
	 * Returns null for a malformed URL. URL.getFile keeps the query, so the last piece can include
	 * "?…". split drops trailing empty strings, so "/a/b/" yields "b", and an empty path yields
	 * "".
	 */
	public static String getLastString(String urlString) {
		URL url;
		String lastString = null;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			return lastString;
		}
		String[] splitStr = url.getFile().split("/");

		// 获得数组长度
		int len = splitStr.length;

		// 将最后一段字符串赋值
		lastString = splitStr[len - 1];
		return lastString;
	}

	/**
	 * Mirrors SaveData: a running delete task is cancelled, and a new one always starts with data.
	 */
	private void DeleteData(String data) {
		if (mDeleteAsynTask != null
				&& mDeleteAsynTask.getStatus() == AsyncTask.Status.RUNNING) {
			mDeleteAsynTask.cancel(true);
			mDeleteAsynTask = new DeleteAsynTask();
			mDeleteAsynTask.execute(data);
		} else {
			mDeleteAsynTask = new DeleteAsynTask();
			mDeleteAsynTask.execute(data);
		}

	}

}
