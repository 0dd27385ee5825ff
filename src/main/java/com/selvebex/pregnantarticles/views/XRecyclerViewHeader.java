/*
 * Builds the pull-to-refresh header's views in code and gives the list that drives it a visible
 * height and a state to set. Each constructor calls initView. It nests a fixed-height content row,
 * a spinner plus the loading text, inside a container that starts at height 0. setVisiableHeight
 * then resizes only the container, and setState toggles the row's two children. With bottom
 * gravity the row's top is clipped whenever the container is shorter than it, so its lower edge
 * appears first.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

/**
 * Pull-to-refresh header of XRecyclerView. Its children are built here: a container whose height
 * is the visible height, holding the fixed-height content (xlistview_header_content) at its
 * bottom, so pulling reveals the content from below. States: 0 normal, 1 ready, 2 loading.
 */
public class XRecyclerViewHeader extends LinearLayout {

    private static final int CONTENT_HEIGHT_DP = 60;

    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XRecyclerViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XRecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XRecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LinearLayout content = new LinearLayout(context);
        content.setId(R.id.xlistview_header_content);
        content.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(mProgressBar);
        mHintView = new TextView(context);
        mHintView.setText(R.string.loading);
        content.addView(mHintView);

        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.BOTTOM);
        // Converts 60 dp to pixels, truncated by the int cast; on a density of 1.5 this gives 90
        // px.
        int contentHeight = (int) (CONTENT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
        // The container starts collapsed, so the header takes no space until setVisiableHeight is
        // called.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(0);
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped to 0. There is no upper bound, so a height above the
        // content's leaves empty space above the row.
        lp.height = height < 0 ? 0 : height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // This is a pixel count of 0 or more, because initView and setVisiableHeight are the only
        // writers and neither stores MATCH_PARENT or WRAP_CONTENT.
        return mContainer.getLayoutParams().height;
    }

    /**
     * Only the loading state shows the spinner and the loading text.
     */
    public void setState(int state) {
        // Any state other than 2, unknown values included, hides both views. INVISIBLE rather than
        // GONE keeps the row's layout size unchanged.
        int visibility = state == 2 ? View.VISIBLE : View.INVISIBLE;
        mProgressBar.setVisibility(visibility);
        mHintView.setVisibility(visibility);
    }
}
