/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which is not served.
 * Its feedback screen belongs to the outside service: this stand-in only tells the user that
 * feedback can't be sent from here.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "反馈服务不可用", Toast.LENGTH_SHORT).show();
	}
}
