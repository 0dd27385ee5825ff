/*
 * Year, month and day picker built the same way as StyledDatePicker but inflated from
 * styled_time_picker_cjda. That layout must contain StyledNumberPicker views with ids year_picker,
 * month_picker and day_picker. The year wheel spans 2013 to one year past the current year, and
 * all three wheels start on today's date. A single listener on all three refits the day range to
 * the chosen year and month, then passes the date to an optional OnTimeChangeListener.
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
public class StyledDatePickerCjda extends RelativeLayout{
    private static int           START_YEAR     = 2013;
    /**
     * Evaluated once at class load, so a process running past New Year keeps the earlier upper
     * bound.
     */
    private static int           END_YEAR       = Calendar.getInstance().get(Calendar.YEAR) + 1;

    List<String>                 list_big;
    List<String>                 list_little;
    /**
     * Kept as strings; setDayValue looks up String.valueOf(month).
     */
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
            // Fires for any wheel, the day wheel too, and refits the days before the listener
            // reads them.
            setDayValue(mYearPicker.getValue(), mMonthPicker.getValue());
            if (mOnTimeChangeListener != null) {
                mOnTimeChangeListener.onTimeChange(StyledDatePickerCjda.this, mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
            }
        }
    };

    private OnTimeChangeListener mOnTimeChangeListener = null;
    
    public StyledDatePickerCjda(Context context) {
        super(context);
        initUI(context);
    }

    public StyledDatePickerCjda(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }
    
    public StyledDatePickerCjda(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }
    
    private void initUI(Context context) {
        // Used only here, to read today's date.
        mCalendar = Calendar.getInstance();
        
        int year = mCalendar.get(Calendar.YEAR);
        // Adds 1 because Calendar months count from 0.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.styled_time_picker_cjda, this, true);
        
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
       
        // Called before the values are set so that today's day lies within the day range.
        setDayValue(year, month);
        
        mYearPicker.setValue(year);
        mMonthPicker.setValue(month);
        mDayPicker.setValue(day);
    }
    
    /**
     * Picks 31 or 30 days from the month lists. For the remaining month it applies the leap rule:
     * a year divisible by 4 but not by 100, or divisible by 400. For example, 2024 gives 29, 1900
     * gives 28 and 2000 gives 29.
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
     * Holds one listener; null turns notifications off.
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
     * Builds year-MM-DD, so 2025, 11, 4 gives "2025-11-04".
     */
    public String getTimeString() {
        StringBuilder sb = new StringBuilder();
        sb.append(mYearPicker.getValue()).append("-");
        sb.append(String.format("%02d", mMonthPicker.getValue()));
        sb.append("-").append(String.format("%02d", mDayPicker.getValue()));
        return sb.toString();
    }
    
    /**
     * Receives the values read back from the wheels after the day range has been refitted.
     */
    public interface OnTimeChangeListener {
        void onTimeChange(StyledDatePickerCjda datePicker, int year, int month, int day);
    }

}
