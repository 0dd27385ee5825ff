/*
 * Lists four sections, and each opens ZyzXsrDetailActivity with a different intent action that
 * tells the detail screen which section to show. The back button finishes the activity, and
 * onResume/onPause report the page to the MobclickAgent and TCAgent analytics SDKs.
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

public class ZyzXsrActivity extends Activity {
	private TextView tools_title_tv;
	private MyClickListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyz_xsr);
		initViews();
	}

	private void initViews() {
		listener = new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.zyz_xsehl_tv));
		// These four rows share one listener, which tells them apart by view id.
		findViewById(R.id.zyz_xsr_hl_ly).setOnClickListener(listener);
		findViewById(R.id.zyz_xsr_wy_ly).setOnClickListener(listener);
		findViewById(R.id.zyz_xsr_sm_ly).setOnClickListener(listener);
		findViewById(R.id.zyz_xsr_jb_ly).setOnClickListener(listener);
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

	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
            // Built before the switch, so each row's case only has to set its action before
            // starting the detail screen; the back case never uses it.
            Intent intent = new Intent(ZyzXsrActivity.this, ZyzXsrDetailActivity.class);
			switch (v.getId()) {
			// There is no default case, so a click from any view not listed here does nothing.
			case R.id.tools_back_ib:
				finish();
				break;
			case R.id.zyz_xsr_hl_ly:
                // The detail activity receives only this action string, with no extras.
                intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_HL");
                startActivity(intent);

                break;
            case R.id.zyz_xsr_wy_ly:
                intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_WY");
                startActivity(intent);

                break;
            case R.id.zyz_xsr_sm_ly:
                intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_SM");
                startActivity(intent);

                break;
            case R.id.zyz_xsr_jb_ly:
                intent.setAction("com.selvebex.pregnantarticles.ZYZ_ACTION_JB");
                startActivity(intent);

                break;

			}
		}
	}

}
