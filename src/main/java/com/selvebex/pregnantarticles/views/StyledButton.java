/*
 * Button that takes its typeface from the textFont attribute of the text_font styleable,
 * defaulting to FONT_MENU when none is given. FONT_GENERIC and FONT_NUMBER share one font. Each
 * font is read from the app's assets the first time it is needed, then reused by every
 * StyledButton through static fields. Nothing is loaded in the layout editor, and any other
 * attribute value leaves the default typeface.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RemoteViews;

import com.selvebex.pregnantarticles.R;

@RemoteViews.RemoteView
public class StyledButton extends Button {

    /**
     * Font index in attribute XML
     */
    public static final int         FONT_GENERIC = 0;
    public static final int         FONT_MENU    = 1;
    public static final int         FONT_NUMBER  = 2;

    /**
     * Class-wide caches, null until first use; these are separate from the caches in
     * StyledEditText.
     */
    private static Typeface         sGenericTypeFace;
    private static Typeface         sMenuTypeFace;

    public StyledButton(Context context) {
        super(context);

        initUI(context, null);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUI(context, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initUI(context, attrs);
    }

    private void initUI(Context context, AttributeSet attrs) {
        if (isInEditMode()) return;

        // Code-built buttons with no attributes get the menu font.
        int fontStyle = FONT_MENU;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.text_font);
            fontStyle = a.getInt(R.styleable.text_font_textFont, FONT_MENU);
            a.recycle();
        }
        
        // A RuntimeException from font loading is swallowed, so the button still builds with its
        // default font.
        try {
            switch (fontStyle) {
                case FONT_GENERIC:
                case FONT_NUMBER:
                    if (sGenericTypeFace == null) {
                        sGenericTypeFace = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/generic.ttf");
                    }
                    setTypeface(sGenericTypeFace);
                    break;
                case FONT_MENU:
                    if (sMenuTypeFace == null) {
                        sMenuTypeFace = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/joyblack.otf");
                    }
                    setTypeface(sMenuTypeFace);
                    break;
            }
        } catch (RuntimeException e) {
            // font could not be loaded; keep the default typeface
        }
    }
}
