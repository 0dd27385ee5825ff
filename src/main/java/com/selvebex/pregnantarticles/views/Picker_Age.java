/*
 * Three-wheel year, month and day picker. Years run from 1970 to 2014 by default, and the wheels
 * start at 1990-06-15. All three wheels share one listener. On any change it recomputes the day
 * range for the selected year and month, then reports the values to an optional
 * OnTimeChangeListener. Callers read the result through the getters or as a yyyy-MM-dd string.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.selvebex.pregnantarticles.R;

import java.util.Arrays;
import java.util.List;

@RemoteViews.RemoteView
public class Picker_Age extends RelativeLayout{
	private StyledNumberPicker mYearPicker;
	private StyledNumberPicker mMonthPicker;
	private StyledNumberPicker mDayPicker;
	/**
	 * 31-day months, stored as strings because lookups use String.valueOf(month). months_little
	 * holds the 30-day months, so only February reaches the fallback branch.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };

	List<String> list_big;
	List<String> list_little;

	private static int START_YEAR = 1970, END_YEAR = 2014;

	/** 创建一个选择器Listener */
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange() {
			// The day range is updated first so it matches the new year and month before the
			// values are reported.
			setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(Picker_Age.this, mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
			}
		}
	};
	private OnTimeChangeListener mOnTimeChangeListener = null;

	public Picker_Age(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_Age(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_Age(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_age_picker, this, true);
		mYearPicker = (StyledNumberPicker) findViewById(R.id.year_picker);
		mMonthPicker = (StyledNumberPicker) findViewById(R.id.month_picker);
		mDayPicker = (StyledNumberPicker) findViewById(R.id.day_picker);

		mYearPicker.setOnValueChangedListener(mValueChangeListener);
		mMonthPicker.setOnValueChangedListener(mValueChangeListener);
		mDayPicker.setOnValueChangedListener(mValueChangeListener);

		mYearPicker.setMaxValue(END_YEAR);
		mYearPicker.setMinValue(START_YEAR);

		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);

		// The June 1990 range is set before the wheels take that date, so day 15 lies inside it.
		setDayValue(1990, 6);
		mYearPicker.setValue(1990);
		mMonthPicker.setValue(6);
		mDayPicker.setValue(15);
	}

	public void setMinYear(int minYear) {
		mYearPicker.setMinValue(minYear);
	}

	public void setMaxYear(int maxYear) {
		mYearPicker.setMaxValue(maxYear);
	}

	public void setDefaultTime(int year, int month, int day) {
		// The range comes first so a day such as 29 for February 2012 fits the 29-day range.
		setDayValue(year, month);
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);
	}

	/**
	 * Example: month 4 gives 30 days. February 2000 gives 29 (divisible by 400), 1900 gives 28
	 * (divisible by 100 but not 400), and 1992 gives 29. Because && binds tighter than ||, the
	 * test reads "divisible by 4 and not by 100, or divisible by 400". Any month in neither list,
	 * including out-of-range values, gets February's range.
	 */
	private void setDayValue(int year, int month) {
		if (list_big.contains(String.valueOf(month))) {
			mDayPicker.setMaxValue(31);
			mDayPicker.setMinValue(1);
		} else if (list_little.contains(String.valueOf(month))) {
			mDayPicker.setMaxValue(30);
			mDayPicker.setMinValue(1);
		} else {
			// 二月
			if (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0))
				// 是闰年
				mDayPicker.setMaxValue(29);
			else
				// 不是闰年
				mDayPicker.setMaxValue(28);
			mDayPicker.setMinValue(1);
		}
	}

	public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
		mOnTimeChangeListener = onTimeChangeListener;
	}

	public int getYear() {
		return mYearPicker.getValue();
	}

	public int getMonth() {
		return mMonthPicker.getValue();
	}

	public int getDay() {
		return mDayPicker.getValue();
	}

	public String getTimeString() {
		// Month and day are zero-padded to two digits, so 1990, 6, 5 gives "1990-06-05".
		return new StringBuilder().append(mYearPicker.getValue()).append("-").append(String.format("%02d", mMonthPicker.getValue())).append("-").append(String.format("%02d", mDayPicker.getValue())).toString();
	}

	/**
	 * Receives the picker along with the 1-based month and day.
	 */
	public interface OnTimeChangeListener {
		public void onTimeChange(Picker_Age picker, int year, int month, int day);
	}
}
