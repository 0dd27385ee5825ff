/*
 * EditText that takes its typeface from the textFont attribute of text_font. It falls back to
 * FONT_GENERIC when built without attributes or when the attribute is absent. FONT_GENERIC and
 * FONT_NUMBER map to one font. Fonts are loaded from the app's assets on first need and kept in
 * static fields shared by all StyledEditText instances.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RemoteViews;

import com.selvebex.pregnantarticles.R;

@RemoteViews.RemoteView
public class StyledEditText extends EditText {

    /**
     * Font index in attribute XML
     */
    public static final int         FONT_GENERIC = 0;
    public static final int         FONT_MENU    = 1;
    public static final int         FONT_NUMBER  = 2;

    /**
     * Separate from StyledButton's caches, so each class loads its own copy of a font.
     */
    private static Typeface         sGenericTypeFace;
    private static Typeface         sMenuTypeFace;

    public StyledEditText(Context context) {
        super(context);

        initUI(context, null);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUI(context, attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initUI(context, attrs);
    }

    private void initUI(Context context, AttributeSet attrs) {
        // The layout editor gets the default typeface and no assets are loaded.
        if (isInEditMode()) return;

        int fontStyle = FONT_GENERIC;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.text_font);
            fontStyle = a.getInt(R.styleable.text_font_textFont, FONT_GENERIC);
            a.recycle();
        }

        // A value outside 0 to 2 matches no case and leaves the typeface unchanged.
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
    }
}
