/*
 * Renders text in one of two bundled fonts loaded from assets, chosen by the textFont attribute or
 * by setTextFont, and can paint a red dot in its top-right corner. The two typefaces live in
 * static fields, so each asset is loaded once and then shared by all instances. If loading throws,
 * the view keeps its default typeface. A requested bold or italic that the font lacks is faked on
 * the paint.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

@RemoteViews.RemoteView
public class StyledTextView extends TextView {

	public static final int FONT_GENERIC = 0;
	public static final int FONT_MENU = 1;
	public static final int FONT_NUMBER = 2;
	private static Typeface sMenuTypeFace = null;
	private static Typeface sGenericTypeFace = null;

	/**
	 * Visibility constant for the red dot; only View.VISIBLE makes onDraw paint it.
	 */
	private int tipVisibility = View.GONE;

	public StyledTextView(Context context) {
		super(context);
		initUI(context, null);
	}

	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context, attrs);
	}

	private void initUI(Context context, AttributeSet attrs) {
		// Skips attribute and asset work in the layout editor preview.
		if (isInEditMode())
			return;
		int fontStyle = 0;
		// Without attributes, the menu font is used with normal style.
		int fontEnum = FONT_MENU;

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.text_font);
			// index 0: font, index 1: text style
			fontEnum = a.getInt(R.styleable.text_font_textFont, FONT_MENU);
			fontStyle = a.getInt(R.styleable.text_font_textFontStyle, 0); // normal
			a.recycle();
			
			a = getContext().obtainStyledAttributes(attrs, R.styleable.StyledTextView);
			// redTipVisibility is read as a View visibility value and defaults to hidden.
			tipVisibility = a.getInt(R.styleable.StyledTextView_redTipVisibility, View.GONE);
			a.recycle();
		}

		Typeface customTypeface = null;
		// FONT_NUMBER shares the generic font. Any other enum value leaves customTypeface null,
		// and the default typeface stays.
		switch (fontEnum) {
		case FONT_GENERIC:
		case FONT_NUMBER: {
			try {
				if (sGenericTypeFace == null) {
					sGenericTypeFace = Typeface.createFromAsset(context
							.getApplicationContext().getAssets(),
							"fonts/generic.ttf");
				}
				customTypeface = sGenericTypeFace;
			} catch (RuntimeException e) {
			}
			break;
		}
		case FONT_MENU: {
			try {
				if (sMenuTypeFace == null) {
					sMenuTypeFace = Typeface.createFromAsset(context
							.getApplicationContext().getAssets(),
							"fonts/joyblack.otf");
				}
				customTypeface = sMenuTypeFace;
			} catch (RuntimeException e) {
			}
			break;
		}
		}
		if (customTypeface != null) {
			setTypeface(customTypeface);
			if (fontStyle > 0) {
				int tf = customTypeface != null ? customTypeface.getStyle() : 0;
				// Only style bits the font itself lacks are faked. Asking bold|italic (3) of a
				// plain font (style 0) gives need 3, so fake bold plus a -0.25 skew. A font that
				// is already bold (1) gives need 2, so skew only.
				int need = fontStyle & ~tf;
				getPaint().setFakeBoldText((need & Typeface.BOLD) != 0);
				getPaint().setTextSkewX(
						(need & Typeface.ITALIC) != 0 ? -0.25f : 0);
			} else {
				getPaint().setFakeBoldText(false);
				getPaint().setTextSkewX(0);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tipVisibility == View.VISIBLE) {
			// The radius comes from a dimension, and centring at (width - r, r) makes the circle
			// touch the top and right edges.
			int radius = getResources().getDimensionPixelSize(R.dimen.redtip_H);
			Paint mPaint = new Paint();
			mPaint.setColor(Color.RED);
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);
		}
	}

	/**
	 * Switches the font after construction; unlike initUI, it leaves fake bold and skew as they
	 * were.
	 */
	public void setTextFont(int fontEnum) {
		Typeface font = null;
		switch (fontEnum) {
		case FONT_GENERIC:
		case FONT_NUMBER: {
			try {
				if (sGenericTypeFace == null) {
					sGenericTypeFace = Typeface.createFromAsset(getContext()
							.getApplicationContext().getAssets(),
							"fonts/generic.ttf");
				}
				font = sGenericTypeFace;
			} catch (RuntimeException e) {
			}
			break;
		}
		case FONT_MENU: {
			try {
				if (sMenuTypeFace == null) {
					sMenuTypeFace = Typeface.createFromAsset(getContext()
							.getApplicationContext().getAssets(),
							"fonts/joyblack.otf");
				}
				font = sMenuTypeFace;
			} catch (RuntimeException e) {
			}
			break;
		}
		}

		if (font != null)
			setTypeface(font);
	}
	
	/**
	 * invalidate makes onDraw repaint with the new dot state.
	 */
	public void setRedtipVisibility(int visibility) {
		tipVisibility = visibility;
		invalidate();
	}
}
