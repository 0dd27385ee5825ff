package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;

/**
 * Saves an article page to the cache folder and writes the file path into the cached feed rows
 * with that url; the result is the number of rows updated.
 */
public class CacheYmkkContentAsyncTask extends AsyncTask<Void, Void, Integer> {

	protected Context taskContext;

	protected String contentUrl;

	protected String articleContent;

	public CacheYmkkContentAsyncTask(String url, Context context) {
		taskContext = context.getApplicationContext();
		contentUrl = url;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		articleContent = HttpUtils.cachePageByUrl(contentUrl, taskContext);
		// If the page could not be saved, no rows are touched and the result is 0.
		if (TextUtils.isEmpty(articleContent)) {
			return 0;
		}
		// Rows are matched by url. If no cached row has that url, the result is 0.
		return ProviderUtil.updateYmkkFeedCacheContent(taskContext.getContentResolver(), contentUrl, articleContent);
	}

}
