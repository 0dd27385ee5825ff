/*
 * Reads cached feed entries for one action string and the current user's id from the content
 * provider on a background thread. It keeps the first entry in cacheData, which can be read once
 * the task completes.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

public class GetCachedArticleAsyncTask extends AsyncTask<Void, Void, Boolean> {

	protected Context taskContext;

	protected YmkkFeedData cacheData = null;
	protected String cacheDataActionString;

	public GetCachedArticleAsyncTask(String actionString, Context context) {
		taskContext = context.getApplicationContext();
		cacheDataActionString = actionString;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ArrayList<YmkkFeedData> dataList = ProviderUtil
				.getYmkkFeedCacheData(taskContext.getContentResolver(),
						cacheDataActionString, UserConfig.getUserData()
								.getAddingId());
		// Only the first row is kept. The result is true exactly when at least one row came back,
		// so cacheData stays null whenever false is returned.
		if (dataList.size() > 0) {
			cacheData = dataList.get(0);
		}
		return dataList.size() > 0;
	}
}
