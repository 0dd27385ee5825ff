/*
 * Shows one of three fixed content tables, chosen by the action string ZyzYzysActivity puts on its
 * intent. initViews binds the title and six text views, maps the action to a title resource and a
 * Constants table, then setTextValue copies three title and content pairs into the views. The back
 * button finishes the activity, and resume and pause are reported to two analytics agents.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.Constants;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ZyzYzysDetailActivity extends Activity {

	/**
	 * Table chosen from the intent action: three rows, each with a title in column 0 and content
	 * in column 1.
	 */
	private String[][] res;

	private TextView tools_title_tv;
	private TextView zyz_yzys_gnt_tv;
	private TextView zyz_yzys_gnc_tv;
	private TextView zyz_yzys_cpt_tv;
	private TextView zyz_yzys_cpc_tv;
	private TextView zyz_yzys_gxt_tv;
	private TextView zyz_yzys_gxc_tv;

	private MyClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyz_yzys_detail);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		zyz_yzys_gnt_tv = (TextView) findViewById(R.id.zyz_yzys_gnt_tv);
		zyz_yzys_gnc_tv = (TextView) findViewById(R.id.zyz_yzys_gnc_tv);
		zyz_yzys_cpt_tv = (TextView) findViewById(R.id.zyz_yzys_cpt_tv);
		zyz_yzys_cpc_tv = (TextView) findViewById(R.id.zyz_yzys_cpc_tv);
		zyz_yzys_gxt_tv = (TextView) findViewById(R.id.zyz_yzys_gxt_tv);
		zyz_yzys_gxc_tv = (TextView) findViewById(R.id.zyz_yzys_gxc_tv);

		Intent intent = getIntent();
		String action = intent.getAction();

		// A null or empty action skips the lookup and leaves the layout's default texts.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_YZYS_1")) {
				tools_title_tv.setText(getString(R.string.zyz_yzys_1t_tv));
				res = Constants.ZYZ_YZYS_1;
			} else if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_YZYS_2")) {
				tools_title_tv.setText(getString(R.string.zyz_yzys_2t_tv));
				res = Constants.ZYZ_YZYS_2;
			} else if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_YZYS_3")) {
				tools_title_tv.setText(getString(R.string.zyz_yzys_3t_tv));
				res = Constants.ZYZ_YZYS_3;
			}
			// Called after the chain so the table it picked fills all six views at once.
			setTextValue(res);
		}

	}

	/**
	 * Needs at least three rows of at least two cells; row 0 fills the gnt and gnc views, row 1
	 * cpt and cpc, row 2 gxt and gxc.
	 */
	private void setTextValue(String[][] res) {
		zyz_yzys_gnt_tv.setText(res[0][0]);
		zyz_yzys_gnc_tv.setText(res[0][1]);

		zyz_yzys_cpt_tv.setText(res[1][0]);
		zyz_yzys_cpc_tv.setText(res[1][1]);

		zyz_yzys_gxt_tv.setText(res[2][0]);
		zyz_yzys_gxc_tv.setText(res[2][1]);
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back button id is acted on; other ids are ignored.
			switch (v.getId()) {
			case R.id.tools_back_ib:
				ZyzYzysDetailActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the calls in onPause so the agents record this screen's visible time.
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
