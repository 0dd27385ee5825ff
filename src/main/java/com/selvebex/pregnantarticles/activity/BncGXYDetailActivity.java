/*
 * Shows a fixed detail page from a layout: the title text comes from a string resource, the back
 * button finishes the screen, and analytics sessions follow onResume and onPause.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BncGXYDetailActivity extends Activity {

	private MyClickListener listener;
	private TextView tools_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_gxy_detail);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		// The title is set in code instead of the layout, so the shared title bar layout can be
		// reused.
		tools_title_tv.setText(getString(R.string.bnc_gaoxueya_tv));

	}

	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the back button is wired to this listener, so any other id falls to the default
			// branch and does nothing.
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * The analytics sessions opened here are closed in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
