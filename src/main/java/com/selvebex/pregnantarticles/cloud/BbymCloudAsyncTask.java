/*
 * Syncs bbym records for the current adding id through the CloudAsyncTask overrides, parsing cloud
 * JSON into BbymData and keeping its own last sync time in the user config. In the merge, each
 * cloud record is stamped with the adding id, written with addOrUpdate and returned. Local records
 * survive only when no cloud record shares their yimiaoName, compared ignoring case.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.BbymData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class BbymCloudAsyncTask extends CloudAsyncTask {

	public BbymCloudAsyncTask(Context taskContext) {
		super(taskContext);
		
	}

	@Override
	protected CloudSyncData getCloudDataFromJSON(JSONObject json) {
		BbymData data = new BbymData();
		data.setJSONObject(json);
		return data;
	}

	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeBbym();
	}

	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(
			ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> dataMerge = new ArrayList<CloudSyncData>(); 
		//get datas from local;
		ArrayList<BbymData> datas = ProviderUtil.getBbymDatas(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		// The local list was read before this loop writes the cloud records, so the name check
		// below compares against the rows as they were before the sync.
		for(CloudSyncData data : cloudDatas){
			((BbymData)data).setUuid(UserConfig.getUserData().getAddingId());
			dataMerge.add(data);
			ProviderUtil.addOrUpdateBbymData(mTaskContext.getContentResolver(), (BbymData)data);
		}
		for(BbymData temp2 : datas){
			boolean isDataExistInLocal = false;
			for(CloudSyncData data :cloudDatas){
				//if there are the same data in local?
				if(!(data instanceof BbymData))
					continue;
				BbymData temp = (BbymData)data;
				if(temp.getYimiaoName().equalsIgnoreCase(temp2.getYimiaoName())){
					isDataExistInLocal = true;
					break;
				}
			}
			if(!isDataExistInLocal){
				//keep local data that the cloud does not have
				dataMerge.add(temp2);
			}
		}
		return dataMerge;
	}

	@Override
	protected void setLastSyncTime(long time) {
		UserConfig.getUserData().setLastCloudSyncTimeBbym(time);
	}

	@Override
	protected String getCloudSyncName() {
		return "vaccine";
	}

	@Override
	protected int getCloudSyncId() {
		return 10011;
	}

}
