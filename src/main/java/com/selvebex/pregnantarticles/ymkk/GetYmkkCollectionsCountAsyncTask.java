/*
 * Counts the saved feed collection rows in the content provider off the main thread and delivers
 * the count as the task result.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.pregnantarticles.provider.ProviderUtil;

public class GetYmkkCollectionsCountAsyncTask extends
		AsyncTask<Void, Void, Integer> {

	protected Context taskContext;

	public GetYmkkCollectionsCountAsyncTask(Context context) {
		taskContext = context.getApplicationContext();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int count = 0;

		ContentResolver contentResolver = taskContext.getContentResolver();
		// The initial 0 is always overwritten; the result is exactly what ProviderUtil reports.
		count = ProviderUtil.getYmkkFeedCollectionDataCount(contentResolver);
		
		return count;
	}
}
