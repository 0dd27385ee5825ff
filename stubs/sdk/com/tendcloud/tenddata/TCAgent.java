/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which is not served.
 * Records nothing anywhere outside the phone: each call only writes a debug log line.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
	private static final String TAG = "TCAgent";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void setReportUncaughtExceptions(boolean report) {
		Log.d(TAG, "setReportUncaughtExceptions " + report);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
