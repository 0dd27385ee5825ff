package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red round count badge laid over a target view. The target is moved into a FrameLayout that
 * takes its place and holds the badge too, so the target must already have a parent.
 */
public class RedPointView1 extends TextView {

    public RedPointView1(Context context, View target) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        // With two or more digits the badge grows wider than it is high, and the oval becomes an
        // ellipse.
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.RED);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        // The index and layout params are read before removal, so the container takes the target's
        // exact slot and size.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // A view can have only one parent, so the target must leave the old one before it joins
        // the container.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // The target fills the container, keeping the size it had from lp.
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top of it.
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        parent.addView(container, index, lp);
    }

    /**
     * Gap in pixels between the badge and the target's edges.
     */
    public void setPointMargin(int margin) {
        // The cast holds because the constructor added this view with FrameLayout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);
    }

    /**
     * Text size in sp; the badge is at least 1.6 text heights wide and high, so one digit sits in a
     * circle.
     */
    public void setSizeContent(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // getTextSize is in pixels, e.g. 10sp at density 2 is 20px, giving a minimum of 32px.
        int minSize = (int) (getTextSize() * 1.6f);
        setMinWidth(minSize);
        setMinHeight(minSize);
    }

    /**
     * Places the badge with a horizontal and a vertical Gravity, e.g. (Gravity.RIGHT, Gravity.TOP).
     */
    public void setPosition(int horizontalGravity, int verticalGravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Both gravities replace the old one, so both must always be passed.
        lp.gravity = horizontalGravity | verticalGravity;
        setLayoutParams(lp);
    }

    public void setContent(int number) {
        setText(String.valueOf(number));
    }
}
