/*
 * Shows one picker screen for the mother's birth date, height or weight, chosen by the int "type"
 * extra, which defaults to age. All three pickers sit in one layout. initViews wires each picker's
 * change listener to update the value labels, and its confirm button to save that value into the
 * user data and finish. initIntent then hides the other two pickers and fills the label from the
 * visible picker's current value. It must run after initViews, because it uses the picker fields
 * set there.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.Picker_Age;
import com.selvebex.pregnantarticles.views.Picker_Height;
import com.selvebex.pregnantarticles.views.Picker_Weight;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SettingPickerActivity extends Activity {
	/**
	 * These values are what callers put in the "type" extra to choose the picker.
	 */
	public static final int SETTING_PICKER_TYPE_AGE = 791201;
	public static final int SETTING_PICKER_TYPE_HEIGHT = 791202;
	public static final int SETTING_PICKER_TYPE_WEIGHT = 791203;
	
	private TitleView mTitleView;
	
	private int type = SETTING_PICKER_TYPE_AGE;
	
	private TextView setting_picker_value_tv;
	private TextView setting_picker_cvalue_tv;
	private Picker_Age age_picker;
	private Picker_Height height_picker;
	private Picker_Weight weight_picker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_picker);
		initViews();
		initIntent();
	}
	
	private void initViews() {
		mTitleView = (TitleView)findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.settings_account_tv));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
		
		setting_picker_value_tv=(TextView) findViewById(R.id.setting_picker_value_tv);
		setting_picker_cvalue_tv=(TextView) findViewById(R.id.setting_picker_cvalue_tv);
		age_picker=(Picker_Age) findViewById(R.id.setting_age_picker);
		age_picker.setOnTimeChangeListener(new Picker_Age.OnTimeChangeListener() {
			
			@Override
			public void onTimeChange(Picker_Age picker, int newYear, int newMonth,
					int newDay) {
				// Month and day are zero-padded, so month 3 and day 7 show as "03" and "07".
				setting_picker_value_tv.setText(newYear+"."+String.format("%02d", newMonth)+"."+String.format("%02d", newDay));
				// The second label shows the age CommonUtil derives from the picker's time string,
				// not from the three numbers passed in.
				setting_picker_cvalue_tv.setText(CommonUtil.getSettingAge(age_picker.getTimeString()));
			}
		});
		height_picker=(Picker_Height) findViewById(R.id.setting_height_picker);
		height_picker.setOnHeightChangeListener(new Picker_Height.OnHeightChangeListener() {
			
			@Override
			public void onHeightChange(Picker_Height picker, int newHeight) {
				setting_picker_value_tv.setText(newHeight+"cm");
			}
		});
		weight_picker=(Picker_Weight) findViewById(R.id.setting_weight_picker);
		weight_picker.setOnWeightChangeListener(new Picker_Weight.OnWeightChangeListener() {
			
			@Override
			public void onWeightChange(Picker_Weight picker, int newWeightF,
					float newWeightB) {
				// The whole part plus the tenths digit: 60 and 5 give 60 + 0.5, shown as "60.5kg".
				setting_picker_value_tv.setText((newWeightF+newWeightB/10.0f)+"kg");
			}
		});
		// Each picker contains its own confirm_ib, so searching inside the picker finds that
		// picker's button and not the others'.
		age_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String time=age_picker.getTimeString();
				String timeString=time;
				UserConfig.getUserData().setBirthDayMamaString(timeString);
				finish();
			}
		});
		height_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the picker's value at confirm time is saved; changes shown in the label are
				// not stored until then.
				UserConfig.getUserData().setHeightMama(height_picker.getUserHeight());
				finish();
			}
		});
		weight_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserConfig.getUserData().setWeightMama(weight_picker.getUserWeight());
				finish();
			}
		});
	}
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			finish();
		}
	};
	
	private void initIntent() {
		Intent intent = getIntent();
		// Without the extra, the screen opens as the age picker.
		type = intent.getIntExtra("type", SETTING_PICKER_TYPE_AGE);
		switch (type) {
		case SETTING_PICKER_TYPE_AGE:
			age_picker.setVisibility(View.VISIBLE);
			height_picker.setVisibility(View.GONE);
			weight_picker.setVisibility(View.GONE);
			// The dashes in the time string become dots, matching the format the change listener
			// writes.
			setting_picker_value_tv.setText(age_picker.getTimeString().replaceAll("-", "."));
			setting_picker_cvalue_tv.setText(CommonUtil.getSettingAge(age_picker.getTimeString()));
			break;
		case SETTING_PICKER_TYPE_HEIGHT:
			age_picker.setVisibility(View.GONE);
			height_picker.setVisibility(View.VISIBLE);
			weight_picker.setVisibility(View.GONE);
			setting_picker_value_tv.setText(height_picker.getUserHeight()+"cm");
			break;
		case SETTING_PICKER_TYPE_WEIGHT:
			age_picker.setVisibility(View.GONE);
			height_picker.setVisibility(View.GONE);
			weight_picker.setVisibility(View.VISIBLE);
			setting_picker_value_tv.setText(weight_picker.getUserWeight()+"kg");
			break;
		// An unknown type leaves all pickers as laid out and the labels unset.
		default:
			break;
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
