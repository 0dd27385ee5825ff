/*
 * Sets the loaded bitmap on the view first, then starts a decelerating slide from one view width
 * to the left back to its place, so the picture is visible while it moves.
 */
package com.selvebex.pregnantarticles.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image loader displayer that slides a loaded image in from the left.
 */
public class SlideInBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Duration in ms of every slide, fixed at construction.
	 */
	private final int mDurationMillis;

	public SlideInBitmapDisplayer(int durationMillis) {
		mDurationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
		View view = imageAware.getWrappedView();
		if (view != null) {
			animate(view, mDurationMillis);
		}
	}

	public static void animate(View view, int durationMillis) {
		// X runs from -1 to 0 in units of the view's own width, e.g. a 200 px wide view starts 200
		// px left; Y stays fixed.
		TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		slideIn.setDuration(durationMillis);
		slideIn.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(slideIn);
	}
}
