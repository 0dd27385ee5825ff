/*
 * Collects a phone number, requests a password-recovery SMS code for it, and on success opens
 * LoginAdCaptchaActivity with the recovery action. The click handler checks connectivity and
 * non-empty input on the UI thread, then hands the request pairs to MyAsyncTask. That task posts
 * them in the background and stores the returned codeId in the codeid field, which onPostExecute
 * puts into the intent. Results coming back from the captcha screen are forwarded to this
 * activity's caller before it finishes.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

/**
 * 忘记密码
 * 
 */
public class LoginAdForgetPwdActivity extends Activity {
	/**
	 * Code type sent with the phone number to the send-code endpoint.
	 */
	private static final String type="findPassword";
	private TitleView mTitleView;
	private TextView login_ad_confirm_tv;
	private EditText login_ad_phone_et;
	private String phonenum;
	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background writes
	 * visible to onPostExecute.
	 */
	private String codeid;
	private MyAsyncTask myAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ad_forgetpwd);
		initViews();
	}

	@Override
	public void onBackPressed() {
		// Same back-navigation result code as the captcha screen.
		setResult(55913);
		super.onBackPressed();
		finish();
	}

	private void initViews() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
				mOnTitleBackButtonClick);
		mTitleView.setTitle("忘记密码");
		login_ad_confirm_tv = (TextView) findViewById(R.id.login_ad_confirm_tv);
		login_ad_phone_et = (EditText) findViewById(R.id.login_ad_phone_et);
		login_ad_confirm_tv.setOnClickListener(listener);
	}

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
				// 请求找回密码验证码
				List<NameValuePair> nvps_phonenum = new ArrayList<NameValuePair>();
				// The raw text is used without trimming, and "+86" is prepended when it is sent;
				// for example, input 12345 is posted as +8612345.
				phonenum = login_ad_phone_et.getText().toString();
				// 检测是否有网络
				if (!NetWorkHelper.isNetworkConnected(LoginAdForgetPwdActivity.this)) {
					ToastUtils.showMyToastCenter(
							getApplicationContext(),
							getString(R.string.network_error));
					return;
				}
				// 检测是否输入了手机号
				if (phonenum.length() == 0) {
					ToastUtils.showMyToastCenter(
							getApplicationContext(),
							getString(R.string.lgoin_error_input_ph_er1));
					return;
				}
				
				BasicNameValuePair phonepair = new BasicNameValuePair("phone",
						"+86" + phonenum);
				BasicNameValuePair typepair = new BasicNameValuePair("type", type);
				nvps_phonenum.add(phonepair);
				nvps_phonenum.add(typepair);
				// Both branches start a fresh task; the first only cancels a still-running one
				// beforehand, so that one's onPostExecute is skipped.
				if (myAsyncTask != null
						&& myAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					myAsyncTask.cancel(true);
					myAsyncTask = new MyAsyncTask();
					myAsyncTask.execute(nvps_phonenum);
				} else {
					myAsyncTask = new MyAsyncTask();
					myAsyncTask.execute(nvps_phonenum);
				}
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the captcha flow's result code up to this screen's caller and closes.
		setResult(resultCode);
		finish();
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

	class MyAsyncTask extends
			AsyncTask<List<NameValuePair>, Void, String> {
		@Override
		protected void onPreExecute() {
			if(isCancelled()){
				
			}
		}
		@Override
		protected void onPostExecute(String result) {
			// A server error reuses the input-error message.
			if (result.contains("fail")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						getString(R.string.lgoin_error_input_ph_er1));
			} else if (result.contains("success")) {
				Intent intent = new Intent(LoginAdForgetPwdActivity.this,
						LoginAdCaptchaActivity.class);
				intent.setAction(LoginAdCaptchaActivity.ACTION_CAPTCHA_FIND_PWD);
				// The same "+86" form that was posted is passed on, together with the codeid saved
				// by doInBackground.
				intent.putExtra("phone", "+86" + phonenum);
				intent.putExtra("codeId", codeid);
				startActivityForResult(intent,
						55911);
			}

		}

		@Override
		protected String doInBackground(
				List<NameValuePair>... nvps_phonenum) {
			// Stays "" if parsing fails, so onPostExecute shows nothing and does not navigate.
			String result = "";
			String phonecoderesult = HttpUtils.httpPost("https://api.service.example/account/phone_send_code",
					nvps_phonenum[0],
					getApplicationContext());
			JSONObject phonecodeJsonObject;
			try {
				phonecodeJsonObject = new JSONObject(phonecoderesult);
				if (phonecodeJsonObject.has("error_code")) {
					result = "fail";
				} else {
					// A success response without codeId makes get throw, which leaves result as
					// "".
					codeid = (String) phonecodeJsonObject.get("codeId");
					result = "success";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
