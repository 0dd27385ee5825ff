/*
 * Wraps three StyledNumberPicker wheels for year, month and day. One shared listener on all three
 * recomputes the day wheel's range from the current year and month, then reports the full date to
 * an optional OnTimeChangeListener. Setup order in initUI matters: ranges are set before values,
 * and the day range is fitted to today's month first so that today's day falls inside it.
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

/**
 * Year, month and day picker inflated from styled_time_picker, starting on the current date. The
 * year range runs from 2013 to next year.
 */
@RemoteViews.RemoteView
public class StyledDatePicker extends RelativeLayout {
    private static int           START_YEAR     = 2013;
    /**
     * Static and computed once when the class loads, so it stays fixed for the life of the
     * process.
     */
    private static int           END_YEAR       = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /**
     * Months are held as strings, so setDayValue compares against String.valueOf(month).
     */
    List<String>                 list_big;
    List<String>                 list_little;
    String[]                     months_big     = { "1", "3", "5", "7",
            "8", "10", "12"       };
    String[]                     months_little  = { "4", "6", "9", "11" };

    private Calendar             mCalendar;

    private StyledNumberPicker   mYearPicker;
    private StyledNumberPicker   mMonthPicker;
    private StyledNumberPicker   mDayPicker;

    private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange() {
            // Runs for a change on any wheel, the day wheel included, and refits the day range
            // before the listener sees the values.
            setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
            if (mOnTimeChangeListener != null) {
                mOnTimeChangeListener.onTimeChange(StyledDatePicker.this, mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
            }
        }
    };

    private OnTimeChangeListener mOnTimeChangeListener = null;
    
    public StyledDatePicker(Context context) {
        super(context);
        initUI(context);
    }

    public StyledDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }
    
    public StyledDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }
    
    private void initUI(Context context) {
        mCalendar = Calendar.getInstance();
        
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to match the 1 to 12 month wheel.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain StyledNumberPicker views with ids year_picker, month_picker and
        // day_picker for the lookups below.
        inflater.inflate(R.layout.styled_time_picker, this, true);
        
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
       
        setDayValue(year, month);
        
        mYearPicker.setValue(year);
        mMonthPicker.setValue(month);
        mDayPicker.setValue(day);
    }
    
    /**
     * Gives 31 days for months in list_big and 30 for list_little. Otherwise it treats the month
     * as February under the Gregorian leap rule: 2024 gives 29, 2100 gives 28 and 2000 gives 29.
     */
    private void setDayValue(int year, int month) {
        if (list_big.contains(String.valueOf(month))) {
            mDayPicker.setMaxValue(31);
            mDayPicker.setMinValue(1);
        } else if (list_little.contains(String.valueOf(month))) {
            mDayPicker.setMaxValue(30);
            mDayPicker.setMinValue(1);
        } else if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
            mDayPicker.setMaxValue(29);
            mDayPicker.setMinValue(1);
        } else {
            mDayPicker.setMaxValue(28);
            mDayPicker.setMinValue(1);
        }
    }
    
    /**
     * Only one listener is kept; passing null stops notifications.
     */
    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        mOnTimeChangeListener = listener;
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
     * Zero-pads month and day to two digits, so year 2024, month 3, day 7 gives "2024-03-07".
     */
    public String getTimeString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mYearPicker.getValue()).append("-");
        sb.append(String.format("%02d", mMonthPicker.getValue()));
        sb.append("-").append(String.format("%02d", mDayPicker.getValue()));
        return sb.toString();
    }
    
    /**
     * Called after the day range is updated, with the values read from the three wheels.
     */
    public interface OnTimeChangeListener {
        void onTimeChange(StyledDatePicker datePicker, int year, int month, int day);
    }

}
