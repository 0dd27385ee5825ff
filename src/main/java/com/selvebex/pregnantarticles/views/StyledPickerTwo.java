/*
 * Shows a two-column number picker for one kind of measurement, chosen by type: an integer left
 * column, plus either a single-digit decimal column or, for blood pressure, a second integer
 * column. A caller first calls initUI(int) or initUI(int, ArrayList). That call sets titles,
 * units, ranges, visibility and a start value, and stores the type in mType. getValue and
 * getBPValue later read the columns according to that stored type. A change in any column goes
 * through one of two inner listeners to a single OnTimeChangeListener, which receives the left
 * value and the decimal-column value.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.CjdaData;

import java.util.ArrayList;

@RemoteViews.RemoteView
public class StyledPickerTwo extends RelativeLayout {
	/**
	 * Integer part of every measurement; its range and start value are reset for each type.
	 */
	private StyledHundredNumberPicker mLeftPicker;
	/**
	 * Single-digit decimal column, set to 0..9 for the kinds that use it, so its value counts
	 * tenths.
	 */
	private StyledNumberPickerFloat mRightFPicker;
	/**
	 * Second integer column, made visible only for blood pressure, where it holds the diastolic
	 * value.
	 */
	private StyledHundredNumberPicker mRightHPicker;
	private StyledTextView left_unit, right_unit;
	/**
	 * Type last passed to an initUI(int...) overload; getValue and getBPValue switch on it to
	 * decide which columns to read.
	 */
	private int mType;
	private TextView left_title, right_title;

	public StyledPickerTwo(Context context) {
		super(context);
		initUI(context);
	}

	public StyledPickerTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public StyledPickerTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * Inflates the picker layout into this view itself (attach set to true) and wires the
	 * listeners, with one int listener serving both integer pickers. Every field is assigned only
	 * here, so this must run before the other methods.
	 */
	protected void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_picker_cjda_two, this, true);
		mLeftPicker = (StyledHundredNumberPicker) findViewById(R.id.left_picker);
		mRightFPicker = (StyledNumberPickerFloat) findViewById(R.id.right_f_picker);
		mRightHPicker = (StyledHundredNumberPicker) findViewById(R.id.right_h_picker);
		left_unit = (StyledTextView) findViewById(R.id.left_unit);
		right_unit = (StyledTextView) findViewById(R.id.right_unit);
		left_title = (TextView) findViewById(R.id.left_title);
		right_title = (TextView) findViewById(R.id.right_title);
		mLeftPicker.setOnValueChangedListener(mIntValueChangeListener);
		mRightFPicker.setOnValueChangedListener(mValueChangeListener);
		mRightHPicker.setOnValueChangedListener(mIntValueChangeListener);
	}

	/**
	 * Sets the layout for type with fixed start values, for example 50 on the left for weight, or
	 * 125 and 75 for blood pressure. A type that matches no case leaves the columns unchanged but
	 * is still stored in mType.
	 */
	public void initUI(int type) {
		this.mType = type;
		switch (type) {
		case ClickKLineView.CJDA_TYPE_WEIGHT:
			left_title.setText("体重");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(99);
			mLeftPicker.setMinValue(30);
			mLeftPicker.setValue(50);
			mRightFPicker.setMaxValue(9);
			mRightFPicker.setMinValue(0);
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("kg");
			left_unit.setVisibility(View.GONE);
			break;
		case ClickKLineView.CJDA_TYPE_BP:
			left_title.setText("收缩压");
			right_title.setVisibility(View.VISIBLE);
			right_title.setText("舒张压");
			mRightHPicker.setVisibility(View.VISIBLE);
			mRightFPicker.setVisibility(View.GONE);
			mLeftPicker.setMaxValue(180);
			mLeftPicker.setMinValue(70);
			mLeftPicker.setValue(125);
			mRightHPicker.setMaxValue(110);
			mRightHPicker.setMinValue(40);
			mRightHPicker.setValue(75);
			left_unit.setVisibility(View.VISIBLE);
			left_unit.setText("mmhg");
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("mmhg");
			break;
		case ClickKLineView.CJDA_TYPE_FHR:
			left_title.setText("胎心率");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(200);
			mLeftPicker.setMinValue(80);
			mLeftPicker.setValue(145);
			left_unit.setVisibility(View.VISIBLE);
			left_unit.setText("次/分");
			mRightFPicker.setVisibility(View.GONE);
			right_unit.setVisibility(View.GONE);
			break;
		case ClickKLineView.CJDA_TYPE_FUH:
			left_title.setText("宫高");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(40);
			mLeftPicker.setMinValue(10);
			mLeftPicker.setValue(20);
			mRightFPicker.setMaxValue(9);
			mRightFPicker.setMinValue(0);
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("cm");
			left_unit.setVisibility(View.GONE);
			break;
		case ClickKLineView.CJDA_TYPE_AC:
			left_title.setText("腹围");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(149);
			mLeftPicker.setMinValue(50);
			mLeftPicker.setValue(80);
			mRightFPicker.setMaxValue(9);
			mRightFPicker.setMinValue(0);
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("cm");
			left_unit.setVisibility(View.GONE);
			break;
		}
		// Requests a redraw after the visibility and text changes; postInvalidate may also be
		// called off the UI thread.
		postInvalidate();
	}

	/**
	 * Same setup as initUI(int), but seeds the start values from the last element of datas, so the
	 * most recent record is shown first. A null or empty list falls back to the fixed defaults.
	 * The int cast drops any fraction, so a last value of 62.8 shows 62 in the left column for
	 * weight; the decimal column is not seeded.
	 */
	public void initUI(int type, ArrayList<CjdaData> datas) {
		this.mType = type;
		switch (type) {
		case ClickKLineView.CJDA_TYPE_WEIGHT:
			left_title.setText("体重");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(99);
			mLeftPicker.setMinValue(30);
			mLeftPicker.setValue(datas != null && !datas.isEmpty() ? (int) datas
					.get(datas.size() - 1).getValue() : 50);
			mRightFPicker.setMaxValue(9);
			mRightFPicker.setMinValue(0);
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("kg");
			left_unit.setVisibility(View.GONE);
			break;
		case ClickKLineView.CJDA_TYPE_BP:
			left_title.setText("收缩压");
			right_title.setVisibility(View.VISIBLE);
			right_title.setText("舒张压");
			mRightHPicker.setVisibility(View.VISIBLE);
			mRightFPicker.setVisibility(View.GONE);
			mLeftPicker.setMaxValue(180);
			mLeftPicker.setMinValue(70);
			mLeftPicker.setValue(datas != null && !datas.isEmpty() ? (int) datas
					.get(datas.size() - 1).getValue() : 125);
			mRightHPicker.setMaxValue(110);
			mRightHPicker.setMinValue(40);
			// For blood pressure, getValue1 of the same last record seeds the diastolic column, so
			// a record of 130 and 85 shows 130 | 85.
			mRightHPicker.setValue(datas != null && !datas.isEmpty() ? (int) datas
					.get(datas.size() - 1).getValue1() : 75);
			left_unit.setVisibility(View.VISIBLE);
			left_unit.setText("mmhg");
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("mmhg");
			break;
		case ClickKLineView.CJDA_TYPE_FHR:
			left_title.setText("胎心率");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(200);
			mLeftPicker.setMinValue(80);
			mLeftPicker.setValue(datas != null && !datas.isEmpty() ? (int) datas
					.get(datas.size() - 1).getValue() : 145);
			left_unit.setVisibility(View.VISIBLE);
			left_unit.setText("次/分");
			mRightFPicker.setVisibility(View.GONE);
			right_unit.setVisibility(View.GONE);
			break;
		case ClickKLineView.CJDA_TYPE_FUH:
			left_title.setText("宫高");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(39);
			mLeftPicker.setMinValue(10);
			mLeftPicker.setValue(datas != null && !datas.isEmpty() ? (int) datas
					.get(datas.size() - 1).getValue() : 20);
			mRightFPicker.setMaxValue(9);
			mRightFPicker.setMinValue(0);
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("cm");
			left_unit.setVisibility(View.GONE);
			break;
		case ClickKLineView.CJDA_TYPE_AC:
			left_title.setText("腹围");
			right_title.setVisibility(View.GONE);
			mRightHPicker.setVisibility(View.GONE);
			mRightFPicker.setVisibility(View.VISIBLE);
			mLeftPicker.setMaxValue(149);
			mLeftPicker.setMinValue(50);
			mLeftPicker.setValue(datas != null && !datas.isEmpty() ? (int) datas
					.get(datas.size() - 1).getValue() : 80);
			mRightFPicker.setMaxValue(9);
			mRightFPicker.setMinValue(0);
			right_unit.setVisibility(View.VISIBLE);
			right_unit.setText("cm");
			left_unit.setVisibility(View.GONE);
			break;
		}
		postInvalidate();
	}

	/**
	 * Fires when the decimal column changes and passes 0 as the time argument, along with the
	 * current left and decimal values.
	 */
	private StyledNumberPickerFloat.OnValueChangeListener mValueChangeListener = new StyledNumberPickerFloat.OnValueChangeListener() {

		@Override
		public void onValueChange() {
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(StyledPickerTwo.this, 0,
						mLeftPicker.getValue(), mRightFPicker.getValue());
			}
		}
	};

	/**
	 * Shared by both integer columns, so a change in either one reports the same left and
	 * decimal-column values as the decimal listener.
	 */
	private StyledNumberPicker.OnValueChangeListener mIntValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange() {
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(StyledPickerTwo.this, 0,
						mLeftPicker.getValue(), mRightFPicker.getValue());
			}
		}
	};

	/**
	 * Null until setOnTimeChangeListener is called; both inner listeners check for null and stay
	 * silent until then.
	 */
	private OnTimeChangeListener mOnTimeChangeListener = null;

	/**
	 * Combines the columns as integer plus tenths: left 52 and decimal 3 give 52 + 3/10f = 52.3.
	 * For heart rate only the left column counts. Blood pressure and unmatched types return -1,
	 * and blood pressure is read through getBPValue instead.
	 */
	public float getValue() {
		float value = -1;
		switch (mType) {
		case ClickKLineView.CJDA_TYPE_WEIGHT:
			value = mLeftPicker.getValue() + mRightFPicker.getValue() / 10f;
			break;
		case ClickKLineView.CJDA_TYPE_BP:
			mLeftPicker.setMaxValue(180);
			mRightHPicker.setMaxValue(110);
			break;
		case ClickKLineView.CJDA_TYPE_FHR:
			value = mLeftPicker.getValue();
			break;
		case ClickKLineView.CJDA_TYPE_FUH:
			value = mLeftPicker.getValue() + mRightFPicker.getValue() / 10f;
			break;
		case ClickKLineView.CJDA_TYPE_AC:
			value = mLeftPicker.getValue() + mRightFPicker.getValue() / 10f;
			break;
		}
		return value;
	}
	
	/**
	 * Returns {systolic, diastolic} from the two integer columns, for example {125, 75} after
	 * initUI(int) for blood pressure. For any other type both entries stay 0.0 from array
	 * creation.
	 */
	public float[] getBPValue() {
		float[] value = new float[2];
		switch (mType) {
		case ClickKLineView.CJDA_TYPE_BP:
			mLeftPicker.setMaxValue(180);
			mRightHPicker.setMaxValue(110);
			value[0] = mLeftPicker.getValue();
			value[1] = mRightHPicker.getValue();
			break;
		}
		return value;
	}

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		mOnTimeChangeListener = listener;
	}

	/**
	 * Callback for column changes. This class always passes 0 as time; leftValue is the integer
	 * column and rightValue is the decimal column's digit, not yet divided by ten.
	 */
	public interface OnTimeChangeListener {
		public void onTimeChange(StyledPickerTwo view, float time,
				float leftValue, float rightValue);
	}

}
