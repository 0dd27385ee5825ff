package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the pop-up notice page whose address comes in the "load_url" extra; links open in the
 * same page.
 */
public class PopUpWebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
		// a browser app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("load_url"));
	}
}
