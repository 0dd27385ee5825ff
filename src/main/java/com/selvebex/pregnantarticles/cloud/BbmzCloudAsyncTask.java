/*
 * Syncs bbmz records for the current adding id by supplying the CloudAsyncTask overrides. It
 * parses a cloud JSON object into a BbmzData and reads and stores its own last sync time in the
 * user config. It merges cloud records into the local provider and returns every local record plus
 * each cloud record that had no local match.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.BbmzData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class BbmzCloudAsyncTask extends CloudAsyncTask {

	public BbmzCloudAsyncTask(Context taskContext) {
		super(taskContext);
		
	}

	@Override
	protected CloudSyncData getCloudDataFromJSON(JSONObject json) {
		BbmzData data = new BbmzData();
		data.setJSONObject(json);
		return data;
	}

	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeBbmz();
	}

	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(
			ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> dataMerge = new ArrayList<CloudSyncData>(); 
		//get datas from local;
		ArrayList<BbmzData> datas = ProviderUtil.getBbmzByUUID(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for(BbmzData data : datas){
			dataMerge.add(data);
		}
		for(CloudSyncData data :cloudDatas){
			boolean isDataExistInLocal = false;
			int existedDataId = 0;
			for(BbmzData temp2 : datas){
				//if there are the same data in local?
				if(!(data instanceof BbmzData))
					continue;
				BbmzData temp = (BbmzData)data;
				// Records match when their times agree to the second after integer division by
				// 1000; for example, 1500000000123 and 1500000000999 both give 1500000000.
				long t=Long.valueOf(temp.getTime()) / 1000;
				long t2=Long.valueOf(temp2.getTime()) / 1000;
				if(t==t2){
					isDataExistInLocal = true;
					// A matched cloud record takes over the local uri and then overwrites the
					// local row found by that id. It is not added to the result, since the local
					// copy already is.
					existedDataId = temp2.getId();
					((BbmzData)data).setUri(temp2.getUri());
					break;
				}
			}
			if(!isDataExistInLocal){
				//if not exist,automatically add to local
				dataMerge.add(data);
				((BbmzData)data).setUuid((int)UserConfig.getUserData().getAddingId());
				ProviderUtil.addBbmz(mTaskContext.getContentResolver(), (BbmzData)data);
			}else{
				((BbmzData)data).setUuid((int)UserConfig.getUserData().getAddingId());
				ProviderUtil.updateBbmz(mTaskContext.getContentResolver(),String.valueOf(existedDataId), (BbmzData)data);
			}
		}
		return dataMerge;
	}

	@Override
	protected void setLastSyncTime(long time) {
		UserConfig.getUserData().setLastCloudSyncTimeBbmz(time);
	}

	@Override
	protected String getCloudSyncName() {
		return "bbmz";
	}

	@Override
	protected int getCloudSyncId() {
		return 10012;
	}

}
