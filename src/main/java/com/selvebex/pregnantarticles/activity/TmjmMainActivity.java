/*
 * Entry screen for the two detail pages. It logs a taimeng analytics event and titles itself with
 * the adding_mommy_prefix string followed by tmjm_tmjm_tv. It then opens TmjmDetailActivity with
 * the NAN or NV action that screen checks. The same number, 100019, is passed to the base class's
 * initTitleButton, addTool and isFirst, so all three calls must change together.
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

public class TmjmMainActivity extends BaseToolsActivity {
	private MyClickListener listener;
	private LinearLayout tmjm_mian_ly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tmjm_main);
		MobclickAgent.onEvent(this, "taimeng"); 
		initViews();
	}
	private void initViews() {
		listener = new MyClickListener();
		tmjm_mian_ly = (LinearLayout)findViewById(R.id.tmjm_mian_ly);

		TextView tools_title_tv = (TextView)findViewById(R.id.tools_title_tv);
		String titlePreFix=getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix+getString(R.string.tmjm_tmjm_tv));
		
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		ImageButton tools_addtomain_ib = (ImageButton)findViewById(R.id.tools_addtomain_ib);
		tools_addtomain_ib.setOnClickListener(listener);
		initTitleButton(100019,tools_addtomain_ib);
		
		findViewById(R.id.tmjm_nan_tv).setOnClickListener(listener);
		findViewById(R.id.tmjm_nv_tv).setOnClickListener(listener);
		// Removing the listener before calling isFirst makes isFirst run only once, after the
		// first layout pass of tmjm_mian_ly.
		tmjm_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				tmjm_mian_ly.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				isFirst(100019,tmjm_mian_ly);
			}
		});
	}
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An Intent is built on every click, but only the two detail entries use it; the back
			// button defers to onBackPressed.
			Intent intent = new Intent(TmjmMainActivity.this,TmjmDetailActivity.class);
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.tmjm_nan_tv:
				intent.setAction("com.selvebex.pregnantarticles.TMJM_ACTION_NAN");
				startActivity(intent);
				break;
			case R.id.tmjm_nv_tv:
				intent.setAction("com.selvebex.pregnantarticles.TMJM_ACTION_NV");
				startActivity(intent);
				break;
			case R.id.tools_addtomain_ib:
				addTool(100019);
				break;
			default:
				break;
			}
		}
		
	}
}
