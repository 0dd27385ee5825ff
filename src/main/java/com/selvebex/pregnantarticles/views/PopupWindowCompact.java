/*
 * A PopupWindow that reads the system navigation bar height once at construction. On API 20 and
 * later it pads the bottom of the content view by that height before showing, but only when the
 * device has no permanent menu key.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

public class PopupWindowCompact extends PopupWindow {

	private int mNaviHeight = 0;

	public PopupWindowCompact(Context context) {
		super(context);
		initUi(context);
	}

	/**
	 * With a null content view, initUi is skipped and mNaviHeight stays 0, so any padding added
	 * later is zero.
	 */
	public PopupWindowCompact(View contentView, int width, int height) {
		super(contentView, width, height);
		if (contentView != null) {
			initUi(contentView.getContext());
		}
	}

	private void initUi(Context context) {
		// The navigation bar height is a platform dimension that is looked up by name at runtime.
		int naviResId = context.getResources().getIdentifier(
				"navigation_bar_height", "dimen", "android");
		mNaviHeight = context.getResources().getDimensionPixelSize(naviResId);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// pad the content above the on-screen navigation bar
			if (parent != null
					&& !ViewConfiguration.get(parent.getContext())
							.hasPermanentMenuKey() && getContentView() != null) {
				// setPadding replaces all four sides, so any left, top or right padding the
				// content view already had is reset to 0.
				getContentView().setPadding(0, 0, 0, mNaviHeight);
			}
		}
		super.showAtLocation(parent, gravity, x, y);
	}
}
