/*
 * Syncs cjda records for the current adding id through the CloudAsyncTask overrides, parsing cloud
 * JSON into CjdaData and keeping its own last sync time in the user config. The merge returns all
 * local records plus the cloud records that had no local match. Unmatched cloud records are
 * inserted, and matched ones overwrite the local row with that local id.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class CjdaCloudAsyncTask extends CloudAsyncTask {

	public CjdaCloudAsyncTask(Context taskContext) {
		super(taskContext);
		
	}

	@Override
	protected CloudSyncData getCloudDataFromJSON(JSONObject json) {
		CjdaData data = new CjdaData();
		data.setJSONObject(json);
		return data;
	}

	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeCjda();
	}

	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(
			ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> dataMerge = new ArrayList<CloudSyncData>(); 
		//get datas from local;
		ArrayList<CjdaData> datas = ProviderUtil.getCjda(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for(CjdaData data : datas){
			dataMerge.add(data);
		}
		for(CloudSyncData data :cloudDatas){
			boolean isDataExistInLocal = false;
			int existedDataId = 0;
			for(CjdaData temp2 : datas){
				//if there are the same data in local?
				if(!(data instanceof CjdaData))
					continue;
				CjdaData temp = (CjdaData)data;
				long t=Long.valueOf(temp.getTime()) / 1000;
				long t2=Long.valueOf(temp2.getTime()) / 1000;
				// A match needs both the same second (times divided by 1000) and the same type, so
				// records from one second with different types stay apart. For example, times
				// 1500000000123 and 1500000000999 with types 1 and 2 do not match.
				if(t==t2&&temp.getType() == temp2.getType()){
					isDataExistInLocal = true;
					existedDataId = temp2.getId();
					break;
				}
			}
			if(!isDataExistInLocal){
				//if not exist,automatically add to local
				dataMerge.add(data);
				((CjdaData)data).setUuid(UserConfig.getUserData().getAddingId());
				ProviderUtil.addCjda(mTaskContext.getContentResolver(), (CjdaData)data);
			}else{
				((CjdaData)data).setUuid(UserConfig.getUserData().getAddingId());
				ProviderUtil.updateCjda(mTaskContext.getContentResolver(), String.valueOf(existedDataId), (CjdaData)data);
			}
		}
		return dataMerge;
	}

	@Override
	protected void setLastSyncTime(long time) {
		UserConfig.getUserData().setLastCloudSyncTimeCjda(time);
	}

	@Override
	protected String getCloudSyncName() {
		return "antenatalCareRecord";
	}

	@Override
	protected int getCloudSyncId() {
		return 10002;
	}

}
