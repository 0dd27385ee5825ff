/*
 * Builds a screen with a scrollable content area under a header that shrinks as the content
 * scrolls up. initUI inflates the layout and finds the scroll view, the header container, the
 * header background and the content container. On Android 4.4 and later it also registers a scroll
 * listener. On each scroll the listener sets the header's height to the background height minus
 * the scroll offset, never below a minimum, and passes that height to the header's onHeaderExpend.
 * No resizing happens until a header has been supplied through addHeaderView.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selvebex.pregnantarticles.R;

public class ExpendableHeaderScrollView extends RelativeLayout {

	private NotifyingScrollView mContentScrollView;
	private RelativeLayout mHeaderContainer;
	private View mHeaderBg;
	private LinearLayout mContentContainer;
	private ExpendableHeaderView mHeaderView;
	/**
	 * Smallest header height in pixels. initUI sets it to the dimension plus mStatusBarGap;
	 * setHeaderMinHeight replaces it with the exact value given.
	 */
	private int mMinHeaderHeight = 0;
	/**
	 * Status bar height added to the minimum header height on 4.4 and later, zero on older
	 * versions.
	 */
	protected int mStatusBarGap = 0;

	public ExpendableHeaderScrollView(Context context) {
		super(context);
		initUI(context);
	}

	public ExpendableHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public ExpendableHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as parent lets the findViewById calls below find the children.
		// A subclass that overrides getLayoutId must keep these ids with the same view types, or
		// the casts fail.
		inflater.inflate(getLayoutId(), this, true);
		mContentScrollView = (NotifyingScrollView) findViewById(R.id.content_scroll_view);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上的版本中，滚动时伸缩Header
			mContentScrollView.setOnScrollChangedListener(mOnScrollChangedListener);
		}
		mHeaderContainer = (RelativeLayout) findViewById(R.id.header_container);
		mHeaderBg = findViewById(R.id.header_bg);
		mContentContainer = (LinearLayout) findViewById(R.id.content_container);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上的版本中，设置顶部遮罩偏移一个状态栏高度
			mStatusBarGap = getResources().getDimensionPixelSize(R.dimen.activity_status_bar_height);
		} else {
			mStatusBarGap = 0;
		}
		// Example: with a 56 px minimum dimension and a 25 px status bar, the header stops
		// shrinking at 81 px.
		mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_header_min_height) + mStatusBarGap;
	}

	protected int getLayoutId() {
		return R.layout.header_expendable_scroll_view;
	}

	public void addContentView(View contentView) {
		if (mContentContainer != null) {
			mContentContainer.addView(contentView);
		}
	}

	public void removeAllContentView() {
		if (mContentContainer != null) {
			mContentContainer.removeAllViews();
		}
	}

	public void addHeaderView(ExpendableHeaderView headerView) {
		if (mHeaderContainer != null) {
			// Only one header is kept. Old children are cleared and mHeaderView is reassigned, so
			// the scroll listener resizes the new header.
			mHeaderContainer.removeAllViews();
			mHeaderView = headerView;
			mHeaderContainer.addView(mHeaderView);
		}
	}

	public void setHeaderMinHeight(int minHeight) {
		mMinHeaderHeight = minHeight;
	}

	public void setHeaderMaxHeight(int maxHeight) {
		// The casts require header_bg to sit inside a LinearLayout and header_container inside a
		// RelativeLayout; any other parent throws ClassCastException. The background height set
		// here is also the full height the listener shrinks from.
		LinearLayout.LayoutParams bgLp = (LinearLayout.LayoutParams) mHeaderBg.getLayoutParams();
		bgLp.height = maxHeight;
		mHeaderBg.setLayoutParams(bgLp);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = maxHeight;
		mHeaderContainer.setLayoutParams(lp);
	}

	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		@Override
		public void onScrollChanged(ScrollView source, int l, int t, int oldl, int oldt) {
			int scrollY = source.getScrollY();
			// Example: a 300 px background scrolled 120 px gives 180 px. Scrolled 250 px it gives
			// 50 px, which is raised to the minimum.
			int height = mHeaderBg.getHeight() - scrollY;
			if (height < mMinHeaderHeight) {
				height = mMinHeaderHeight;
			}
			// Skipping an unchanged height avoids a relayout on every scroll event once the header
			// is pinned at its minimum.
			if (mHeaderView != null && height != mHeaderView.getHeight()) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderView.getLayoutParams();
				lp.height = height;
				mHeaderView.setLayoutParams(lp);
				if (mHeaderView != null) {
					mHeaderView.onHeaderExpend(height);
				}
			}
		}
	};

}
