/*
 * Signs a user in through Weibo single sign-on, trades the Weibo token for the app's own account
 * token, then loads user info and runs two cloud syncs. onCreate starts authorization, and the
 * Weibo result comes back through onActivityResult to AuthListener. AuthListener stores the token
 * and launches MyWbAsyncTask, which posts it to the partner login endpoint and, on success,
 * fetches user info and starts syncs 10007 and 10001 when the service is bound. onPostExecute sets
 * result code 55912 or 55913 and finishes, while onCloudSyncFinished waits for two sync
 * completions before refreshing user data.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.cloud.CloudSyncActivity;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.MyHTTPHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWbMainActivity extends CloudSyncActivity {

	public static final String client = "addingMommy";
	private String wbAccess_token;
	private String wb_partner = "weibo";
	SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Set true by the first sync completion; the next completion of either id sees it true and
	 * runs updateUserConfig.
	 */
	private boolean cloudSyncFinished = false;
	/**
	 * Kept so that a still-running exchange can be cancelled when a new Weibo token arrives.
	 */
	private MyWbAsyncTask myWbAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_wb_main);

		// sina login
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.mommyapp.example/pa",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Held in a field because onActivityResult must hand the SSO result back to this same
		// handler.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		if (mSsoHandler != null) {
			mSsoHandler.authorize(new AuthListener());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// Without this forwarding, the SSO result never reaches AuthListener and login stalls.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class MyWbAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean resultB = false;
			
			MyHTTPHelper helper = new MyHTTPHelper();
			// The form carries three fields: partner_token (the Weibo token), client and partner.
			List<NameValuePair> listNamePairs = new ArrayList<NameValuePair>();
			BasicNameValuePair basicPartner = new BasicNameValuePair(
					"partner", wb_partner);
			BasicNameValuePair basicClient = new BasicNameValuePair("client",
					LoginWbMainActivity.client);
			listNamePairs.add(new BasicNameValuePair("partner_token",
					wbAccess_token));
			listNamePairs.add(basicClient);
			listNamePairs.add(basicPartner);
			String result = helper.createHttp("https://api.mommyapp.example/account/partner_login", listNamePairs,
					LoginWbMainActivity.this.getApplicationContext());

			try {
				JSONObject resultJson = new JSONObject(result);
				// Any reply containing error_code counts as failure. A reply without access_token
				// makes get throw JSONException, which is caught below and leaves resultB false.
				if(resultJson.has("error_code")){
					resultB = false;
				}else {
					String oauth_token = (String) resultJson.get("access_token");
					resultB = CommonUtil.getUserInfo(LoginWbMainActivity.this.getApplicationContext(), oauth_token);
					// Both syncs start only when the sync service is bound; otherwise login still
					// reports success without syncing.
					if (isServiceBind()) {
						startCloudSync(10007);
						startCloudSync(10001);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultB;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Success needs both a true result from getUserInfo and a non-empty adding token in
			// UserConfig; anything else returns 55913.
			if (result) {

				if (!TextUtils.isEmpty(UserConfig.getUserData()
						.getAddingToken())) {
					setResult(55912);
					finish();

				} else {
					// 数据错误
					ToastUtils.showMyToastCenter(LoginWbMainActivity.this,
							"微博登陆出错");
					setResult(55913);

					finish();
				}
			} else {
				setResult(55913);

				finish();

				ToastUtils.showMyToastCenter(LoginWbMainActivity.this,
						"微博登陆出错");
			}
		}

	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// An invalid session only logs the returned code, and the activity stays open.
			if (mAccessToken.isSessionValid()) {

				mAccessToken.getPhoneNum();
				mAccessToken.getUid();
				wbAccess_token = mAccessToken.getToken();
				mAccessToken.getRefreshToken();
				mAccessToken.getExpiresTime();

				// Cancels an exchange that is still running so that only the newest token is sent
				// to the server.
				if (myWbAsyncTask != null
						&& myWbAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					myWbAsyncTask.cancel(true);
					myWbAsyncTask = null;
				}
				myWbAsyncTask = new MyWbAsyncTask();
				myWbAsyncTask.execute();
			} else {
				String code = values.getString("code");
				String message =  "授权失败";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Log.e("sss", message);
			}
		}

		@Override
		public void onCancel() {
			Log.e("sss", "取消授权");
			// Finishes without calling setResult, so the caller receives Android's default
			// RESULT_CANCELED.
			LoginWbMainActivity.this.finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("sss", "Auth exception : " + e.getMessage());
			LoginWbMainActivity.this.finish();

		}
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);

		// 两个云同步都完成后才更新用户数据
		if (cloudSyncId == 10007) {
			if (cloudSyncFinished) {
				updateUserConfig();
			} else
				cloudSyncFinished = true;
		}

		if (cloudSyncId == 10001) {
			if (cloudSyncFinished) {
				updateUserConfig();
			} else
				cloudSyncFinished = true;
		}

	}

	/**
	 * 更新用户数据，完成后关闭页面
	 */
	private void updateUserConfig() {
		// The anonymous subclass closes the page only after the user data update has completed.
		new UserConfig.UpdateUserDataAsyncTask(getApplicationContext()) {
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				LoginWbMainActivity.this.finish();
			}
		}.execute();
	}

}
