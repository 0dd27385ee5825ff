/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager), which is not
 * served. No push server is reached: the tags are kept in memory.
 */
package com.tencent.android.tpush;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class XGPushManager {
	private static final Set<String> sTags = new HashSet<String>();

	public static synchronized void setTag(Context context, String tag) {
		sTags.add(tag);
	}

	public static synchronized void deleteTag(Context context, String tag) {
		sTags.remove(tag);
	}
}
