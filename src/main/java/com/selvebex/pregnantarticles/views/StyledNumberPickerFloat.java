/*
 * Picker for one decimal digit that adds a second no-argument listener type on top of
 * StyledNumberPicker. Its setter wraps the caller's listener in the parent's listener type, which
 * the parent wraps again in the platform's, so a user change reaches the caller through two
 * adapters.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker for the decimal digit of a value (0 to 9, read as tenths), with its own listener type.
 */
public class StyledNumberPickerFloat extends StyledNumberPicker {

    public StyledNumberPickerFloat(Context context) {
        super(context);
    }

    public StyledNumberPickerFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledNumberPickerFloat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnValueChangeListener {
        void onValueChange();
    }

    /**
     * This overloads rather than overrides the parent's setter, because the parameter type
     * differs; calls passing the parent's listener type still reach the inherited method. Null
     * passes straight down and clears the platform listener.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new StyledNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange() {
                listener.onValueChange();
            }
        });
    }
}
