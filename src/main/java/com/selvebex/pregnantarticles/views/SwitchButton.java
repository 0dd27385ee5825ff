package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off button; SetupActivity only declares a field of this type.
 */
public class SwitchButton extends CompoundButton {

    /**
     * Only the two-argument constructor exists, so this view is meant to be inflated from layout.
     */
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
