/*
 * Shows one of four fixed text sets, chosen by the action string of the launching intent.
 * initViews binds the header title and nine text views. It then maps the action to a title string
 * resource and a two-dimensional string table from Constants, and setTextValue copies that table's
 * cells into the views. The shared click listener closes the screen from the back button, and the
 * resume and pause hooks report the screen to two analytics agents.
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

public class ZyzXsrDetailActivity extends Activity {
	/**
	 * Table picked in initViews from the intent action: row 0 column 0 is the intro text, and rows
	 * 1 to 4 each hold a title in column 0 and its content in column 1.
	 */
	private String[][] res;

	private TextView tools_title_tv;
	private TextView zyz_xsr_detail_info_tv;

	private TextView zyz_xsr_detail_title_1_tv;
	private TextView zyz_xsr_detail_content_1_tv;

	private TextView zyz_xsr_detail_title_2_tv;
	private TextView zyz_xsr_detail_content_2_tv;

	private TextView zyz_xsr_detail_title_3_tv;
	private TextView zyz_xsr_detail_content_3_tv;

	private TextView zyz_xsr_detail_title_4_tv;
	private TextView zyz_xsr_detail_content_4_tv;

	private MyClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyz_xsr_detail);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		zyz_xsr_detail_info_tv = (TextView) findViewById(R.id.zyz_xsr_detail_info_tv);

		zyz_xsr_detail_title_1_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_1_tv);
		zyz_xsr_detail_content_1_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_1_tv);
		zyz_xsr_detail_title_2_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_2_tv);
		zyz_xsr_detail_content_2_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_2_tv);

		zyz_xsr_detail_title_3_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_3_tv);
		zyz_xsr_detail_content_3_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_3_tv);

		zyz_xsr_detail_title_4_tv = (TextView) findViewById(R.id.zyz_xsr_detail_title_4_tv);
		zyz_xsr_detail_content_4_tv = (TextView) findViewById(R.id.zyz_xsr_detail_content_4_tv);

		Intent intent = getIntent();
		String action = intent.getAction();

		// TextUtils.isEmpty is true for both null and "", so a launch without an action skips all
		// lookups and leaves the layout's own texts in place.
		if (!TextUtils.isEmpty(action)) {
			if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_HL")) {
				tools_title_tv.setText(getString(R.string.zyz_hl_tv));
				res = Constants.ZYZ_HL;
			} else if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_WY")) {
				tools_title_tv.setText(getString(R.string.zyz_wy_tv));
				res = Constants.ZYZ_WY;
			} else if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_SM")) {
				tools_title_tv.setText(getString(R.string.zyz_sm_tv));
				res = Constants.ZYZ_SM;
			} else if (action.equals("com.selvebex.pregnantarticles.ZYZ_ACTION_JB")) {
				tools_title_tv.setText(getString(R.string.zyz_jb_tv));
				res = Constants.ZYZ_JB;
			}
			// Runs once, after the action chain, so whichever table the chain assigned fills the
			// same views.
			setTextValue(res);
		}

	}

	/**
	 * Needs at least five rows, with rows 1 to 4 holding at least two cells each; for example
	 * res[3][0] becomes the third title and res[3][1] the third content.
	 */
	private void setTextValue(String[][] res) {
		zyz_xsr_detail_info_tv.setText(res[0][0]);
		zyz_xsr_detail_title_1_tv.setText(res[1][0]);
		zyz_xsr_detail_content_1_tv.setText(res[1][1]);

		zyz_xsr_detail_title_2_tv.setText(res[2][0]);
		zyz_xsr_detail_content_2_tv.setText(res[2][1]);

		zyz_xsr_detail_title_3_tv.setText(res[3][0]);
		zyz_xsr_detail_content_3_tv.setText(res[3][1]);

		zyz_xsr_detail_title_4_tv.setText(res[4][0]);
		zyz_xsr_detail_content_4_tv.setText(res[4][1]);

	}

	/**
	 * Only the back button id is handled; any other view id falls to default and does nothing.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				ZyzXsrDetailActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// These agent calls are kept paired with the matching calls in onPause so each agent sees
		// when the screen is in the foreground.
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
