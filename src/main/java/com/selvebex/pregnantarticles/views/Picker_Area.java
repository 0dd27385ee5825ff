/*
 * Year, month and day picker for dates from 2013 up to the year after the current one, starting at
 * today's date. All three wheels share one listener that recomputes the day range for the chosen
 * month, then reports the values to an optional OnTimeChangeListener. Results are read through the
 * getters or as a yyyy-MM-dd string.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.selvebex.pregnantarticles.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RemoteViews.RemoteView
public class Picker_Area extends RelativeLayout {
	private StyledNumberPicker mYearPicker;
	private StyledNumberPicker mMonthPicker;
	private StyledNumberPicker mDayPicker;
	/**
	 * 31-day months as strings, matched with String.valueOf(month). months_little lists the 30-day
	 * months, and anything else is treated as February.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };

	List<String> list_big;
	List<String> list_little;

	/**
	 * Used only in initUI to read today's date.
	 */
	private Calendar mCalendar;

	private static int START_YEAR = 2013;
	/**
	 * Evaluated once when the class loads, so the upper bound is one past the year at load time
	 * and does not advance while the process keeps running.
	 */
	private static int END_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/** 创建一个选择器Listener */
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange() {
			// The range is recalculated before the values are reported, so listeners see the day
			// limits for the current month.
			setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(Picker_Area.this, mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
			}
		}
	};
	private OnTimeChangeListener mOnTimeChangeListener = null;

	public Picker_Area(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_Area(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_Area(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based. Adding one matches the 1 to 12 wheel, so January's 0
		// becomes 1.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shares the age picker's layout, so the wheel ids are the same.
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
		// The range for today's month is set before the values, so a date such as the 31st fits.
		setDayValue(year, month);

		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);
	}

	/**
	 * Example: month 11 gives 30 days. February 2016 gives 29, and February 2100 gives 28
	 * (divisible by 100 but not by 400).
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
		// Example: 2015, 3, 7 becomes "2015-03-07".
		return new StringBuilder().append(mYearPicker.getValue()).append("-").append(String.format("%02d", mMonthPicker.getValue())).append("-").append(String.format("%02d", mDayPicker.getValue())).toString();
	}

	/**
	 * Receives the picker along with the 1-based month and day.
	 */
	public interface OnTimeChangeListener {
		public void onTimeChange(Picker_Area picker, int year, int month, int day);
	}
}
