/*
 * Loads the cached feed entries for one channel and the current user from the content provider
 * into dataList, without any network request. It returns true only when at least one entry was
 * found.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

public class GetCachedArticalListAsyncTask extends AsyncTask<Void, Void, Boolean> {

	protected Context taskContext;
	protected ArrayList<YmkkFeedData> dataList = new ArrayList<YmkkFeedData>();
	protected int channelId;
	public GetCachedArticalListAsyncTask(int chanId, Context c) {
		taskContext = c.getApplicationContext();
		channelId = chanId;
		dataList.clear();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		// The provider result replaces the empty list set up by the constructor.
		dataList = ProviderUtil.getYmkkFeedCacheData(taskContext.getContentResolver(), channelId, UserConfig.getUserData().getAddingId());
		
		if(dataList.size()>0)
			return true;
		else
			return false;
	}



}
