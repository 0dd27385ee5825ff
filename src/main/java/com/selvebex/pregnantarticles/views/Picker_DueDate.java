/*
 * Shows three linked number pickers for year, month and day, and recomputes the day range from the
 * chosen year and month so that February and the 30-day months end on the right day. One shared
 * value-change listener reruns that calculation whenever any picker moves, then reports the full
 * date to an optional OnTimeChangeListener. Construction inflates the layout and preselects
 * today's date. Callers may then narrow the year bounds, switch the title with setType or
 * setTitle, and read or write the date as numbers or as "yyyy-MM-dd" text.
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
 * @Title Picker_DueDate.java
 * @Package com.selvebex.pregnantarticles.views
 * @Description 预产期或末次月经时间选择器
 * 
 */
@RemoteViews.RemoteView
public class Picker_DueDate extends RelativeLayout {

	/**
	 * Type codes accepted by setType; each one selects which string resource the title shows.
	 */
	public static final int PRDUEDATE_PICKER_TYPE_NORMAL = 141511;
	public static final int PRDUEDATE_PICKER_TYPE_MENSTRUATION = 141512;

	private static int START_YEAR = 2014;
	/**
	 * Evaluated once when the class is initialised, not per instance, so the last year offered is
	 * the class-load year plus one.
	 */
	private static int END_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	private StyledNumberPicker mYearPicker = null;
	private StyledNumberPicker mMonthPicker = null;
	private StyledNumberPicker mDayPicker = null;

	@SuppressWarnings("unused")
	private Calendar mCalendar;

	private TextView pr_picker_title_tv;
	/**
	 * The 31-day and 30-day months, kept as text, so setDayValue turns the month number into a
	 * string before looking it up; February is in neither list.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	List<String> list_big;
	List<String> list_little;
	private int mType = PRDUEDATE_PICKER_TYPE_NORMAL;

	public int getType() {
		return mType;
	}

	/**
	 * Stores the type and sets the title from it; an unknown code is stored but leaves the title
	 * unchanged. This relies on pr_picker_title_tv, which every constructor assigns through
	 * initUI.
	 */
	public void setType(int type) {
		this.mType = type;
		switch (mType) {
		case PRDUEDATE_PICKER_TYPE_NORMAL:
			pr_picker_title_tv.setText(getResources().getString(
					R.string.setting_duedate_title_tv));
			break;
		case PRDUEDATE_PICKER_TYPE_MENSTRUATION:
			pr_picker_title_tv.setText(getResources().getString(
					R.string.setting_menstruation_title_tv));
			break;
		default:
			break;
		}
	}

	public Picker_DueDate(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_DueDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_DueDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * Field initializers such as mValueChangeListener run before the constructor body, so the
	 * listener handed to the pickers here is already assigned.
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
		inflater.inflate(R.layout.styled_duedate_picker, this, true);

		mYearPicker = (StyledNumberPicker) findViewById(R.id.year_picker);
		mMonthPicker = (StyledNumberPicker) findViewById(R.id.month_picker);
		mDayPicker = (StyledNumberPicker) findViewById(R.id.day_picker);

		mYearPicker.setOnValueChangedListener(mValueChangeListener);
		mMonthPicker.setOnValueChangedListener(mValueChangeListener);
		mDayPicker.setOnValueChangedListener(mValueChangeListener);

		// Max is set before min; the year range runs from 2014 to next year.
		mYearPicker.setMaxValue(END_YEAR);
		mYearPicker.setMinValue(START_YEAR);

		mMonthPicker.setMaxValue(12);
		mMonthPicker.setMinValue(1);

		// The day bounds are set for the current month before today's day is assigned to the day
		// picker.
		setDayValue(year, month);
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);

		// Looked up after the pickers are set up; setType and setTitle depend on this assignment.
		pr_picker_title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
	}

	/**
	 * 换成自定义的title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		pr_picker_title_tv.setText(title);
	}

	/**
	 * Sets the day picker's upper bound to 31 for months in list_big and 30 for months in
	 * list_little. Any other month uses the Gregorian leap rule: 2024 gives 29, 2100 gives 28
	 * (divisible by 100 but not by 400), and 2000 gives 29.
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

	/**
	 * Follows the same order as initUI: the day range is set for the given year and month before
	 * the three values are applied.
	 */
	public void setDefaultTime(int year, int month, int day) {
		setDayValue(year, month);
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		mDayPicker.setValue(day);
	}

	public void setMinYear(int min) {
		mYearPicker.setMinValue(min);
	}

	public void setMaxYear(int max) {
		mYearPicker.setMaxValue(max);
	}

	/**
	 * Shared by all three pickers, so a change to any of them goes through the same
	 * recompute-then-report path.
	 */
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		public void onValueChange() {
			// update day picker
			setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
			// The day range is rebuilt before the day is read, so the reported day comes from the
			// picker after its range has changed. For example, switching from month 1 to month 2
			// in 2023 lowers the maximum to 28.
			if (mOnTimeChangeListener != null) {
				mOnTimeChangeListener.onTimeChange(Picker_DueDate.this,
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
		void onTimeChange(Picker_DueDate view, int year, int monthOfYear,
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
	 * Month and day are zero-padded to two digits; year 2015, month 3, day 7 gives "2015-03-07".
	 */
	public String getTimeString() {
		StringBuilder sb = new StringBuilder();
		sb.append(mYearPicker.getValue()).append("-");
		sb.append(String.format("%02d", mMonthPicker.getValue())).append("-");
		sb.append(String.format("%02d", mDayPicker.getValue()));
		return sb.toString();
	}

	/**
	 * A null or empty string leaves the pickers unchanged. Otherwise
	 * CommonUtil.StringTime2LongTime converts the text with the "yyyy-MM-dd" pattern into
	 * milliseconds, and a Calendar reads them back. Calendar.MONTH is zero-based, which is why 1
	 * is added.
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
