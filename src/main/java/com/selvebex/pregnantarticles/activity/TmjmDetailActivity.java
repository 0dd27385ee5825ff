/*
 * Shows one of two static detail layouts chosen by the Intent action: the NV action loads
 * tmjm_detail_nv, while the NAN action or an empty action loads tmjm_detail_nan. initViews reads
 * the same stored action to set the title, so it must run after setContentView. With an empty
 * action, the layout's own title text stays. The back button is the only click handled, and it
 * closes the screen.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class TmjmDetailActivity extends Activity {
	private MyClickListener listener;
	private TextView tools_title_tv;
	private String action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		action = intent.getAction();
		if(!TextUtils.isEmpty(action)){
			if(action.equals("com.selvebex.pregnantarticles.TMJM_ACTION_NAN")){
				setContentView(R.layout.tmjm_detail_nan);
			}else if(action.equals("com.selvebex.pregnantarticles.TMJM_ACTION_NV")){
				setContentView(R.layout.tmjm_detail_nv);
			}
		}else{
			setContentView(R.layout.tmjm_detail_nan);
		}
		initViews();
	}
	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView)findViewById(R.id.tools_title_tv);
		if(!TextUtils.isEmpty(action)){
			if(action.equals("com.selvebex.pregnantarticles.TMJM_ACTION_NAN")){
				tools_title_tv.setText(getString(R.string.tmjm_nan_tv));
			}else if(action.equals("com.selvebex.pregnantarticles.TMJM_ACTION_NV")){
				tools_title_tv.setText(getString(R.string.tmjm_nv_tv));
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents get paired resume and pause calls for this activity.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * Clicks from any id other than tools_back_ib are ignored.
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
}
