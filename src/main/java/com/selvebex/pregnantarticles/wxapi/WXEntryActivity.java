/*
 * Takes WeChat's callbacks and turns a granted sign-in into an app login. The incoming intent goes
 * to onReq or onResp. A successful auth response starts WxLoginTask, which posts the code, parses
 * the token, loads the account and writes the WeChat login state. onPostExecute then either shows
 * a network error or runs the user-data update, and the activity finishes only when that update
 * completes.
 */
package com.selvebex.pregnantarticles.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.loginsetup.WechartLoginFragment;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat's answers. A granted sign-in code is exchanged for an app token, the account is
 * loaded and stored, and the WeChat login state (token, user name, uid) that logout clears is set;
 * WechartLoginFragment then sees the token when it resumes. Any other answer just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI mWxApi;

	/**
	 * The context argument is unused; every caller gets the same constant.
	 */
	public static String getWxAppId(Context context) {
		return WX_APP_ID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxApi = WXAPIFactory.createWXAPI(this, getWxAppId(this), false);
		// handleIntent hands the launching intent to onReq or onResp on this activity.
		mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() current when the activity is reused, and the new intent is
		// then dispatched the same way as in onCreate.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a SendAuth response with ERR_OK goes on. A cancelled or denied sign-in, or any
		// other response type, closes the activity with no message.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			new WxLoginTask().execute(((SendAuth.Resp) resp).code);
		} else {
			finish();
		}
	}

	private class WxLoginTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("code", params[0]));
			values.add(new BasicNameValuePair("client", WechartLoginFragment.client));
			String result = HttpUtils.httpPost("https://api.service.example/account/wechat_login",
					values, getApplicationContext());
			// An empty or null response body is treated as a failed login.
			if (TextUtils.isEmpty(result)) {
				return false;
			}
			try {
				JSONObject json = new JSONObject(result);
				// An error_code key means failure whatever its value. A body without access_token
				// makes getString throw, which is caught below and also fails.
				if (json.has("error_code")) {
					return false;
				}
				String token = json.getString("access_token");
				// The login state below is written only after the account loads for this token, so
				// a failure here leaves it unset.
				if (!CommonUtil.getUserInfo(getApplicationContext(), token)) {
					return false;
				}
				UiConfig.setYmtcWxToken(token);
				UiConfig.setWechartLoginUserName(UserConfig.getUserData().getNickName());
				// The int cast keeps only the low 32 bits of the id.
				UiConfig.setYmtcUUID((int) UserConfig.getUserData().getAddingId());
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the user sees a centred network-error toast, and the activity closes
			// without running the user-data update.
			if (!result) {
				ToastUtils.showMyToastCenter(WXEntryActivity.this, getString(R.string.network_error));
				finish();
				return;
			}
			// Moves the guest's records to the account and stores it before closing.
			new UserConfig.UpdateUserDataAsyncTask(getApplicationContext()) {
				@Override
				protected void onPostExecute(Void v) {
					// super runs first, so the base task's completion work is done before the
					// activity closes.
					super.onPostExecute(v);
					finish();
				}
			}.execute();
		}
	}
}
