package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * Countdown text showing the time left until an end time as mm:ss, updated every second. When
 * the time is up it shows 00:00 and tells its ClockListener once.
 */
public class CustomDigitalClock extends StyledTextView {

	public interface ClockListener {
		void timeEnd();
	}

	private long mEndTime;
	private ClockListener mClockListener;
	/**
	 * The Handler is bound to the thread that creates the view, so ticks run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	private Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			long left = mEndTime - System.currentTimeMillis();
			if (left <= 0) {
				setText("00:00");
				if (mClockListener != null) {
					mClockListener.timeEnd();
				}
				// The ticker is not posted again, so timeEnd fires once for each setEndTime.
				return;
			}
			// Rounding up keeps 0.1 s left shown as 00:01, so 00:00 appears only at the end.
			long seconds = (left + 999) / 1000;
			// Minutes are not capped at 59; 3700 s left shows as 61:40.
			setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
			// Next tick when the shown second changes, e.g. 900 ms on from 3599.9 s left.
			mHandler.postDelayed(this, (left - 1) % 1000 + 1);
		}
	};

	public CustomDigitalClock(Context context) {
		super(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Restarts the countdown; an end time already past (e.g. 0) ends it on the next tick.
	 */
	public void setEndTime(long endTime) {
		mEndTime = endTime;
		// A pending tick is removed first so that two tickers never run at once.
		mHandler.removeCallbacks(mTicker);
		mHandler.post(mTicker);
	}

	public void setClockListener(ClockListener listener) {
		mClockListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The countdown stops while detached. Reattaching does not resume it; only setEndTime
		// restarts it.
		mHandler.removeCallbacks(mTicker);
	}
}
