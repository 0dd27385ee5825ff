/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler), which is not served.
 * The Weibo app is not on this phone and its sign-in service can't be reached: authorize tells the user so, reports it through the listener's exception callback and never hands out a token.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	private final Activity mActivity;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
	}

	public void authorize(WeiboAuthListener listener) {
		Toast.makeText(mActivity.getApplicationContext(), "未安装微博客户端", Toast.LENGTH_SHORT).show();
		listener.onWeiboException(new WeiboException("未安装微博客户端"));
	}

	/**
	 * Ignored here; the real SDK passes the result to the listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
