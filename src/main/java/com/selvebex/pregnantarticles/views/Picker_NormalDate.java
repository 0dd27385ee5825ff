/*
 * Year, month and day pickers for a general date, shown in the age-picker layout, with a title
 * that only setTitle sets. Starting from today's date, a change on any picker recomputes how many
 * days the selected month has, including February in leap years, and then passes the three values
 * to an optional OnTimeChangeListener. The date can be set or read as separate numbers or as
 * "yyyy-MM-dd" text. The year bounds default to 2014 through the next year and can be moved.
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

/**
 * 
 * @Title Picker_NormalDate.java
 * @Package com.selvebex.pregnantarticles.views
 * @Description 年月日时间选择器
 * 
 */
@RemoteViews.RemoteView
public class Picker_NormalDate extends RelativeLayout {

	private static int START_YEAR = 2014;
	/**
	 * Computed once at class initialisation and shared by all instances, so the last year offered
	 * is the class-load year plus one.
	 */
	private static int END_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private StyledNumberPicker mYearPicker = null;
	private StyledNumberPicker mMonthPicker = null;
	private StyledNumberPicker mDayPicker = null;

	@SuppressWarnings("unused")
	private Calendar mCalendar;
	
	private TextView title_tv;

	/**
	 * The 31-day and 30-day months as text; setDayValue looks up the month as a string, and
	 * February falls through to the leap-year branch.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	List<String> list_big;
	List<String> list_little;

	public Picker_NormalDate(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_NormalDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_NormalDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * Reads today's date, inflates the layout into this view, attaches one listener to all three
	 * pickers, then sets their bounds and values. The pickers must be looked up before setDayValue
	 * runs, because it writes to mDayPicker.
	 */
	private void initUI(Context context) {
		// get current date
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);

		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_age_picker, this, true);

		// Looked up here so that setTitle can use it.
		title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
		
		mYearPicker = (StyledNumberPicker) findViewById(R.id.year_picker);
		mMonthPicker = (StyledNumberPicker) findViewById(R.id.month_picker);
		mDayPicker = (StyledNumberPicker) findViewById(R.id.day_picker);

		mYearPicker.setOnValueChangedListener(mValueChangeListener);
		mMonthPicker.setOnValueChangedListener(mValueChangeListener);
		mDayPicker.setOnValueChangedListener(mValueChangeListener);

		// Max before min, giving 2014 to next year.
		mYearPicker.setMaxValue(END_YEAR);
		mYearPicker.setMinValue(START_YEAR);

		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);

		// The day bounds are set first, so they match the current month when today's day is
		// assigned.
		setDayValue(year, month);
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);
	}
	
	public void setTitle(String title){
		title_tv.setText(title);
	}

	public void setMinYear(int min) {
		mYearPicker.setMinValue(min);
	}

	public void setMaxYear(int max) {
		mYearPicker.setMaxValue(max);
	}

	/**
	 * Expects a 1-based month, the same numbering the month picker and the month lists use; the
	 * day range is set before the values.
	 */
	public void setDefaultTime(int year, int month, int day) {
		setDayValue(year, month);
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);
	}

	/**
	 * Sets the day picker's maximum to 31, 30, or for February the leap-year result. A year
	 * divisible by 4 but not by 100, or divisible by 400, is a leap year: 2024 gives 29, 1900
	 * gives 28, and 2000 gives 29.
	 */
	private void setDayValue(int year, int month) {
		if (list_big.contains(String.valueOf(month))) {
			mDayPicker.setMaxValue(31);
			mDayPicker.setMinValue(1);
		} else if (list_little.contains(String.valueOf(month))) {
			mDayPicker.setMaxValue(30);
			mDayPicker.setMinValue(1);
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				mDayPicker.setMaxValue(29);
				mDayPicker.setMinValue(1);
			} else {
				mDayPicker.setMaxValue(28);
				mDayPicker.setMinValue(1);
			}
		}
	}

	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		// Whichever picker moved, the day range is rebuilt from the current year and month before
		// the day is read for the callback.
		public void onValueChange() {
			// update day picker
			setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(Picker_NormalDate.this,
						mYearPicker.getValue(), mMonthPicker.getValue(),
						mDayPicker.getValue());
			}
		}
	};

	/**
	 * The callback used to indicate the user changes the date.
	 */
	public interface OnTimeChangeListener {
		/**
		 * Called upon a year / month / day change.
		 * 
		 * @param view
		 *            The view associated with this listener.
		 * @param year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month that was set (1-12).
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onTimeChange(Picker_NormalDate view, int year, int monthOfYear,
				int dayOfMonth);
	}

	private OnTimeChangeListener mOnTimeChangeListener = null;

	public void setOnTimeChangeListener(OnTimeChangeListener listener) {
		this.mOnTimeChangeListener = listener;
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

	/**
	 * Month and day are zero-padded: 2016, 11, 5 gives "2016-11-05".
	 */
	public String getTimeString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYearPicker.getValue()).append("-");
		sb.append(String.format("%02d", mMonthPicker.getValue())).append("-");
		sb.append(String.format("%02d", mDayPicker.getValue()));
		return sb.toString();
	}

	/**
	 * A null or empty string is ignored. Otherwise the text is converted to milliseconds by
	 * CommonUtil.StringTime2LongTime with the "yyyy-MM-dd" pattern and read through a Calendar in
	 * the default zone; the zero-based Calendar.MONTH gets 1 added.
	 */
	public void setTimeString(String time) {
		if (!TextUtils.isEmpty(time)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(CommonUtil.StringTime2LongTime(
					"yyyy-MM-dd", time));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			setDayValue(year, month);
			mYearPicker.setValue(year);
			mMonthPicker.setValue(month);
			mDayPicker.setValue(day);
		}
	}
}
