/*
 * Shows a declaration screen on the same layout, with a styled title bar, a row labeled with a
 * fixed text, and the app version label. The distribution channel is read once from the manifest
 * meta-data during setup and shown in a toast after repeated taps on the version label.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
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
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SetDeclarationWebActivity extends Activity {
	/**
	 * Capped at seven by the version label's listener.
	 */
	private int count = 0;//记录在关于界面点击的次数、以此判断是否展示渠道号
	private String msg;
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
			}
		});
		View settings_icon = settings_item_declaration.findViewById(R.id.settings_icon);
		settings_icon.setVisibility(View.GONE);
		TextView settings_name = (TextView)settings_item_declaration.findViewById(R.id.settings_name);
		settings_name.setText("加丁妈妈声明");
		TextView tv_version = (TextView) findViewById(R.id.versionTv);
		tv_version.setText("V" + getVersion());
		
        try {
			ApplicationInfo appInfo = this.getPackageManager()
			            .getApplicationInfo(getPackageName(),
			                    PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// Non-string meta-data values become text through toString; with no meta-data or no
			// key, the channel stays null and the toast reports it as unknown.
			if (null != bundle && appInfo.metaData.containsKey("UMENG_CHANNEL")) {
				msg =  appInfo.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
     
        tv_version.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Seven taps are absorbed; the eighth and every later tap show the toast, because
				// count stops at seven.
				if(count < 7){
		        	count++;
		        	return;
		        }
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showMyToastCenter(SetDeclarationWebActivity.this, "来自渠道:" + msg);
				}else {
					ToastUtils.showMyToastCenter(SetDeclarationWebActivity.this, "来自渠道:未知");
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
			// The title bar's back button behaves like the back key.
			onBackPressed();
		}
	};
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics resume and pause calls are paired for session tracking.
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
