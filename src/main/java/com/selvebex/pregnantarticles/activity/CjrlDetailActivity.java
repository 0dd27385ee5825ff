/*
 * Fills a six-field detail screen with text for one week, chosen by the action string of the
 * intent that started it. onCreate first looks up every view in initViews, then initIntent maps
 * the action to a row of Constants.CJRL_WEEK_DEATIL and hands that row to setTextValues. The back
 * button closes the screen, and each resume and pause is reported to both the Umeng and
 * TalkingData analytics agents.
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

public class CjrlDetailActivity extends Activity{
	
	private MyClickListener listener;
	
	/**
	 * Row of Constants.CJRL_WEEK_DEATIL picked by initIntent; it is read only once, in that same
	 * call, to fill the text views.
	 */
	private String[] resString = null;
	
	private TextView cjrl_detail_top_title;
	private TextView cjrl_detail_top_context;
	private TextView cjrl_detail_center_title;
	private TextView cjrl_detail_center_context;
	private TextView cjrl_detail_bottom_title;
	private TextView cjrl_detail_bottom_context;
	
	private TextView tools_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjrl_weed_detail);
		initViews();
		// Must run after initViews, since setTextValues writes into the TextView fields that
		// initViews looks up.
		initIntent();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		// This screen has no right-hand toolbar action, so that view is set to GONE and takes up
		// no layout space.
		findViewById(R.id.tools_right_tv).setVisibility(View.GONE);
		
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.assistants_chanjianrili_tv));
		
		cjrl_detail_top_title = (TextView)findViewById(R.id.cjrl_detail_top_title);
		cjrl_detail_top_context = (TextView)findViewById(R.id.cjrl_detail_top_context);
		cjrl_detail_center_title = (TextView)findViewById(R.id.cjrl_detail_center_title);
		cjrl_detail_center_context = (TextView)findViewById(R.id.cjrl_detail_center_context);
		cjrl_detail_bottom_title = (TextView)findViewById(R.id.cjrl_detail_bottom_title);
		cjrl_detail_bottom_context = (TextView)findViewById(R.id.cjrl_detail_bottom_context);
	}
	
	/**
	 * Expects at least six entries laid out as three title and body pairs: indexes 0 and 1 fill
	 * the top section, 2 and 3 the center, and 4 and 5 the bottom.
	 */
	private void setTextValues(String[] res){
		cjrl_detail_top_title.setText(res[0]);
		cjrl_detail_top_context.setText(res[1]);
		cjrl_detail_center_title.setText(res[2]);
		cjrl_detail_center_context.setText(res[3]);
		cjrl_detail_bottom_title.setText(res[4]);
		cjrl_detail_bottom_context.setText(res[5]);
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		String str = intent.getAction();
		if(!TextUtils.isEmpty(str)){
			// Each of the eleven action names selects the row one below its week number; for
			// example CJRL_ACTION_3WEEK picks index 2. Matching is exact and case-sensitive
			// through String.equals.
			if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_1WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[0];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_2WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[1];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_3WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[2];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_4WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[3];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_5WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[4];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_6WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[5];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_7WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[6];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_8WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[7];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_9WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[8];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_10WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[9];
			}else if(str.equals("com.selvebex.pregnantarticles.CJRL_ACTION_11WEEK")){
				resString = Constants.CJRL_WEEK_DEATIL[10];
			}
		}
		setTextValues(resString);
	}

	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				switch(v.getId()){
				case R.id.tools_back_ib:
					// Finishing this activity returns to whichever screen launched it.
					CjrlDetailActivity.this.finish();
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
