/*
 * A title plus one number picker with two text labels. The picker range 1 to 2 is mapped onto
 * stringValues, so value 1 shows the first label and 2 shows the second. Each picker change copies
 * the value into mType and forwards it to the listener. setDefaultType moves the picker, sets
 * mType and notifies as well.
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
public class Picker_PrType_Text extends RelativeLayout {
    private TextView pr_picker_title_tv;

    /**
     * Starts at 0, outside the picker's 1 to 2 range, so getType returns 0 until setDefaultType is
     * called or the user changes the picker.
     */
    private int mType = 0;

    private StyledNumberPicker gender_picker;

    private String[] stringValues = {"孕期", "育儿"};

    private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange() {
            // mType is updated before the callback, so getType called inside onTypeChange already
            // returns the new value.
            mType = gender_picker.getValue();
            if (mOnTypeChangeListener != null) {
                mOnTypeChangeListener.onTypeChange(gender_picker.getValue());
            }
        }
    };

    public Picker_PrType_Text(Context context) {
        super(context);
        initUI(context);
    }

    public Picker_PrType_Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public Picker_PrType_Text(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    private void initUI(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.styled_gender_picker, this, true);
        pr_picker_title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
        pr_picker_title_tv.setText(getResources().getString(
                R.string.setting_pregnant_type_title_tv));

        gender_picker = (StyledNumberPicker) findViewById(R.id.gender_picker);
        // Two values for two labels: value 1 displays stringValues[0] and value 2 displays
        // stringValues[1].
        gender_picker.setMinValue(1);
        gender_picker.setMaxValue(2);
        gender_picker.setDisplayedValues(stringValues);
        gender_picker.setOnValueChangedListener(mValueChangeListener);
    }

    /**
     * The value is written to both mType and the picker, and the listener is notified even though
     * no user interaction took place.
     */
    public void setDefaultType(int type) {
        mType = type;
        gender_picker.setValue(type);
        switch (mType) {
            default:
                break;
        }
        if (mOnTypeChangeListener != null) {
            mOnTypeChangeListener.onTypeChange(mType);
        }
    }

    public int getType() {
        return mType;
    }

    public void setOnTypeChangeListener(OnTypeChangeListener listener) {
        this.mOnTypeChangeListener = listener;
    }

    private OnTypeChangeListener mOnTypeChangeListener = null;

    public interface OnTypeChangeListener {
        public void onTypeChange(int type);
    }

}
