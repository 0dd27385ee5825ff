/*
 * Acts as a menu screen. It sets a prefixed title, logs a MobclickAgent event on creation, and
 * routes its four text items to their activities, all through one click listener that switches on
 * the view id. The add button calls addTool with the fixed tool id 100014, and a one-shot layout
 * listener calls isFirst with the same id once the root layout has been measured.
 */
package com.selvebex.pregnantarticles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.umeng.analytics.MobclickAgent;

public class ZyzMainActivity extends BaseToolsActivity {
	private MyClickListener listener;
	private LinearLayout zyz_mian_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyz_main);
		MobclickAgent.onEvent(this, "zuoyuezi");
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		zyz_mian_ly = (LinearLayout) findViewById(R.id.zyz_mian_ly);
		TextView tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		String title_prefix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(title_prefix + getString(R.string.zyz_zyz_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		ImageButton tools_addtomain_ib = (ImageButton) findViewById(R.id.tools_addtomain_ib);
		tools_addtomain_ib.setOnClickListener(listener);
		// Uses the same fixed id as addTool and isFirst below, so all three base-class calls refer
		// to one tool.
		initTitleButton(100014, tools_addtomain_ib);
		findViewById(R.id.zyz_chws_tv).setOnClickListener(listener);
		findViewById(R.id.zyz_yzys_tv).setOnClickListener(listener);
		findViewById(R.id.zyz_mrwy_tv).setOnClickListener(listener);
		findViewById(R.id.zyz_xsehl_tv).setOnClickListener(listener);
		// This local variable shadows the listener field from here to the end of the method; the
		// click registrations above all use the field.
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				zyz_mian_ly.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				isFirst(100014, zyz_mian_ly);

			}
		};
		zyz_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A new Intent is built on every click; it is only given a target class, and only
			// started, in the four navigation cases.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.tools_addtomain_ib:
				addTool(100014);
				break;
			case R.id.zyz_chws_tv:
				intent.setClass(ZyzMainActivity.this, ZyzCfwsActivity.class);
				startActivity(intent);

				break;
			case R.id.zyz_yzys_tv:
				intent.setClass(ZyzMainActivity.this, ZyzYzysActivity.class);
				startActivity(intent);

				break;
			case R.id.zyz_mrwy_tv:
				intent.setClass(ZyzMainActivity.this, ZyzMrwyActivity.class);
				startActivity(intent);

				break;
			case R.id.zyz_xsehl_tv:
				intent.setClass(ZyzMainActivity.this, ZyzXsrActivity.class);
				startActivity(intent);

				break;

			default:
				break;
			}
		}
	}

}
