/*
 * Registers a new account by phone number. The confirm view checks for an 11-character number and
 * a 6 to 15 character password. MyAsyncTask then asks the server to verify the number and, if it
 * passes, requests a verification code. The task returns either an error code string, "success" or
 * an empty string, and onPostExecute maps that to a toast, a close with 55913, or a launch of the
 * captcha screen with the prefixed phone, the code id and the password. Whatever the captcha
 * screen returns is passed straight up to this screen's caller, and a back press returns 55913.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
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

public class LoginAdRegistActivity extends Activity {

	private TitleView mTitleView;
	private TextView login_ad_confirm_tv;
	private EditText login_ad_pwd_et;
	private EditText login_ad_phone_et;
	
	/**
	 * Only one request runs at a time; a new click cancels a running one before starting another.
	 */
	private MyAsyncTask myAsyncTask;
	
	/**
	 * name and password are assigned on the UI thread before execute() and read in the background.
	 * codeid is written in the background and read in onPostExecute.
	 */
	private String name;
	private String password;
	private String codeid;
	
	/**
	 * This is sent as the type field of the send-code request.
	 */
	private static final String type = "register";

	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_ad_confirm_tv:
				if (!NetWorkHelper.isNetworkConnected(LoginAdRegistActivity.this)) {
					ToastUtils.showMyToastCenter(getApplicationContext(),
							getString(R.string.network_error));
				} else {
					// The empty check uses the raw text before trimming. A phone field holding
					// only spaces passes here and then fails the 11-character check below.
					if ((login_ad_pwd_et.getText().length()) == 0
							|| (login_ad_phone_et.getText().length()) == 0) {
						ToastUtils.showMyToastCenter(LoginAdRegistActivity.this,
								getString(R.string.lgoin_error_empry));
					} else {
						password = login_ad_pwd_et.getText().toString();
						name = login_ad_phone_et.getText().toString().trim();
						if (name.length() == 11) {
							if (password.length() >= 6
									&& password.length() <= 15) {
								// 网络请求是否被注册
								if(myAsyncTask != null && myAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
									// After cancel(true), the old task's onPostExecute is skipped,
									// so its toast or navigation does not happen.
									myAsyncTask.cancel(true);
									myAsyncTask = null;
								}
								myAsyncTask = new MyAsyncTask();
								myAsyncTask.execute();
							} else {
								ToastUtils.showMyToastCenter(LoginAdRegistActivity.this,
										getString(R.string.lgoin_error_input_pwd_er));
							}
						} else {
							// With a wrong-length number, a bad password takes priority. For
							// example, a 10-character number with a 4-character password shows the
							// password message, while the same number with an 8-character password
							// shows the phone message.
							if (password.length() >= 6
									&& password.length() <= 15) {
								ToastUtils.showMyToastCenter(LoginAdRegistActivity.this,
										getString(R.string.lgoin_error_input_ph_er));
							} else {
								ToastUtils.showMyToastCenter(LoginAdRegistActivity.this,
										getString(R.string.lgoin_error_input_pwd_er));
							}
						}
					}
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ad_regist);
		initViews();
	}

	@Override
	public void onBackPressed() {
		// The 55913 result is set before super, so it is the result the caller receives.
		setResult(55913);
		super.onBackPressed();
		finish();
	}

	private void initViews() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
				mOnTitleBackButtonClick);
		mTitleView.setTitle("手机号注册");
		login_ad_confirm_tv = (TextView) findViewById(R.id.login_ad_confirm_tv);
		login_ad_pwd_et = (EditText) findViewById(R.id.login_ad_pwd_et);
		login_ad_phone_et = (EditText) findViewById(R.id.login_ad_phone_et);
		login_ad_confirm_tv.setOnClickListener(listener);
	}
	
	class MyAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// If this empty default is returned, no branch in onPostExecute matches and nothing is
			// shown.
			String resultString = "";
			BasicNameValuePair phone = new BasicNameValuePair("phone",
					"+86" + name);
			BasicNameValuePair passworde = new BasicNameValuePair("password",
					password);
			List<NameValuePair> listValues = new ArrayList<NameValuePair>();
			listValues.add(phone);
			listValues.add(passworde);
			String url = "https://api.mama-service.example/account/register_verify";
			String result = HttpUtils.httpPost(url, listValues,
					getApplicationContext());
			int resultLength = 0;
			if (!TextUtils.isEmpty(result)) {
				resultLength = result.length();
			}
			// a 12-character response is the verify result, anything else carries an error code
			if (resultLength == 12) {
				JSONObject resultjson;
				try {
					resultjson = new JSONObject(result);
					// Only a verify result of 1 leads to the send-code request. Any other value
					// returns the empty string.
					int verifyResult = (Integer) resultjson.get("result");
					if (verifyResult == 1) {
						List<NameValuePair> phoneCodeValues = new ArrayList<NameValuePair>();
						BasicNameValuePair phoneCode = new BasicNameValuePair(
								"phone", "+86" + name);
						BasicNameValuePair typeCode = new BasicNameValuePair(
								"type", type);
						phoneCodeValues.add(phoneCode);
						phoneCodeValues.add(typeCode);
						String url_code = "https://api.mama-service.example/account/phone_send_code";
						String phonecoderesult = HttpUtils.httpPost(url_code,
								phoneCodeValues, getApplicationContext());
						// A reply that is not JSON throws JSONException, which is caught below and
						// leaves the result empty.
						JSONObject phonecoderesultObject = new JSONObject(
								phonecoderesult);
						if (phonecoderesultObject.has("codeId")) {
							codeid = (String) phonecoderesultObject
									.get("codeId");
							resultString = "success";
						} else {
							// Only error code 20010 is reported. Other codes leave the result
							// empty, and a missing error_code throws JSONException.
							Integer errcode = phonecoderesultObject.getInt("error_code");
							if(errcode == 20010){
								resultString = errcode.toString();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (resultLength > 0) {
				JSONObject resultjson;
				try {
					resultjson = new JSONObject(result);
					// Only 20003 and 20004 are passed on. Any other code yields the empty string.
					Integer error_code = (Integer) resultjson.get("error_code");
					if (error_code == 20003) {
						resultString = error_code.toString();
					}else if (error_code == 20004) {
						resultString = error_code.toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is always one of these codes, "success" or an empty string. Code 20004
			// closes the screen with 55913, while 20003 and 20010 keep it open for another try.
			if(result.contains("20004")){
				ToastUtils.showMyToastCenter(getApplicationContext(),
						getString(R.string.lgoin_error_registed));
				setResult(55913);
				finish();
			}else if (result.contains("20003")) {
				ToastUtils.showMyToastCenter(getApplicationContext(),
						getString(R.string.lgoin_error_input_ph_er));
			}else if (result.contains("20010")) {
				ToastUtils.showMyToastCenter(getApplicationContext(),
						"验证码已发至您手机，一分钟内无法重复发送");
			}else if(result.equals("success")){
				Intent intent = new Intent(LoginAdRegistActivity.this,
						LoginAdCaptchaActivity.class);
				intent.setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_NEW_REGIEST");
				// The captcha screen gets the same "+86"-prefixed number that was sent to the
				// server.
				intent.putExtra("phone", "+86"+name);
				intent.putExtra("codeId", codeid);
				intent.putExtra("password", password);
				startActivityForResult(intent, 55911);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. Any code the captcha screen returns, including a cancel,
		// becomes this screen's result, and this screen closes.
		setResult(resultCode);
		finish();
	}
	
	@Override
	public void onResume() {
		// The analytics agents follow the activity lifecycle, as in the login screen.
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
