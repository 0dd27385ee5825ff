/*
 * An ImageView that can draw a footnote bitmap over the top-right corner of its normal image. The
 * tipVisibility state comes from an XML attribute or from setTipVisibility, and onDraw reads it.
 * It also holds an integer type tag for callers, which drawing does not use.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvebex.pregnantarticles.R;

public class RecommendationView extends ImageView {
    public static final int RED_TIP_INVISIBLE = 0;
    public static final int RED_TIP_VISIBLE = 1;
    public static final int RED_TIP_GONE = 2;
    /**
     * The default is RED_TIP_INVISIBLE, and onDraw draws the footnote only for that value;
     * RED_TIP_VISIBLE and RED_TIP_GONE draw nothing extra.
     */
    private int tipVisibility = RED_TIP_INVISIBLE;
    /**
     * -1 until setType is called.
     */
    private int mType = -1;

    public RecommendationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public RecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RecommendationView(Context context) {
        super(context);
        init(null);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.RecommendationView);
            // Falls back to RED_TIP_INVISIBLE when the attribute is absent. The TypedArray must be
            // recycled after reading so it can be reused.
            tipVisibility = ta.getInt(R.styleable.RecommendationView_tipVisibility, RED_TIP_INVISIBLE);
            ta.recycle();
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The normal image is drawn first so the footnote paints on top of it.
        super.onDraw(canvas);
        if (tipVisibility == RED_TIP_INVISIBLE) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The bitmap is decoded on every draw. Placing it at x = width minus bitmap width and
            // y = 0 aligns it to the top-right; for example, a 120 px view with a 24 px bitmap
            // draws at x = 96.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.footnote_iv);
            int bitmapWidth = bitmap.getWidth();
            canvas.drawBitmap(bitmap, getWidth() - bitmapWidth, 0, paint);
        }
    }

    public void setTipVisibility(int visibility) {
        this.tipVisibility = visibility;
        // invalidate schedules onDraw so the new state appears without waiting for another redraw.
        invalidate();
    }

}
