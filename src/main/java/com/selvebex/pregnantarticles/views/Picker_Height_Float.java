/*
 * Builds a height from two pickers: a whole-number part from 140 to 220 and a single decimal digit
 * from 0 to 9, combined as whole plus digit/10. Each picker has its own listener object, because
 * the two pickers take different listener types, but both send the same pair of values to one
 * OnHeightChangeListener. setUserHeight splits a float through its decimal text into the two
 * pickers, and getUserHeight rebuilds it. The bound and default setters act only on the
 * whole-number picker.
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
public class Picker_Height_Float extends RelativeLayout {

	private static int MIN_HEIGHT_F = 140;
	private static int MAX_HEIGHT_F = 220;
	private static int NORMAL_HEIGHT_F = 160;

	private StyledHundredNumberPicker height_f_picker;

	/**
	 * Bounds for the tenths digit; 0 to 9 covers one decimal place.
	 */
	private static int MIN_HEIGHT_B = 0;
	private static int MAX_HEIGHT_B = 9;
	private static int NORMAL_HEIGHT_B = 0;

	private StyledNumberPickerFloat height_b_picker;

	private TextView title_tv;

	public Picker_Height_Float(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_Height_Float(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_Height_Float(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_height_float_picker, this, true);
		title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);

		height_f_picker = (StyledHundredNumberPicker) findViewById(R.id.height_f_picker);
		height_b_picker = (StyledNumberPickerFloat) findViewById(R.id.height_b_picker);

		// The whole-number picker takes a StyledNumberPicker listener, while the digit picker
		// takes a StyledNumberPickerFloat one, hence the two listener fields.
		height_f_picker.setOnValueChangedListener(mIntValueChangeListener);
		height_b_picker.setOnValueChangedListener(mValueChangeListener);

		height_f_picker.setMaxValue(MAX_HEIGHT_F);
		height_f_picker.setMinValue(MIN_HEIGHT_F);
		height_f_picker.setValue(NORMAL_HEIGHT_F);

		height_b_picker.setMaxValue(MAX_HEIGHT_B);
		height_b_picker.setMinValue(MIN_HEIGHT_B);
		height_b_picker.setValue(NORMAL_HEIGHT_B);
	}

	public void setTitle(String title) {
		title_tv.setText(title);
	}

	public void setMinHeight(int min) {
		height_f_picker.setMinValue(min);
	}

	public void setMaxHeight(int max) {
		height_f_picker.setMaxValue(max);
	}

	public void setDefaultHeight(int defaultValue) {
		height_f_picker.setValue(defaultValue);
	}

	/**
	 * Fires when the digit picker changes and sends the current whole-number part together with
	 * the digit.
	 */
	private StyledNumberPickerFloat.OnValueChangeListener mValueChangeListener = new StyledNumberPickerFloat.OnValueChangeListener() {
		public void onValueChange() {
			if (mOnHeightChangeListener != null) {
				mOnHeightChangeListener.onHeightChange(
						Picker_Height_Float.this, height_f_picker.getValue(),
						height_b_picker.getValue());
			}
		}
	};

	/**
	 * Fires when the whole-number picker changes and sends the same pair as the digit listener, so
	 * the callback always receives both parts.
	 */
	private StyledNumberPicker.OnValueChangeListener mIntValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		public void onValueChange() {
			if (mOnHeightChangeListener != null) {
				mOnHeightChangeListener.onHeightChange(
						Picker_Height_Float.this, height_f_picker.getValue(),
						height_b_picker.getValue());
			}
		}
	};

	/**
	 * The callback used to indicate the user changes the height.
	 */
	public interface OnHeightChangeListener {
		/**
		 * Called upon a change of the integer or decimal part of the height.
		 * 
		 * @param view
		 *            The view associated with this listener.
		 * @param height_f
		 *            The integer part that was set.
		 * @param height_b
		 *            The decimal digit that was set.
		 */
		void onHeightChange(Picker_Height_Float view, int height_f,
				float height_b);
	}

	private OnHeightChangeListener mOnHeightChangeListener = null;

	public void setOnHeightChangeListener(OnHeightChangeListener listener) {
		this.mOnHeightChangeListener = listener;
	}

	/**
	 * Splits the value at the dot in String.valueOf(value). For example, 165.5f gives "165.5", so
	 * 165 goes to the whole-number picker and 5 to the digit picker; 160f gives "160.0", so 160
	 * and 0. If the text has no dot, the value is cast to int and the digit stays 0.
	 */
	public void setUserHeight(float value) {
		String valueString = String.valueOf(value);
		int valueF = 0;
		int valueB = 0;
		if (valueString.contains(".")) {
			String valueStringF = valueString.substring(0,
					valueString.indexOf("."));
			String valueStringB = valueString.substring(
					valueString.indexOf(".") + 1, valueString.length());
			valueF = Integer.valueOf(valueStringF);
			valueB = Integer.valueOf(valueStringB);
		} else {
			valueF = (int) value;
		}
		height_f_picker.setValue(valueF);
		height_b_picker.setValue(valueB);
	}

	/**
	 * Dividing by 10.0f keeps the digit as a fraction: 165 and 5 give 165.5, whereas integer
	 * division by 10 would drop it.
	 */
	public float getUserHeight() {
		return height_f_picker.getValue() + height_b_picker.getValue() / 10.0f;
	}

}
