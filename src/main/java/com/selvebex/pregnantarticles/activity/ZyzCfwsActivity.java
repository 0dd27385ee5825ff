/*
 * Shows a static information page from the zyz_cfws layout with a fixed title; the back button
 * finishes the activity, and onResume/onPause report the page to the MobclickAgent and TCAgent
 * analytics SDKs.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ZyzCfwsActivity extends Activity {
	private TextView tools_title_tv;
	private MyClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyz_cfws);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.zyz_cfws_tv));

	}

	/**
	 * The onResume calls to both SDKs are paired with the onPause calls below, so each visible
	 * period of this page is reported as one session span.
	 */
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the back button is registered with this listener; any other id falls to the empty
	 * default.
	 */
	class MyClickListener implements View.OnClickListener {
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
