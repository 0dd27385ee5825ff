/*
 * Menu screen whose three buttons each open ZyzYzysDetailActivity with their own action string.
 * The detail screen compares that string to choose its title and content, so each action set here
 * must match one it checks. The back button finishes this activity through the same listener.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ZyzYzysActivity extends Activity {
	private TextView tools_title_tv;

	private MyClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyz_yzys);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.zyz_yzys_tv));

		// All three buttons share one listener, which tells them apart by view id.
		findViewById(R.id.zyz_yzys_cksp_1).setOnClickListener(listener);
		findViewById(R.id.zyz_yzys_cksp_2).setOnClickListener(listener);
		findViewById(R.id.zyz_yzys_cksp_3).setOnClickListener(listener);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The intent is built on every click, but only the three content buttons start it; the
			// back button finishes without it.
			Intent intent = new Intent(ZyzYzysActivity.this,
					ZyzYzysDetailActivity.class);

			switch (v.getId()) {
			case R.id.tools_back_ib:
				ZyzYzysActivity.this.finish();
				break;
			case R.id.zyz_yzys_cksp_1:
				// Must stay identical to the first string compared in
				// ZyzYzysDetailActivity.initViews, or the detail screen shows no chosen content.
				intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_YZYS_1");
				startActivity(intent);
				break;
			case R.id.zyz_yzys_cksp_2:
				intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_YZYS_2");
				startActivity(intent);
				break;
			case R.id.zyz_yzys_cksp_3:
				intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_YZYS_3");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Agent calls paired with those in onPause, marking when this screen is visible.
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
}
