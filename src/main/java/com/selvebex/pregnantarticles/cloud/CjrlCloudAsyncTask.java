/*
 * Syncs cjrl records for the current adding id through the CloudAsyncTask overrides, parsing cloud
 * JSON into CjrlData and keeping its own last sync time in the user config. The merge returns all
 * local records plus the cloud records whose time matches no local one to the second, and inserts
 * only those. A matching cloud record is neither written nor returned, so the local row stays
 * unchanged.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.CjrlData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class CjrlCloudAsyncTask extends CloudAsyncTask {

	public CjrlCloudAsyncTask(Context taskContext) {
		super(taskContext);
		
	}

	@Override
	protected CloudSyncData getCloudDataFromJSON(JSONObject json) {
		CjrlData data = new CjrlData();
		data.setJSONObject(json);
		return data;
	}

	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeCjrl();
	}

	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(
			ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> dataMerge = new ArrayList<CloudSyncData>(); 
		//get datas from local;
		ArrayList<CjrlData> datas = ProviderUtil.getCjrl(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for(CjrlData data : datas){
			dataMerge.add(data);
		}
		for(CloudSyncData data :cloudDatas){
			boolean isDataExistInLocal = false;
			for(CjrlData temp2 : datas){
				//if there are the same data in local?
				if(!(data instanceof CjrlData))
					continue;
				CjrlData temp = (CjrlData)data;
				// Comparison is by whole seconds only, so 1500000000123 and 1500000000999 both
				// become 1500000000 and the cloud copy is dropped.
				long t=Long.valueOf(temp.getTime()) / 1000;
				long t2=Long.valueOf(temp2.getTime()) / 1000;
				if(t==t2){
					isDataExistInLocal = true;
					break;
				}
			}
			if(!isDataExistInLocal){
				//if not exist,automatically add to local
				dataMerge.add(data);
				((CjrlData)data).setUuid(UserConfig.getUserData().getAddingId());
				ProviderUtil.addCjrlData(mTaskContext.getContentResolver(), (CjrlData)data);
			}
		}
		return dataMerge;
	}

	@Override
	protected void setLastSyncTime(long time) {
		UserConfig.getUserData().setLastCloudSyncTimeCjrl(time);
	}

	@Override
	protected String getCloudSyncName() {
		return "antenatalCareCalendar";
	}

	@Override
	protected int getCloudSyncId() {
		return 10003;
	}

}
