/*
 * Draws a filled red dot as a badge over another view. When built with a target view, init hands
 * the target to restartDraw, which moves it into a new RelativeLayout together with this view, so
 * the dot is painted over the target's area. If the target is a ViewGroup, onDraw places one dot
 * at the top-right corner of each ImageView two levels down. Otherwise it places the dot at the
 * target's own top-right corner, and with no target it places it near the parent's top-right
 * corner. setVisibility stores the requested state in tipVisibility and redraws.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvebex.pregnantarticles.R;

public class RedTipView extends View {
    public static final int        RED_TIP_INVISIBLE = 0;
    public static final int        RED_TIP_VISIBLE   = 1;
    public static final int        RED_TIP_GONE      = 2;
    private int                    tipVisibility     = RED_TIP_INVISIBLE;

    /**
     * Set only by the (Context, View) constructor, before init runs, so XML-inflated instances
     * have no target.
     */
    private View orginView;

    private Context context;

    public RedTipView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public RedTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public RedTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public RedTipView(Context context, View view) {
        super(context);
        this.context = context;
        orginView = view;
        init(null);
    }

    /**
     * When a target exists it is reparented at once, so it must already sit inside a ViewGroup.
     */
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecommendationView);
            tipVisibility = a.getInt(R.styleable.RecommendationView_tipVisibility, RED_TIP_INVISIBLE);
            a.recycle();
        }
        if (orginView != null) {
            restartDraw(orginView);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // tipVisibility holds the value passed to setVisibility, so 0 means View.VISIBLE
        if (tipVisibility == VISIBLE) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            // Dot radius in pixels; each circle is centred one radius in from a corner so its edge
            // meets that corner.
            int imgH = getResources().getDimensionPixelSize(R.dimen.redtip_H);
            if (orginView != null) {
                if (orginView instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) orginView).getChildCount(); i++) {
                        View childView = ((ViewGroup) orginView).getChildAt(i);
                        if (childView instanceof ViewGroup) {
                            for (int j = 0; j < ((ViewGroup) childView).getChildCount(); j++) {
                                View subChildView = ((ViewGroup) childView).getChildAt(j);
                                if (subChildView instanceof ImageView) {
                                    // Adding the child's left and top turns grandchild coordinates
                                    // into the target's. For example, with child left 100, image
                                    // right 60 and radius 8, the centre x is 152, so the dot's
                                    // right edge meets 160.
                                    canvas.drawCircle(childView.getLeft() + subChildView.getRight() - imgH, childView.getTop() + subChildView.getTop() + imgH, imgH, paint);
                                }
                            }

                        }
                    }
                }
                else {
                    canvas.drawCircle(orginView.getRight() - imgH, orginView.getTop() + imgH, imgH, paint);
                }
            }
            else {
                // With no target, the dot sits 10 pixels in from the parent's right and top edges.
                View view = (View) getParent();
                canvas.drawCircle(view.getWidth() - imgH - 10, imgH + 10, imgH, paint);
            }
        }
    }

    /**
     * The index is read before removal so the wrapper takes the old slot and layout params. This
     * view is added after the target so it draws on top.
     */
    public void restartDraw(View view) {
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        ViewParent contentParent = view.getParent();
        RelativeLayout redTipContentParent = new RelativeLayout(context);

        int index = ((ViewGroup) contentParent).indexOfChild(view);

        ((ViewGroup) contentParent).removeView(view);
        redTipContentParent.addView(view);
        redTipContentParent.addView(this);
        ((ViewGroup) contentParent).addView(redTipContentParent, index, lps);
        ((ViewGroup) contentParent).invalidate();

    }

    /**
     * Skips the superclass, so only the dot is toggled while the view itself stays shown.
     */
    @Override
    public void setVisibility(int visibility) {
        tipVisibility = visibility;
        invalidate();
    }
}
