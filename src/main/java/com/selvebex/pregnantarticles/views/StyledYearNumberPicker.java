/*
 * Number picker that shows every value with at least four digits, using one formatter instance
 * shared by all pickers.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;

public class StyledYearNumberPicker extends StyledNumberPicker {
    // Set these to statics so it's shared across all instances
    private static final FourDigitFormatter sFourDigitFormatter =
            new FourDigitFormatter();

    public StyledYearNumberPicker(Context context) {
        super(context);
        setFormatter(sFourDigitFormatter);
    }

    public StyledYearNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormatter(sFourDigitFormatter);
    }

    public StyledYearNumberPicker(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setFormatter(sFourDigitFormatter);
    }

    /**
     * Zero-pads to width four, so 987 becomes "0987" and -5 becomes "-005"; 12345 is kept whole.
     */
    private static class FourDigitFormatter implements Formatter {
        @Override
        public String format(int value) {
            return String.format("%04d", value);
        }
    }
    
}
