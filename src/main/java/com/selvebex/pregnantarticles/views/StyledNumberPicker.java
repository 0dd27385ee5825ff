package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker whose change listener takes no arguments (the pickers read getValue() themselves)
 * and whose formatter is this class's own interface.
 */
public class StyledNumberPicker extends NumberPicker {

    public StyledNumberPicker(Context context) {
        super(context);
    }

    public StyledNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called when the user changes the value; setValue() calls do not report.
     */
    public interface OnValueChangeListener {
        void onValueChange();
    }

    public interface Formatter {
        String format(int value);
    }

    /**
     * The platform listener's old and new values are dropped; listeners read getValue()
     * themselves. Passing null clears the platform listener rather than wrapping null.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange();
            }
        });
    }

    /**
     * Adapts this class's Formatter to the platform one. Passing null clears the formatter and
     * restores plain number display.
     */
    public void setFormatter(final Formatter formatter) {
        super.setFormatter(formatter == null ? null : new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }
}
