/*
 * Entry screen for the tool with id 100007, built on BaseToolsActivity. Four category rows open
 * BncDetailListActivity, each with its own action string, and three text links open separate
 * detail screens. The title button toggles whether the tool is collected through addTool. The
 * first-entry tutorial check waits until the main layout has been laid out, so the popup has a
 * measured view to anchor to.
 */
package com.selvebex.pregnantarticles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.umeng.analytics.MobclickAgent;

public class BncMainActivity extends BaseToolsActivity {

	private MyClickListener listener;
	private LinearLayout bnc_mian_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_main);
		// An analytics event is logged on each creation of this screen.
		MobclickAgent.onEvent(BncMainActivity.this, "bunengchi");
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		bnc_mian_ly = (LinearLayout) findViewById(R.id.bnc_mian_ly);
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		// The title is a shared prefix string followed by this tool's name.
		tools_title_tv.setText(titlePreFix
				+ getString(R.string.bnc_bnc_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		ImageButton tools_addtomain_ib = (ImageButton) findViewById(R.id.tools_addtomain_ib);
		tools_addtomain_ib.setOnClickListener(listener);
		// The same tool id, 100007, is passed to isFirst and addTool below and must stay in step
		// here.
		initTitleButton(100007, tools_addtomain_ib);

		findViewById(R.id.bnc_shuiguo_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_yinliao_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_shucai_ly).setOnClickListener(listener);
		findViewById(R.id.bnc_qita_ly).setOnClickListener(listener);

		View bnc_tangniaobing_tv = findViewById(R.id.bnc_tangniaobing_tv);
		View bnc_gaoxueya_tv = findViewById(R.id.bnc_gaoxueya_tv);
		View bnc_pingxue_tv = findViewById(R.id.bnc_pingxue_tv);

		bnc_tangniaobing_tv.setOnClickListener(listener);
		bnc_gaoxueya_tv.setOnClickListener(listener);
		bnc_pingxue_tv.setOnClickListener(listener);

		// isFirst runs after the first layout pass so that the popup anchors to a laid-out view.
		// The listener removes itself, so the check runs once per creation and not on every
		// relayout.
		bnc_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						bnc_mian_ly.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						isFirst(100007, bnc_mian_ly);
					}
				});
	}

	class MyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			// These action strings must match the exact values that
			// BncDetailListActivity.initIntent compares. An unmatched action leaves that screen
			// without data.
			Intent tntent = new Intent(BncMainActivity.this,
					BncDetailListActivity.class);

			switch (v.getId()) {
			case R.id.bnc_shuiguo_ly:
				tntent.setAction("com.selvebex.pregnantarticles.BNC_ACTION_SHUIGUO");
				startActivity(tntent);
				break;
			case R.id.bnc_yinliao_ly:
				tntent.setAction("com.selvebex.pregnantarticles.BNC_ACTION_YINLIAO");
				startActivity(tntent);
				break;
			case R.id.bnc_shucai_ly:
				tntent.setAction("com.selvebex.pregnantarticles.BNC_ACTION_SHUCAI");
				startActivity(tntent);
				break;
			case R.id.bnc_qita_ly:
				tntent.setAction("com.selvebex.pregnantarticles.BNC_ACTION_QITA");
				startActivity(tntent);
				break;
			case R.id.bnc_tangniaobing_tv:
				intent = new Intent(BncMainActivity.this, BncTNBDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.bnc_gaoxueya_tv:
				intent = new Intent(BncMainActivity.this, BncGXYDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.bnc_pingxue_tv:
				intent = new Intent(BncMainActivity.this, BncPXDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.tools_back_ib:
				// onBackPressed in the base class also calls finish(), so the title back button
				// closes this screen.
				onBackPressed();
				break;
			case R.id.tools_addtomain_ib:
				// This toggles the tool on the main screen and updates the icon set by
				// initTitleButton.
				addTool(100007);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
