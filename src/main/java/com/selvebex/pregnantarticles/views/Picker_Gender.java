/*
 * Wraps one number picker that offers two labelled choices, stored as values 1 and 2, under a
 * fixed title taken from resources. Both a user change and setDefaultGender update the cached
 * mGender and notify the optional OnGenderChangeListener. getGender returns that cached value,
 * which stays 0 until one of those two paths has run.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

@RemoteViews.RemoteView
public class Picker_Gender extends RelativeLayout {

	private TextView pr_picker_title_tv;
	
	private int mGender = 0;
	
	private StyledNumberPicker gender_picker;
	
	/**
	 * Labels shown in place of the numbers, in setDisplayedValues order: the first for value 1,
	 * the second for value 2.
	 */
	private String[] stringValues = {"男宝","女宝"};
	
	public Picker_Gender(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_Gender(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_Gender(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_gender_picker, this, true);
		
		pr_picker_title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
		pr_picker_title_tv.setText(getResources().getString(
				R.string.setting_child_gender_title_tv));
		
		gender_picker = (StyledNumberPicker) findViewById(R.id.gender_picker);
		// The range 1 to 2 holds exactly two entries, matching the two labels passed next.
		gender_picker.setMinValue(1);
		gender_picker.setMaxValue(2);
		gender_picker.setDisplayedValues(stringValues);
		gender_picker.setOnValueChangedListener(mValueChangeListener);
	}
	
	/**
	 * Sets both the picker and the cache, then notifies the listener directly. The switch has only
	 * a default branch, so every value passed in triggers the notification.
	 */
	public void setDefaultGender(int gender){
		this.mGender = gender;
		gender_picker.setValue(gender);
		switch (mGender) {
		default:
			if (mOnGenderChangeListener!= null) {
				mOnGenderChangeListener.onGenderChange(this.mGender);
			}
			break;
		}
	}
	
	public int getGender(){
		return mGender;
	}
	
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		public void onValueChange() {
			// The cache is updated before the listener runs, so a listener that calls getGender
			// sees the new value.
			mGender = gender_picker.getValue();
			if (mOnGenderChangeListener!= null) {
				mOnGenderChangeListener.onGenderChange(gender_picker.getValue());
			}
		}
	};
	
	public void setOnGenderChangeListener(OnGenderChangeListener listener){
		this.mOnGenderChangeListener = listener;
	}
	
	private OnGenderChangeListener mOnGenderChangeListener = null;
	
	
	/**
	 * The callback used to indicate the user changes the gender.
	 */
	public interface OnGenderChangeListener {
		/**
		 * Called upon a gender change.
		 * 
		 * @param gender
		 *            The gender that was set.
		 */
		void onGenderChange(int gender);
	}
}
