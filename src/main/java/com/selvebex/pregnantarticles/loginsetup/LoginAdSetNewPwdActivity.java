/*
 * Collects a new password, checks its length, and posts it to the password-update endpoint on a
 * background task, along with phone, code id and code read from the launching intent's extras.
 * onCreate builds the views first and then reads the extras. The confirm click stores the typed
 * text in newpassword before it starts MyAsyncTask, which reads phone, codeid, code and
 * newpassword from the activity's fields. When the task completes, the screen closes with result
 * code 55914. Pressing back closes it with 55913 instead.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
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
 * 重置密码界面
 */
public class LoginAdSetNewPwdActivity  extends Activity {

	private EditText login_ad_pwd_et;
	private TextView login_ad_confirm_tv;
	private TitleView mTitleView;
	private Bundle bundle;
	private String phone,codeid,code;
	private String newpassword;
	private MyAsyncTask myAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_ad_setnewpwd);
		initViews();
		initBundle();
	}
	@Override
	public void onBackPressed() {
		// 55913 marks leaving without a reset attempt, so the caller can tell it apart from 55914,
		// which is set after a request finishes.
		setResult(55913);
		super.onBackPressed();
		finish();
	}
	/** 初始化View */
	private void initViews() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);
		mTitleView.setTitle("设置新密码");
		login_ad_pwd_et = (EditText) findViewById(R.id.login_ad_pwd_et);
		login_ad_confirm_tv = (TextView) findViewById(R.id.login_ad_confirm_tv);
		login_ad_confirm_tv.setOnClickListener(listener);
	}
	
	/**
	 * 初始化参数
	 */
	private void initBundle() {
		// The intent must carry extras, because bundle is dereferenced without a null check. phone
		// and codeId are cast to String, so they must be strings or absent.
		bundle = this.getIntent().getExtras();
		phone = (String)bundle.get("phone");
		codeid=(String)bundle.get("codeId");
		code=bundle.getString("code");
	}

	//监听事件初始化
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
				newpassword = login_ad_pwd_et.getText().toString();
				// Lengths from 6 to 15 characters inclusive pass. For example, "abc12" (5
				// characters) shows the error toast and sends no request.
				if (login_ad_pwd_et.length() < 6 ||login_ad_pwd_et.length() > 15  ) {
					ToastUtils.showMyToastCenter(getApplicationContext(),
							getString(R.string.lgoin_error_input_pwd_er));
					return;
				}
				// A still-running earlier request is cancelled, and AsyncTask skips onPostExecute
				// for a cancelled task. Only the newest request therefore shows a toast and closes
				// the screen.
				if (myAsyncTask != null
						&& (myAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
					myAsyncTask.cancel(true);
					myAsyncTask = null;
				}
				myAsyncTask = new MyAsyncTask();
				myAsyncTask.execute();
				break;

			default:
				break;
			}
			
		}
		
	};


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
	
    class MyAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> listNameValuePairs = new ArrayList<NameValuePair>();
			BasicNameValuePair bnv1 = new BasicNameValuePair("phone", phone);
			BasicNameValuePair bnv2 = new BasicNameValuePair("codeId", codeid);
			BasicNameValuePair bnv3 = new BasicNameValuePair("password",
					newpassword);
			BasicNameValuePair nameValuePair = new BasicNameValuePair("code",
					code);
			// Pairs go in as code, password, codeId, phone, and httpPost receives them in that
			// order.
			listNameValuePairs.add(nameValuePair);
			listNameValuePairs.add(bnv3);
			listNameValuePairs.add(bnv2);
			listNameValuePairs.add(bnv1);
			String result ="";
			String stringResult="";
			try {
				result = HttpUtils
			.httpPost("https://api.service.example/account/update_password", listNameValuePairs,
					getApplicationContext());
			// A failed request gives null. That, an empty or a non-JSON reply counts as failure,
			// so the error toast is shown and the screen closes with 55914.
			if (result == null) {
				return "fail";
			}
			// Any reply object carrying an error_code key counts as failure, whatever its value,
			// so {"error_code":0} gives "fail". Any other object counts as success.
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.has("error_code")){
				stringResult="fail";
			}else{
				stringResult="success";
			}
			} catch (JSONException e) {
				e.printStackTrace();
				stringResult="fail";
			}
			return  stringResult;
		}

		@Override
		protected void onPostExecute(String result) {
			// A successful reset shows nothing. Both outcomes then set 55914, so the result code
			// alone does not tell the caller which one happened.
			if(result.equals("fail")){
				ToastUtils.showMyToastCenter(getApplicationContext(),
						getString(R.string.lgoin_error_reset_pwd));
			}else if (result.equals("success")) {
				
			}
			setResult(55914);
			finish();
		}
    	
    }
	
	
    
}
