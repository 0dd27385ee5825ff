/*
 * Shows a how-to guide made of HTML pages bundled under the app's assets in a `WebView`, and keeps
 * link navigation inside it. Tapped links are reloaded with ".html" appended. Load errors are sent
 * to an asset 404 page, except error code 1, where the failing URL is loaded again. The toolbar
 * back button and the system back key use the same rule: strip any query string, step back in
 * `WebView` history while the page is not the start page, and otherwise close the activity.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class HowtoRecordActivity extends Activity{
	
	private WebView mWebView;

	/**
	 * Substring that marks the start page; the back handling compares the current URL against it
	 * to decide between `goBack` and `finish`.
	 */
	private String firstIntentName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fetalmovementdetail);
        initViews();
        initWebView();
	}
	
	private void initWebView() {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setLightTouchEnabled(true);
		mWebSettings.setSupportZoom(true);
		mWebView.setHapticFeedbackEnabled(false);
		mWebView.loadUrl("file:///android_asset/howto/index.html");
		// Set after the initial load of index.html, so any URL containing "index" counts as the
		// start page.
		firstIntentName = "index";
	}


	private void initViews() {
		mWebView = (WebView) findViewById(R.id.maindetail_bottom_webview);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link with ".html" appended. Returning true stops the WebView from
				// loading the bare URL too.
				try {
					String s = url+".html";
					mWebView.loadUrl(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if(errorCode==1){
					mWebView.loadUrl(failingUrl);
				}else{
					mWebView.loadUrl("file:///android_asset/404.html");
				}
			}
		});
		TextView tools_title_tv = (TextView)this.findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(this.getString(R.string.td_xiaozhishi_tv));
		((ImageButton)this.findViewById(R.id.tools_addtomain_ib)).setVisibility(View.GONE);
		this.findViewById(R.id.tools_back_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlNow = mWebView.getUrl();
				// With no current URL there is nothing to go back to, so the screen closes with a
				// slide-out animation.
				if(TextUtils.isEmpty(urlNow)){
					HowtoRecordActivity.this.finish();
					HowtoRecordActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
				}else{
					// The query string is dropped before the start-page test; for example,
					// ".../howto/step.html?a=1" becomes ".../howto/step.html", which lacks
					// "index", so `goBack` runs.
					if(mWebView.getUrl().contains("?")){
						urlNow = mWebView.getUrl().substring(0, mWebView.getUrl().indexOf("?"));
					}
					if(mWebView.getUrl().contains("404.html")){
						HowtoRecordActivity.this.finish();
					}
					if(!urlNow.contains(firstIntentName)){
						mWebView.goBack();
					}else{
						HowtoRecordActivity.this.finish();
					}
				}
				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Same decision as the toolbar back button, except that this path finishes without the
		// custom slide animation.
		String urlNow = mWebView.getUrl();
		if(TextUtils.isEmpty(urlNow)){
			HowtoRecordActivity.this.finish();
			return;
		}
		if(mWebView.getUrl().contains("?")){
			urlNow = mWebView.getUrl().substring(0, mWebView.getUrl().indexOf("?"));
		}
		if(mWebView.getUrl().contains("404.html")){
			HowtoRecordActivity.this.finish();
		}
		if(!urlNow.contains(firstIntentName)){
			mWebView.goBack();
		}else{
			HowtoRecordActivity.this.finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	  TCAgent.onPause(this);
	}
}
