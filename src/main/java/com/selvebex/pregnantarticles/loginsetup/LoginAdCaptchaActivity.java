/*
 * Lets the user enter a four-digit SMS code and submit it, for either registration or password
 * recovery as chosen by the intent action. initIntent reads the phone, codeId and (for
 * registration) password extras, and a 90-second countdown keeps the resend button disabled.
 * ResendAsyncTask asks for a new code and replaces m_sCodeId, which MyReAsyncTask later posts with
 * the entered code. For registration, MyReAsyncTask then requests an OAuth token and stores it in
 * UserConfig. Both tasks write shared fields in doInBackground and report a status string that
 * onPostExecute turns into a toast, navigation or a result code.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.HttpUtils;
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
 * 验证码
 * 
 */
public class LoginAdCaptchaActivity extends Activity {
	/**
	 * Only these two actions are compared; with any other action, resend sends the findPassword
	 * type and a successful confirm just finishes without setting a result.
	 */
	public static final String ACTION_CAPTCHA_NEW_REGIEST = "com.selvebex.pregnantarticles.loginsetup.ACTION_NEW_REGIEST";
	public static final String ACTION_CAPTCHA_FIND_PWD = "com.selvebex.pregnantarticles.loginsetup.ACTION_FIND_PWD";
	/**
	 * Value of the "type" field posted to the send-code endpoint.
	 */
	private static final String type_register = "register";
	private static final String type_findpwd = "findPassword";
	
	
	private TitleView mTitleView;
	private TimeCount m_TimeCount;
	private MyReAsyncTask m_ReasyncTask;
	private ResendAsyncTask m_ReSendAsyncTask;
	private TextView login_ad_resend_tv, login_ad_confirm_tv;
	private EditText login_ad_number_et;
	/**
	 * m_sCodeId starts from the intent extra and is replaced after each successful resend. m_sCode
	 * holds the last value accepted by the confirm click.
	 */
	private String m_sphoneNum,m_sPassword,m_sCodeId,m_sCode="",m_sAction="";;
	/**
	 * Client credentials and grant type used only for the token request after a successful
	 * registration.
	 */
	private static final String grant_type = "password";
	private static final String client_id = "YOUR_CLIENT_ID";
	private static final String client_secret = "YOUR_CLIENT_SECRET";
	/**
	 * Extra keys read by initIntent; LoginAdForgetPwdActivity writes "phone" and "codeId" as
	 * literals, so those must stay equal.
	 */
	public static final String EXTRAS_PASSWORD = "password";
	public static final String EXTRAS_COODID = "codeId";
	public static final String EXTRAS_PHONE = "phone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ad_captcha);
		// Runs before initViews so the action and phone are known before any click can start a
		// task.
		initIntent();
		initViews();

	}
	/*
	 * 拿到输入框的验证码，为空或超过四位时返回空串
	 */
	protected String findCode() {
		String code=login_ad_number_et.getText().toString();
		if(TextUtils.isEmpty(code) || code.length()>4){
			code="";
			ToastUtils.showMyToastCenter(this, "请完整输入四位验证码");
		}
		return code;
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		// getAction can be null, so it is normalised to "" and the many later m_sAction.equals
		// calls cannot throw.
		m_sAction=intent.getAction();
		if(TextUtils.isEmpty(m_sAction)){
			m_sAction="";
		}
		// Assumes the launching intent carries extras; the values are cast to String.
		Bundle bundle = getIntent().getExtras();
		m_sphoneNum = (String) bundle.get(EXTRAS_PHONE);
		m_sCodeId=(String) bundle.get(EXTRAS_COODID);
		// The password is only read for registration; in recovery m_sPassword stays null and is
		// never posted.
		if(m_sAction.equals(ACTION_CAPTCHA_NEW_REGIEST)){
			m_sPassword=(String) bundle.get(EXTRAS_PASSWORD);
		};
	}

	@Override
	public void onBackPressed() {
		// The result code is set before the activity finishes so that the caller receives it.
		setResult(55913);
		super.onBackPressed();
		finish();
	}

	private void initViews() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
				mOnTitleBackButtonClick);
		mTitleView.setTitle("验证码");
		// Counts down about 90 seconds, ticking once per second.
		m_TimeCount=new TimeCount(90000, 1000);
		m_TimeCount.start();
		login_ad_number_et = (EditText) findViewById(R.id.login_ad_number_et);
		login_ad_resend_tv = (TextView) findViewById(R.id.login_ad_resend_tv);
		login_ad_confirm_tv = (TextView) findViewById(R.id.login_ad_confirm_tv);

		login_ad_resend_tv.setOnClickListener(listener);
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
			case R.id.login_ad_resend_tv:
				// 重新发送验证码
				m_TimeCount.start();
				// cancel(true) requests interruption; a cancelled AsyncTask does not get
				// onPostExecute, so only the newest task shows a toast.
				if (m_ReSendAsyncTask != null && m_ReSendAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					m_ReSendAsyncTask.cancel(true);
					m_ReSendAsyncTask = null;
				}
				m_ReSendAsyncTask = new ResendAsyncTask();
				m_ReSendAsyncTask.execute();
				
				break;
			case R.id.login_ad_confirm_tv:
				// 提交验证码
				m_sCode = findCode();
				// Exactly four characters are required.
				if (m_sCode.length()!=4) {
					ToastUtils.showMyToastCenter(
							getApplicationContext(), "请输入完整验证码");
					return;
				}
				if (m_ReasyncTask != null && m_ReasyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					m_ReasyncTask.cancel(true);
					m_ReasyncTask = null;
				}
				m_ReasyncTask = new MyReAsyncTask();
				m_ReasyncTask.execute();
				
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards whatever result code the child screen returned to this activity's caller, then
		// closes, so results pass up the chain of screens.
		setResult(resultCode);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The two analytics agents are resumed and paused in matching lifecycle callbacks.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	/***
	 * 重新发送手机验证码
	 */
	class ResendAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			List<NameValuePair> nvps_phonenum = new ArrayList<NameValuePair>();
			BasicNameValuePair phonepair = new BasicNameValuePair("phone", m_sphoneNum);
			BasicNameValuePair typepair;
			// Chooses the code type from the action: register for registration, findPassword
			// otherwise.
			if(m_sAction.equals(ACTION_CAPTCHA_NEW_REGIEST)){
				 typepair = new BasicNameValuePair("type", type_register);
			}else{
				 typepair = new BasicNameValuePair("type", type_findpwd);
			}
			nvps_phonenum.add(phonepair);
			nvps_phonenum.add(typepair);
			String codeidresult = HttpUtils.httpPost("https://api.service.example/account/phone_send_code",nvps_phonenum, getApplicationContext());
			JSONObject codeidresultObject;

			try {
				codeidresultObject = new JSONObject(codeidresult);
				// If the response has no codeId, get throws JSONException, result stays "" and
				// onPostExecute shows no toast.
				if (codeidresultObject.get(EXTRAS_COODID) != null) {
					String newcodeid = (String) codeidresultObject
							.get(EXTRAS_COODID);
						m_sCodeId=newcodeid;
					result = "success";
				}
				// An error_code overrides "success", even if a codeId was also stored.
				if (codeidresultObject.has("error_code")) {
					result = "fail";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result matches neither branch, so nothing is shown.
			if (result.contains("fail")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						"重新发送验证码失败");
			} else if (result.contains("success")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						"验证码已重新发至您的手机");
			}
		}
	}
	
	/**
	 * 校验验证码，注册时随后登录
	 */
	class MyReAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();

			BasicNameValuePair _phonePair=null;

			// The password is added only for registration, and it comes before phone, codeId and
			// code.
			if (m_sAction.equals(ACTION_CAPTCHA_NEW_REGIEST)) {
				BasicNameValuePair _pwdPair = new BasicNameValuePair(
						"password", m_sPassword);
				nvps.add(_pwdPair);
			}
			_phonePair = new BasicNameValuePair("phone", m_sphoneNum);
			BasicNameValuePair _IdPair = new BasicNameValuePair("codeId",
					m_sCodeId);
			BasicNameValuePair _codePair = new BasicNameValuePair("code",
					m_sCode);
			nvps.add(_phonePair);
			nvps.add(_IdPair);
			nvps.add(_codePair);
			
			// 未识别的应答原样返回，供 onPostExecute 匹配错误码
			if(m_sAction.equals(ACTION_CAPTCHA_NEW_REGIEST)){
				result = HttpUtils.httpPost("https://api.service.example/account/register",nvps, getApplicationContext());
			}else{
				result = HttpUtils.httpPost("https://api.service.example/account/phone_verify_code",nvps, getApplicationContext());
			}

			JSONObject registJsonObj;
			try {
				registJsonObj = new JSONObject(result);
				if (registJsonObj.has("error_code")) {
					// Only 20006 and 20007 replace the result with the bare code. Any other error
					// code leaves the raw response body in result, which onPostExecute searches
					// with contains. For example, a body that includes 20008 shows the
					// unregistered-phone toast.
					Integer error_code = (Integer) registJsonObj.get("error_code");
					if (error_code == 20006)
						result = error_code.toString();
					if (error_code == 20007)
						result = error_code.toString();
				} else {
					if (m_sAction.equals(ACTION_CAPTCHA_NEW_REGIEST)) {
						// Read before the token request, because it is stored as the user id once
						// the token arrives.
						Integer _uid = (Integer) registJsonObj.get("uid");
						// Kept if the token request below fails, so the user is told to log in.
						result = "registered";

						String json_result = "";
						List<NameValuePair> nvps_login_phone = new ArrayList<NameValuePair>();
						BasicNameValuePair phonepair = new BasicNameValuePair("username",m_sphoneNum);
						BasicNameValuePair passwordpair = new BasicNameValuePair("password", m_sPassword);
						BasicNameValuePair client_idpair = new BasicNameValuePair("client_id", client_id);
						BasicNameValuePair client_secretpair = new BasicNameValuePair("client_secret", client_secret);
						BasicNameValuePair grant_typepair = new BasicNameValuePair("grant_type", grant_type);

						nvps_login_phone.add(grant_typepair);
						nvps_login_phone.add(client_secretpair);
						nvps_login_phone.add(client_idpair);
						nvps_login_phone.add(passwordpair);
						nvps_login_phone.add(phonepair);
						json_result = HttpUtils.httpPost("https://api.service.example/oauth2/token",nvps_login_phone, getApplicationContext());
						// A null token response returns "registered", so the user sees the
						// register-success toast and the activity finishes without setResult.
						if (json_result == null) {
							return result;
						}
						JSONObject logInjsonObject = new JSONObject(json_result);
						String access_token = (String) logInjsonObject .get("access_token");

						// The token, uid and phone (as nickname) are stored on the user data
						// before UserConfig.init is called with the context.
						UserConfig.getUserData().setAddingToken(access_token);
						UserConfig.getUserData().setAddingId(_uid);//注册时数据添加
						UserConfig.getUserData().setNickName(m_sphoneNum);
						UserConfig.init(getApplicationContext());
						
						
					}
					
					// Reached for any response without error_code, and after storing a token
					// during registration. A JSONException before this line leaves result at its
					// earlier value: the raw body, or "registered" if the token response fails to
					// parse.
					result = "success";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Error codes are matched with contains on possibly raw bodies. "registered" is tested
			// with equals before the general contains("success") branch.
			if (result.contains("20006")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						"验证码输入错误，请重新输入");
			} else if (result.contains("20007")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						"验证码已过期，请重新获取");
			} else if (result.contains("20008")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						"手机号未注册");
			} else if (result.equals("registered")) {
				ToastUtils.showMyToastCenter(
						getApplicationContext(),
						"注册成功，请登录");
				finish();
			} else if (result.contains("success")) {
				// In recovery, the phone, code and codeId are passed on to the new-password screen
				// with request code 55911.
				if (m_sAction.equals(ACTION_CAPTCHA_FIND_PWD)) {
					Intent intent = new Intent(LoginAdCaptchaActivity.this,
							LoginAdSetNewPwdActivity.class);
					intent.putExtra("phone", m_sphoneNum);
					intent.putExtra("code", m_sCode);
					intent.putExtra("codeId", m_sCodeId);
					startActivityForResult(intent, 55911);
				} else if (m_sAction.equals(ACTION_CAPTCHA_NEW_REGIEST)) {
					// On registration success, result code 55912 is returned to whoever started
					// this screen.
					setResult(55912);
				}
				finish();
			}
		}
	}
	/***
	 * 重新发送倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables resend once the countdown ends.
			login_ad_resend_tv.setClickable(true);
			login_ad_resend_tv.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			login_ad_resend_tv.setClickable(false);
			// Integer division shows whole seconds; for example, 45500 ms left is shown as "45秒".
			login_ad_resend_tv.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
