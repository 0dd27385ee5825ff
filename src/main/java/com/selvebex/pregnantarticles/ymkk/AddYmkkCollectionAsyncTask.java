package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;

/**
 * Collects an article: the server call and the local store are those of
 * UploadYmkkCollectionAsyncTask; the result is the provider result, or 0 on failure.
 */
public class AddYmkkCollectionAsyncTask extends UploadYmkkCollectionAsyncTask {

	/**
	 * This adds no behaviour; the whole flow is the parent's.
	 */
	public AddYmkkCollectionAsyncTask(YmkkFeedData addData, Context context) {
		super(addData, context);
	}

}
