/*
 * Base class for headers placed in ExpendableHeaderScrollView. Each constructor inflates the
 * subclass's getLayoutId layout into this view, and the scroll view calls onHeaderExpend with the
 * new pixel height each time it resizes the header.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class ExpendableHeaderView extends RelativeLayout {

	public ExpendableHeaderView(Context context) {
		super(context);
		initUI(context);
	}

	public ExpendableHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public ExpendableHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * 加载布局
	 */
	protected void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getLayoutId runs during construction, before a subclass's own fields are initialized, so
		// it should return a constant.
		inflater.inflate(getLayoutId(), this, true);
	}

	/**
	 * 获取layout id
	 */
	protected abstract int getLayoutId();

	/**
	 * 当Heder伸缩时调用
	 * 
	 * @param height
	 */
	public abstract void onHeaderExpend(int height);

}
