/*
 * Number picker whose every constructor installs one shared formatter that zero-pads values to
 * three digits.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;

public class StyledHundredNumberPicker extends StyledNumberPicker {

    /**
     * Holds no state, so one static instance serves all pickers.
     */
    private static final Formatter sThreeDigitFormatter = new ThreeDigitFormatter();

    public StyledHundredNumberPicker(Context context) {
        super(context);
        setFormatter(sThreeDigitFormatter);
    }

    public StyledHundredNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormatter(sThreeDigitFormatter);
    }

    public StyledHundredNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFormatter(sThreeDigitFormatter);
    }

    private static class ThreeDigitFormatter implements Formatter {
        @Override
        public String format(int value) {
            // For example, 7 gives "007", 42 gives "042" and 123 stays "123"; wider values are not
            // cut.
            return String.format("%03d", value);
        }
    }

}
