package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.content.Intent;

import com.selvebex.pregnantarticles.activity.FirstEntryActivity;

/**
 * The unread count some launchers draw on the app icon.
 */
public class BadgeUtil {

	/**
	 * Asks the launcher to clear the badge of the launcher activity.
	 */
	public static void resetBadgeCount(Context context) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		// The badge is matched by package and activity class, so this must name the launcher
		// activity.
		intent.putExtra("badge_count_class_name", FirstEntryActivity.class.getName());
		context.sendBroadcast(intent);
	}
}
