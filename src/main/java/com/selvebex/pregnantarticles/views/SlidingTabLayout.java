package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs for a ViewPager. The strip under it draws an indicator below the
 * selected tab (following the swipe), dividers between tabs and a bottom border line.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Told of every tab click, including a click on the tab that is already selected; it is called
	 * before the pager moves to the clicked page.
	 */
	public interface OnSlidingTabClickListener {
		void onSlidingTabClicked(int index);
	}

	protected ViewPager mViewPager;
	protected LinearLayout mTabStrip;

	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private OnSlidingTabClickListener mOnSlidingTabClickListener;

	/**
	 * Colours repeat by tab index when there are fewer colours than tabs. An array must not be
	 * empty, because the index is taken modulo its length.
	 */
	private int[] mIndicatorColors = { 0xFF33B5E5 };
	private int[] mDividerColors = { 0x20000000 };
	private int mBottomBorderColor = 0x20000000;
	private final Paint mPaint = new Paint();
	private final float mDensity;

	private int mSelectedPosition;
	private float mSelectionOffset;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The density turns the dp figures used below (16, 24, 1, 3) into pixels.
		mDensity = getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		// The strip stretches to the full width when the tabs together are narrower than the view.
		setFillViewport(true);
		mTabStrip = new LinearLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				// The children are drawn first, so the indicator and lines paint over the tab
				// views.
				super.dispatchDraw(canvas);
				drawStrip(this, canvas);
			}
		};
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSelectedIndicatorColors(int... colors) {
		mIndicatorColors = colors;
		mTabStrip.invalidate();
	}

	public void setDividerColors(int... colors) {
		mDividerColors = colors;
		mTabStrip.invalidate();
	}

	public void setBottomBorderColor(int color) {
		mBottomBorderColor = color;
		mTabStrip.invalidate();
	}

	/**
	 * The layout's own page listener is set on the pager, so page changes must be followed through
	 * this method rather than the pager's.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	public void setOnSlidingTabClickListener(OnSlidingTabClickListener listener) {
		mOnSlidingTabClickListener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter; call it again after the adapter's pages change.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs are cleared even when viewPager is null, which leaves an empty strip.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
			// The selection is read after the tabs exist, so updateTabItemSelectedUI has children
			// to mark.
			mSelectedPosition = viewPager.getCurrentItem();
			mSelectionOffset = 0;
			updateTabItemSelectedUI(mSelectedPosition);
		}
	}

	/**
	 * Adds one tab per page, showing the page title; subclasses may build other tab views, each
	 * with a TabClickListener.
	 */
	protected void populateTabStrip() {
		final PagerAdapter adapter = mViewPager.getAdapter();
		final OnClickListener tabClickListener = new TabClickListener();
		int padding = (int) (16 * mDensity);
		// A null page title shows as an empty tab.
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setPadding(padding, padding, padding, padding);
			tabView.setText(adapter.getPageTitle(i));
			// One listener is shared by all tabs; it finds the clicked tab by comparing views.
			tabView.setOnClickListener(tabClickListener);
			mTabStrip.addView(tabView);
		}
	}

	/**
	 * Marks only the tab at position as selected.
	 */
	protected void updateTabItemSelectedUI(int position) {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	private void scrollToTab(int position, int positionOffsetPixels) {
		View selectedChild = mTabStrip.getChildAt(position);
		if (selectedChild != null) {
			// Leaves 24dp of the previous tab visible left of the selected one.
			int targetScrollX = selectedChild.getLeft() + positionOffsetPixels - (int) (24 * mDensity);
			scrollTo(targetScrollX, 0);
		}
	}

	private void drawStrip(LinearLayout strip, Canvas canvas) {
		int height = strip.getHeight();
		int childCount = strip.getChildCount();
		float borderThickness = 1 * mDensity;
		float indicatorThickness = 3 * mDensity;

		// The check guards a stale position after the tabs were rebuilt with fewer children.
		if (childCount > 0 && mSelectedPosition < childCount) {
			View selected = strip.getChildAt(mSelectedPosition);
			float left = selected.getLeft();
			float right = selected.getRight();
			// During a swipe the indicator slides toward the next tab by the page offset.
			if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
				View next = strip.getChildAt(mSelectedPosition + 1);
				left += mSelectionOffset * (next.getLeft() - left);
				right += mSelectionOffset * (next.getRight() - right);
			}
			mPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
			canvas.drawRect(left, height - indicatorThickness, right, height, mPaint);
		}

		// The border is drawn after the indicator, so it paints over the indicator's bottom 1dp.
		mPaint.setColor(mBottomBorderColor);
		canvas.drawRect(0, height - borderThickness, strip.getWidth(), height, mPaint);

		// Dividers sit at the right edge of every tab but the last, over the middle half of the height.
		mPaint.setStrokeWidth(borderThickness);
		for (int i = 0; i < childCount - 1; i++) {
			View child = strip.getChildAt(i);
			mPaint.setColor(mDividerColors[i % mDividerColors.length]);
			canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, mPaint);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The pager may report pages that have no tab; these are ignored.
			if (position >= mTabStrip.getChildCount()) {
				return;
			}
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			mTabStrip.invalidate();
			View selectedTab = mTabStrip.getChildAt(position);
			// The offset is scaled by this tab's width, not the page width, so the strip follows
			// tabs of different sizes.
			scrollToTab(position, (int) (positionOffset * selectedTab.getWidth()));
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			mSelectionOffset = 0f;
			mTabStrip.invalidate();
			scrollToTab(position, 0);
			// Selected state changes only when a page settles, not during a swipe.
			updateTabItemSelectedUI(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * Click listener for tab views: tells the OnSlidingTabClickListener, then shows the tab's page.
	 */
	public class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				// Views that are not in the strip match no tab and are ignored.
				if (v == mTabStrip.getChildAt(i)) {
					if (mOnSlidingTabClickListener != null) {
						// The listener runs while the pager still shows the old page.
						mOnSlidingTabClickListener.onSlidingTabClicked(i);
					}
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}
}
