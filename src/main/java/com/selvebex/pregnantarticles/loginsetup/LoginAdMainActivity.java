/*
 * Signs a user in with an 11-character phone number and a password, and closes with a result code
 * once the follow-up work is done. A click on the confirm view validates the input and starts
 * GetTokenTask. That task posts password-grant fields to the token endpoint and, when it gets a
 * token, starts GetUserInfoTask. GetUserInfoTask loads the profile with that token and, if the
 * sync service is bound, starts two cloud syncs. The screen closes right away unless both the
 * profile call succeeded and a service is bound; otherwise it waits for both sync callbacks and
 * the user-data update.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.cloud.CloudSyncActivity;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAdMainActivity extends CloudSyncActivity {
	private TitleView mTitleView;
	private TextView login_ad_confirm_tv;
	private ImageButton login_ad_frogetpwd_bt;
	private EditText login_ad_phone_et;
	private EditText login_ad_pwd_et;

	/**
	 * These are set on the UI thread at click time and read by GetTokenTask on its background
	 * thread, so they must be assigned before execute().
	 */
	private String phont;
	private String pwd;
	/**
	 * This is filled from the token response in onPostExecute and read by GetUserInfoTask in the
	 * background.
	 */
	private String token;

	private GetTokenTask mGetTokenTask;
	private GetUserInfoTask mGetUserInfoTask;
	private static final String client_id = "YOUR_CLIENT_ID";
	private static final String client_secret = "YOUR_CLIENT_SECRET";
	private static final String grant_type = "password";

	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener mOnTitleRightButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginAdMainActivity.this,
					LoginAdRegistActivity.class);
			// onActivityResult matches request 55911, so a registration screen returning 55912
			// closes this screen with that same result.
			startActivityForResult(intent, 55911);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.login_ad_confirm_tv:
				// The network is checked before the fields are validated, so only the network
				// message appears while offline.
				if (!NetWorkHelper.isNetworkConnected(LoginAdMainActivity.this)) {
					ToastUtils.showMyToastCenter(getApplicationContext(),
							getString(R.string.network_error));
				} else {
					phont = login_ad_phone_et.getText().toString().trim();
					// The password is not trimmed, unlike the phone number, so spaces count toward
					// its 6 to 15 character range.
					pwd = login_ad_pwd_et.getText().toString();
					if (!TextUtils.isEmpty(phont) && !TextUtils.isEmpty(pwd)) {
						// For example, an 11-character number with a 6-character password passes,
						// while a 10-character number or a 16-character password shows the input
						// error toast.
						if (phont.length() == 11 && pwd.length() >= 6
								&& pwd.length() <= 15) {
							// 开始登录请求
							if (mGetTokenTask != null
									&& mGetTokenTask.getStatus() == AsyncTask.Status.RUNNING) {
								// A running token request is cancelled so that only the newest
								// click's response drives the flow. After cancel(true), AsyncTask
								// skips that task's onPostExecute.
								mGetTokenTask.cancel(true);
								mGetTokenTask = null;
							}
							mGetTokenTask = new GetTokenTask();
							mGetTokenTask.execute();
						} else {
							ToastUtils.showMyToastCenter(LoginAdMainActivity.this,
									getString(R.string.lgoin_error_input_er));
						}
					} else {
						ToastUtils.showMyToastCenter(LoginAdMainActivity.this,
								getString(R.string.lgoin_error_empry));
					}
				}
				break;
			case R.id.login_ad_frogetpwd_bt:
				intent.setClass(LoginAdMainActivity.this,
						LoginAdForgetPwdActivity.class);
				startActivityForResult(intent, 55911);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ad_mian);
		initViews();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initViews() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
				mOnTitleBackButtonClick);
		mTitleView.setTitle("手机号登录");
		mTitleView.updateRightButton("注册", mOnTitleRightButtonClick);
		login_ad_confirm_tv = (TextView) findViewById(R.id.login_ad_confirm_tv);
		login_ad_frogetpwd_bt = (ImageButton) findViewById(R.id.login_ad_frogetpwd_bt);
		login_ad_phone_et = (EditText) findViewById(R.id.login_ad_phone_et);
		login_ad_pwd_et = (EditText) findViewById(R.id.login_ad_pwd_et);
		login_ad_confirm_tv.setOnClickListener(listener);
		login_ad_frogetpwd_bt.setOnClickListener(listener);
	}

	class GetTokenTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> loginNamePairList = new ArrayList<NameValuePair>();
			BasicNameValuePair phone = new BasicNameValuePair("username", "+86"
					+ phont);
			BasicNameValuePair csecret = new BasicNameValuePair(
					"client_secret", client_secret);
			BasicNameValuePair grant = new BasicNameValuePair("grant_type",
					grant_type);
			BasicNameValuePair cID = new BasicNameValuePair("client_id",
					client_id);
			BasicNameValuePair password = new BasicNameValuePair("password",
					pwd);
			loginNamePairList.add(password);
			loginNamePairList.add(phone);
			loginNamePairList.add(csecret);
			loginNamePairList.add(cID);
			loginNamePairList.add(grant);
			String url = "https://api.mama-service.example/oauth2/token";
			// An empty result here makes onPostExecute show the input error toast.
			String result = HttpUtils.httpPost(url, loginNamePairList,
					getApplicationContext());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject logingJson;
			if (!TextUtils.isEmpty(result)) {
				try {
					logingJson = new JSONObject(result);
					// When the body contains error_code, nothing is shown and no further task
					// starts. A body without error_code and without access_token throws
					// JSONException, which is only logged.
					if (!logingJson.has("error_code")) {
						String access_token = (String) logingJson
								.get("access_token");
						token = access_token;
						if (!TextUtils.isEmpty(token)) {
							// This uses the same replace-if-running rule as the token task, so
							// only one profile request is active.
							if (mGetUserInfoTask != null
									&& mGetUserInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
								mGetUserInfoTask.cancel(true);
								mGetUserInfoTask = null;
							}
							mGetUserInfoTask = new GetUserInfoTask();
							mGetUserInfoTask.execute();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.showMyToastCenter(LoginAdMainActivity.this,
						getString(R.string.lgoin_error_input_er));
			}
		}
	}

	class GetUserInfoTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean resultB = false;
			try {
				// The boolean returned by getUserInfo becomes the task result. A JSONException
				// leaves the result false and skips the sync step.
				resultB = CommonUtil.getUserInfo(LoginAdMainActivity.this,
						token);
				// Both sync ids are started here. onCloudSyncFinished waits for callbacks from
				// both before it updates the user data.
				if (isServiceBind()) {
					startCloudSync(10007);
					startCloudSync(10001);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultB;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is set as soon as the user info call returns. When the two cloud syncs
			// were started, the activity stays until updateUserConfig has moved the guest's data.
			if (result) {
				setResult(55912);
			} else {
				setResult(55913);
			}
			// If the profile call succeeded and a service is bound, the activity is not finished
			// here; onCloudSyncFinished closes it later through updateUserConfig.
			if (!result || !isServiceBind()) {
				finish();
			}
		}
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// cloudSyncFinished works as a two-step counter shared by both ids. For example, if 10001
		// reports first, the flag becomes true; when 10007 reports next, updateUserConfig runs.
		// Callbacks for other ids are ignored here.
		if (cloudSyncId == 10007) {
			if (cloudSyncFinished) {
				updateUserConfig();
			} else {
				cloudSyncFinished = true;
			}
		}
		if (cloudSyncId == 10001) {
			if (cloudSyncFinished) {
				updateUserConfig();
			} else {
				cloudSyncFinished = true;
			}
		}
	}

	@Override
	protected void onCloudSyncFailed(int cloudSyncId) {
		super.onCloudSyncFailed(cloudSyncId);
		// A failed sync counts as finished, so the screen still closes with its result.
		onCloudSyncFinished(cloudSyncId);
	}

	/**
	 * This starts false and is only ever set to true in this class, so it counts just the first
	 * pair of callbacks.
	 */
	private boolean cloudSyncFinished = false;

	/**
	 * finish() is called from the update task's onPostExecute, so the screen stays open until the
	 * user-data update has completed.
	 */
	private void updateUserConfig() {
		new UserConfig.UpdateUserDataAsyncTask(getApplicationContext()) {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				LoginAdMainActivity.this.finish();
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 55912 from a screen launched with 55911 is passed up. Any other result leaves
		// this screen open.
		if (requestCode == 55911 && resultCode == 55912) {
			setResult(55912);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agents are resumed and paused together with the activity lifecycle.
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
