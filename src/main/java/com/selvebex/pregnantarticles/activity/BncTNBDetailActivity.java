/*
 * Displays a static detail page from the bnc_tnb_detail layout. Its code only sets the toolbar
 * title from a string resource and wires the back button to finish the activity; all other content
 * lives in the layout. Visits are reported to Umeng and TalkingData on each resume and pause.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BncTNBDetailActivity extends Activity {
	
	private MyClickListener listener;
	
	private TextView tools_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnc_tnb_detail);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);

		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.bnc_tangniaobing_tv));
		
		
		
	}

	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tools_back_ib:
				// The outer class name is needed because a bare this inside this inner listener
				// would be the listener, not the Activity.
				BncTNBDetailActivity.this.finish();
				break;
			
			default:
				break;
				}
		}
	}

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

}
