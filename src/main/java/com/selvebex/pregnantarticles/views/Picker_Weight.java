/*
 * Picks a body weight as a whole part (35 to 99, default 50) and a tenths digit (0 to 9, default
 * 0) on two separate pickers. Changes on either picker go to its own listener, and each listener
 * reports the picker itself and both current values to OnWeightChangeListener. getUserWeight joins
 * the two parts as whole plus tenths over ten. setUserWeight splits a float using its decimal
 * string.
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
public class Picker_Weight extends RelativeLayout {
	private StyledNumberPicker weight_f_picker;

	private StyledNumberPickerFloat weight_b_picker;
	
	private TextView title_tv;

	private static int MIN_WEIGHT_F = 35;

	private static int MAX_WEIGHT_F = 99;

	private static int NORMAL_WEIGHT_F = 50;

	private static int MIN_WEIGHT_B = 0;

	private static int MAX_WEIGHT_B = 9;

	private static int NORMAL_WEIGHT_B = 0;
	
	/**
	 * Two listener fields are needed because the whole-part and tenths pickers use different
	 * listener interfaces; both report the same pair of values.
	 */
	private StyledNumberPickerFloat.OnValueChangeListener mValueChangeListener = new StyledNumberPickerFloat.OnValueChangeListener() {
		@Override
		public void onValueChange() {
			if (mOnWeightChangeListener != null) {
				mOnWeightChangeListener.onWeightChange(Picker_Weight.this,
						weight_f_picker.getValue(), weight_b_picker.getValue());
			}
		}
	};
	
	private StyledNumberPicker.OnValueChangeListener mIntValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange() {
            if (mOnWeightChangeListener != null) {
                mOnWeightChangeListener.onWeightChange(Picker_Weight.this,
                        weight_f_picker.getValue(), weight_b_picker.getValue());
            }
        }
    };

	public Picker_Weight(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_Weight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_Weight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_weight_picker, this, true);
		title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
		weight_f_picker = (StyledNumberPicker) findViewById(R.id.weight_f_picker);
		weight_b_picker = (StyledNumberPickerFloat) findViewById(R.id.weight_b_picker);

		weight_f_picker.setOnValueChangedListener(mIntValueChangeListener);
		weight_b_picker.setOnValueChangedListener(mValueChangeListener);

		// The maximum is set before the minimum and value, and the tenths picker is configured the
		// same way.
		weight_f_picker.setMaxValue(MAX_WEIGHT_F);
		weight_f_picker.setMinValue(MIN_WEIGHT_F);
		weight_f_picker.setValue(NORMAL_WEIGHT_F);
		weight_b_picker.setMaxValue(MAX_WEIGHT_B);
		weight_b_picker.setMinValue(MIN_WEIGHT_B);
		weight_b_picker.setValue(NORMAL_WEIGHT_B);
	}
	
	public void setTitle(String title){
		title_tv.setText(title);
	}

	/**
	 * Only the whole-part bounds can be changed; the tenths digit always stays 0 to 9.
	 */
	public void setMinWeight(int value) {
		weight_f_picker.setMinValue(value);
	}

	public void setMaxWeight(int value) {
		weight_f_picker.setMaxValue(value);
	}

	/**
	 * Sets only the whole part and leaves the tenths digit unchanged.
	 */
	public void setDefaultWeight(int value) {
		weight_f_picker.setValue(value);
	}

	private OnWeightChangeListener mOnWeightChangeListener = null;

	public void setOnWeightChangeListener(OnWeightChangeListener listener) {
		this.mOnWeightChangeListener = listener;
	}

	public float getUserWeight() {

		// For example, whole part 62 and tenths 5 give 62 + 5 / 10f = 62.5.
		return weight_f_picker.getValue() + weight_b_picker.getValue() / 10f;

	}

	/**
	 * Splits the decimal text of the float, taking the digits before the dot and only the first
	 * digit after it, so the value is truncated rather than rounded: 62.57f gives "62.57", then 62
	 * and 5. A whole float such as 60f prints as "60.0" and gives 60 and 0. The else branch covers
	 * text with no dot, such as "NaN".
	 */
	public void setUserWeight(float weight) {
		int weight_f = 0;
		int weight_b = 0;
		String weight_string = String.valueOf(weight);
		if (weight_string.contains(".")) {
			String weight_string_f = weight_string.substring(0, weight_string
					.indexOf("."));
			String weight_string_b = weight_string.substring(weight_string
					.indexOf(".") + 1, weight_string.indexOf(".") + 2);
			weight_f = Integer.valueOf(weight_string_f);
			weight_b = Integer.valueOf(weight_string_b);
		} else {
			weight_f = (int) weight;
		}
		weight_f_picker.setValue(weight_f);
		weight_b_picker.setValue(weight_b);
	}

	public interface OnWeightChangeListener {
		public void onWeightChange(Picker_Weight picker, int value_f,
				float value_b);
	}
}
