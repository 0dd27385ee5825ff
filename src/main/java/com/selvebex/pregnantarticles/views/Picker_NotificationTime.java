/*
 * Lets the user pick when a notification fires: an offset of the same day, one day before or three
 * days before, plus an hour and a minute. initUI inflates the layout and attaches one shared
 * change listener to all three pickers. That listener only signals that something changed, so
 * callers read the result back through getTime. setDefaultTime maps an existing timestamp onto the
 * pickers relative to a reference day. getTime does the reverse, so both calls should be given the
 * same reference millis.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

import java.util.Calendar;
import java.util.List;

@RemoteViews.RemoteView
public class Picker_NotificationTime extends RelativeLayout {
    private StyledNumberPicker mDayPicker;
    
    private StyledNumberPicker mHourPicker;

    private StyledNumberPicker mMinutePicker;

    private TextView title_tv;

    /**
     * These are picker indices, not day counts; their order matches the labels set in initUI, and
     * getTime turns them into shifts of 0, -1 and -3 days.
     */
    public static final int DAY_SAME_DAY = 0;
    public static final int DAY_ONE_DAY_BEFORE = 1;
    public static final int DAY_THREE_DAY_BEFORE = 2;

    List<String> list_big;

    List<String> list_little;

    /**
     * Shared by all three pickers and carries no values; mOnTimeChangeListener is read on each
     * change, so a listener set after construction still takes effect.
     */
    private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange() {
            if (mOnTimeChangeListener != null) {
                mOnTimeChangeListener.onTimeChange();
            }
        }
    };

    public Picker_NotificationTime(Context context) {
        super(context);
        initUI(context);
    }

    public Picker_NotificationTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public Picker_NotificationTime(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.styled_notification_time_picker, this, true);
        title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
        mDayPicker = (StyledNumberPicker) findViewById(R.id.day_picker);
        mHourPicker = (StyledNumberPicker) findViewById(R.id.hour_picker);
        mMinutePicker = (StyledNumberPicker) findViewById(R.id.minute_picker);
        mDayPicker.setOnValueChangedListener(mValueChangeListener);
        mHourPicker.setOnValueChangedListener(mValueChangeListener);
        mMinutePicker.setOnValueChangedListener(mValueChangeListener);

        // The range 0 to 2 gives exactly one index per entry of dayDisplay, in the same order as
        // the DAY_ constants.
        mDayPicker.setMaxValue(2);
        mDayPicker.setMinValue(0);
        String[] dayDisplay = {"当天", "前1天", "前3天"};
        mDayPicker.setDisplayedValues(dayDisplay);
        mHourPicker.setMaxValue(23);
        mHourPicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setMinValue(0);

        // The starting state is the same day at 12:00.
        mDayPicker.setValue(DAY_SAME_DAY);
        mHourPicker.setValue(12);
        mMinutePicker.setValue(0);
    }

    private OnTimeChangeListener mOnTimeChangeListener = null;

    public void setTitle(String title) {
        title_tv.setText(title);
    }

    /**
     * Compares only DAY_OF_MONTH, not month or year; a match selects the same day, a match after
     * moving the reference back one day selects one day before, and any other day, whatever its
     * distance, selects the three-day entry.
     */
    public void setDefaultTime(long birthday, long defDate) {
        Calendar notificationCal = Calendar.getInstance();
        notificationCal.setTimeInMillis(defDate);
        Calendar birthdayCal = Calendar.getInstance();
        birthdayCal.setTimeInMillis(birthday);
        if(birthdayCal.get(Calendar.DAY_OF_MONTH)==notificationCal.get(Calendar.DAY_OF_MONTH)){
            mDayPicker.setValue(DAY_SAME_DAY);
        }else{
            // Calendar.add crosses month boundaries, so a reference of March 1 in a non-leap year
            // becomes February 28 and matches a notification on the 28th.
            birthdayCal.add(Calendar.DAY_OF_MONTH, -1);
            if(birthdayCal.get(Calendar.DAY_OF_MONTH)==notificationCal.get(Calendar.DAY_OF_MONTH)){
                mDayPicker.setValue(DAY_ONE_DAY_BEFORE);
            }else{
                mDayPicker.setValue(DAY_THREE_DAY_BEFORE);
            }
        }
        // Hour and minute come from defDate in the default time zone, with no regard to the
        // reference day.
        mHourPicker.setValue(notificationCal.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(notificationCal.get(Calendar.MINUTE));
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        this.mOnTimeChangeListener = listener;
    }

    public interface OnTimeChangeListener {
        public void onTimeChange();
    }

    /**
     * Starts from the reference millis, overwrites hour and minute, zeroes seconds and keeps its
     * milliseconds. For example, a reference of 10 June 08:30:15.250 with one day before and 21:05
     * gives 9 June 21:05:00.250.
     */
    public long getTime(long birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday);
        calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        calendar.set(Calendar.MINUTE, mMinutePicker.getValue());
        calendar.set(Calendar.SECOND, 0);
        switch(mDayPicker.getValue()){
            case DAY_SAME_DAY:
                break;
            case DAY_ONE_DAY_BEFORE:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case DAY_THREE_DAY_BEFORE:
            // Any value other than 0 or 1 is treated as three days before.
            default:
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                break;
        }
        
        return calendar.getTimeInMillis();
    }
}
