package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;

/**
 * Cancels the user's subscription to a media; true when the server answers {"result":"1"}, which also marks the
 * subscription feed for reloading.
 */
public class CancelYmkkRssAsyncTask extends AddYmkkRssAsyncTask {

	public CancelYmkkRssAsyncTask(long targetMediaId, Context context) {
		super(targetMediaId, context);
	}

	/**
	 * Only the endpoint differs. The form, the check for "1" and the refresh flag all come from
	 * AddYmkkRssAsyncTask.
	 */
	@Override
	protected String getRssUrl() {
		return "http://api.service.example/adco/mediaRss/cancelRss";
	}
}
