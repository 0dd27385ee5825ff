/*
 * Year, month and day picker with a title, for dates from 2006 up to the current year, starting at
 * today. All three wheels share one listener that recomputes the day range, then reports the
 * values to an optional OnTimeChangeListener. setTimeString loads a yyyy-MM-dd string into the
 * wheels, and getTimeString produces one from them.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RemoteViews.RemoteView
public class Picker_BirthDay extends RelativeLayout {
	private StyledNumberPicker mYearPicker;
	private StyledNumberPicker mMonthPicker;
	private StyledNumberPicker mDayPicker;
	/**
	 * Title label from the inflated layout. initUI finds it, and setTitle writes to it.
	 */
	private TextView pr_picker_title_tv;
	/**
	 * 31-day months as strings, matched with String.valueOf(month). months_little holds the 30-day
	 * months, and all other values are handled as February.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };

	List<String> list_big;
	List<String> list_little;

	private Calendar mCalendar;

	/**
	 * Lower year bound. The upper bound is the current year, set in initUI, so no future year can
	 * be chosen.
	 */
	private static int START_YEAR = 2006;

	/** 创建一个选择器Listener */
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange() {
			// The day range is refreshed before reporting, so the listener receives values within
			// the current month's limits.
			setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(Picker_BirthDay.this, mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
			}
		}
	};
	private OnTimeChangeListener mOnTimeChangeListener = null;

	public Picker_BirthDay(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_BirthDay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_BirthDay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		// Zero-based month plus one, so December's 11 becomes 12.
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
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

		// The maximum is read at construction, so it does not change while this view exists.
		mYearPicker.setMaxValue(year);
		mYearPicker.setMinValue(START_YEAR);

		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);
		// The range comes before the values so today's day always fits.
		setDayValue(year, month);

		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);
		// The lookup happens here, so setTitle works only after construction. If the layout has no
		// such id, setTitle throws NullPointerException.
		pr_picker_title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
	}

	public void setTitle(String title) {
		pr_picker_title_tv.setText(title);
	}

	/**
	 * Example: month 8 gives 31 days. February 2008 gives 29, and February 2010 gives 28.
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
		// Example: 2009, 12, 1 becomes "2009-12-01".
		return new StringBuilder().append(mYearPicker.getValue()).append("-").append(String.format("%02d", mMonthPicker.getValue())).append("-").append(String.format("%02d", mDayPicker.getValue())).toString();
	}

	public void setTimeString(String dateTime) {
		// A null or empty string leaves the wheels unchanged.
		if (!TextUtils.isEmpty(dateTime)) {
			Calendar mCal = Calendar.getInstance();
			// The string is turned into milliseconds with the yyyy-MM-dd pattern, then read back
			// through a Calendar in the default time zone.
			mCal.setTimeInMillis(CommonUtil.StringTime2LongTime("yyyy-MM-dd", dateTime));
			int year = mCal.get(Calendar.YEAR);
			// Example: "2010-03-09" yields month 2 from Calendar, so month is 3.
			int month = mCal.get(Calendar.MONTH) + 1;
			int day = mCal.get(Calendar.DAY_OF_MONTH);
			// The range is set before the values so the parsed day fits its month.
			setDayValue(year, month);

			mYearPicker.setValue(year);
			mMonthPicker.setValue(month);
			mDayPicker.setValue(day);
		}
	}

	/**
	 * Receives the picker along with the 1-based month and day.
	 */
	public interface OnTimeChangeListener {
		public void onTimeChange(Picker_BirthDay picker, int year, int month, int day);
	}
}
