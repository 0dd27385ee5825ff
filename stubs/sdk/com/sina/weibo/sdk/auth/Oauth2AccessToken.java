/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken), which is not served.
 * A token read from the sign-in answer's bundle.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads a sign-in bundle into a token; without expires_in the expiry stays zero, so isSessionValid
 * answers false.
 */
public class Oauth2AccessToken {
	private String mUid = "";
	private String mToken = "";
	private String mRefreshToken = "";
	private String mPhoneNum = "";
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (values != null) {
			token.mUid = values.getString("uid", "");
			token.mToken = values.getString("access_token", "");
			token.mRefreshToken = values.getString("refresh_token", "");
			token.mPhoneNum = values.getString("phone_num", "");
			String expiresIn = values.getString("expires_in");
			if (!TextUtils.isEmpty(expiresIn)) {
				token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return mUid;
	}

	public String getToken() {
		return mToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public String getPhoneNum() {
		return mPhoneNum;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
