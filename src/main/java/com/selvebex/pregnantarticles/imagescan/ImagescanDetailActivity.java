/*
 * Shows a grid of image paths passed in the launching intent and returns the user's pick to the
 * caller through setResult. The intent action picks single or multi mode. The mode sets whether
 * ChildAdapter shows checkboxes and which result code a tap on an item returns. The system back
 * key and the toolbar back button both return 800110 with no data. MobclickAgent and TCAgent are
 * told when the screen resumes and pauses.
 */
package com.selvebex.pregnantarticles.imagescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvebex.pregnantarticles.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ImagescanDetailActivity extends Activity {

	private ChildAdapter adapter;
	private GridView mGridView;
	private List<String> list;
	private Intent intent;
	private String action;

	private boolean isShowCheckBox = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imagescan_detail);

		findViewById(R.id.tools_back_ib).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(800110);
						finish();
					}
				});

		((TextView) findViewById(R.id.tools_title_tv)).setText(getString(R.string.dxjl_pickphoto_tv));
		findViewById(R.id.tools_right_tv).setVisibility(View.GONE);
		mGridView = (GridView) findViewById(R.id.child_grid);
		intent = getIntent();
		action = intent.getAction();

		// Any other action leaves isShowCheckBox false, the same as single mode.
		if (action
				.equals("com.selvebex.pregnantarticles.util.SINGLE_ACTION")) {

			isShowCheckBox = false;
		} else if (action
				.equals("com.selvebex.pregnantarticles.util.MULTI_ACTION")) {

			isShowCheckBox = true;
		}
		// The adapter gets this same list object, and the click handler indexes it by position, so
		// both see the same entries.
		list = intent.getStringArrayListExtra("data");
		adapter = new ChildAdapter(this, list, mGridView, isShowCheckBox);
		mGridView.setAdapter(adapter);
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Toast.makeText(ImagescanDetailActivity.this,
								"你点击了:" + list.get(position), Toast.LENGTH_SHORT).show();
						// In single mode the tapped path is returned under the "path" extra with
						// code 800108. In multi mode an intent with no extras is returned with
						// code 800109. For any other action no result is set before the screen
						// finishes.
						if (action
								.equals("com.selvebex.pregnantarticles.util.SINGLE_ACTION")) {
							Intent intent = new Intent();
							intent.putExtra("path", list.get(position));
							setResult(800108, intent);
						} else {
							if (action
									.equals("com.selvebex.pregnantarticles.util.MULTI_ACTION")) {
								Intent intent = new Intent();
								setResult(800109, intent);
							}
						}
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		setResult(800110);
		finish();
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

}
