package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.pregnantarticles.provider.ProviderUtil;

import java.util.ArrayList;

/**
 * Stores a channel's feed items, but pregnancy notices, in the feed cache, each under that channel;
 * the result is the number of rows written.
 */
public class AddOrUpdateYmkkFeedCacheAsyncTask extends AsyncTask<Void, Void, Integer> {

	protected Context taskContext;

	protected ArrayList<YmkkFeedData> dataList;

	protected int channelId;

	public AddOrUpdateYmkkFeedCacheAsyncTask(ArrayList<YmkkFeedData> datas, int chanId, Context context) {
		// The application context keeps the task from holding an activity.
		taskContext = context.getApplicationContext();
		dataList = datas;
		channelId = chanId;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// An empty list writes nothing and returns 0.
		int count = 0;
		// Written last row first: the cache is read newest id first, in the order the server sent.
		for (int i = dataList.size() - 1; i >= 0; i--) {
			YmkkFeedData data = dataList.get(i);
			// The cache has no columns for a pregnancy notice's week and size, so it is not kept.
			if (data instanceof YmkkPregnancyData) {
				continue;
			}
			// This changes the caller's item too: its channel id is overwritten in the passed
			// list.
			data.setChannelId(channelId);
			count += ProviderUtil.addOrUpdateYmkkFeedCache(taskContext.getContentResolver(), data);
		}
		return count;
	}

}
