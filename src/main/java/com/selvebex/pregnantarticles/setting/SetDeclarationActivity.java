/*
 * Shows the about/declaration screen: a styled title bar with a back button, a row that opens the
 * declaration page in the in-app web view, and the app version label. The distribution channel is
 * read once from the manifest meta-data during setup and kept in a field. It is shown in a toast
 * only after repeated taps on the version label.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.TitleView;
import com.selvebex.pregnantarticles.ymkk.YmkkWebViewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SetDeclarationActivity extends Activity {
	private String msg;
	/**
	 * Taps are counted only up to seven; see the version label's listener.
	 */
	private int count = 0;//记录在关于界面点击的次数、以此判断是否展示渠道号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_declaration);
		initViews();
	}
	
	private void initViews() {
		TitleView view=(TitleView) findViewById(R.id.info_title);
				
		TitleView mTitleView = (TitleView) findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.settings_declaration_tv));
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);
		mTitleView.setTitleFont(Typeface.NORMAL);	
		
		View settings_item_declaration = findViewById(R.id.settings_item_declaration);
		settings_item_declaration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The web view activity receives the page address and title as "url" and "title"
				// extras.
				Intent intent = new Intent(SetDeclarationActivity.this,
						YmkkWebViewActivity.class);
				intent.putExtra("url", "http://www.app.example/pa/statement");
				intent.putExtra("title", getString(
						R.string.settings_declaration_tv));
				startActivity(intent);
			}
		});
		View settings_icon = settings_item_declaration.findViewById(R.id.settings_icon);
		settings_icon.setVisibility(View.GONE);
		TextView settings_name = (TextView)settings_item_declaration.findViewById(R.id.settings_name);
		settings_name.setText(getString(R.string.settings_declaration_tv));
		TextView tv_version = (TextView) findViewById(R.id.versionTv);
		// The version name comes from the package info, or a fallback text if that lookup fails.
		tv_version.setText("V" + getVersion());
		
        try {
			ApplicationInfo appInfo = this.getPackageManager()
			            .getApplicationInfo(getPackageName(),
			                    PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// The value is converted with toString because manifest meta-data may hold a number
			// instead of a string; without meta-data or without the key, the channel stays null.
			if (null != bundle && appInfo.metaData.containsKey("UMENG_CHANNEL")) {
				msg =  appInfo.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
     
        tv_version.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first seven taps only count; from the eighth tap on, count stays at seven,
				// so every tap shows the channel toast, or an unknown-channel text when none was
				// read.
				if(count < 7){
		        	count++;
		        	return;
		        }
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showMyToastCenter(SetDeclarationActivity.this, "来自渠道:" + msg);
				}else {
					ToastUtils.showMyToastCenter(SetDeclarationActivity.this, "来自渠道:未知");
				}
				
			}
		});
	}
	
	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "无版本信息";
		}
	}
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes the title bar's back button through the same path as the back key.
			onBackPressed();
		}
	};
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with the pause calls below for each analytics agent's session tracking.
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
