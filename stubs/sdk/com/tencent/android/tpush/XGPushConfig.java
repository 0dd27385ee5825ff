/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushConfig), which is not
 * served. No device is registered with a push server, so there is no token.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static String getToken(Context context) {
		return "";
	}
}
