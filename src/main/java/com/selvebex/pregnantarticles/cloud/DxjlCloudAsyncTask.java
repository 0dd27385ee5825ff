/*
 * Syncs "pregDiary" records under sync id 10008 and keeps the last sync time in UserConfig. In
 * mergeCloudData a cloud record matches a local one when their times agree to the second. A match
 * overwrites that local row with the cloud values, and a record with no match is inserted. Only
 * the unmatched cloud records join the local ones in the returned list, which the base task puts
 * back.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.DxjlData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class DxjlCloudAsyncTask extends CloudAsyncTask {

	public DxjlCloudAsyncTask(Context context) {
		super(context);
	}
	
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject){
		DxjlData data = new DxjlData();
		data.setJSONObject(jsonObject);
		return data;
	}
	
	protected long getLocalLastSyncTime(){
		return UserConfig.getUserData().getLastCloudSyncTimeDxjl();
	}
	
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudDatas){
		ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
		// Get Local DxjlData
		ArrayList<DxjlData> localDxjlDatas = ProviderUtil.getDxjlByUUID(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for(DxjlData localData : localDxjlDatas){
			mergedDatas.add(localData);
		}
		
		for(CloudSyncData cloudData : cloudDatas){
			boolean isDataExistInLocal = false;
			int existedDataId = 0;
			for(DxjlData localData : localDxjlDatas){
				if(cloudData instanceof DxjlData){
					DxjlData cloudDxjlData = (DxjlData) cloudData;
					
					// Calculate Time Seconds
					long cloudTimeSeconds = Long.valueOf(cloudDxjlData.getTime()) / 1000;
					long localTimeSeconds = Long.valueOf(localData.getTime()) / 1000;
					if(cloudTimeSeconds == localTimeSeconds){
						isDataExistInLocal = true;
						existedDataId = localData.getId();
						
						((DxjlData)cloudData).setUri(localData.getUri());
						break;
					}
				}
			}
			
			if(!isDataExistInLocal){
				mergedDatas.add(cloudData);
				((DxjlData)cloudData).setUuid((int) UserConfig.getUserData().getAddingId());
				ProviderUtil.addDxjl(mTaskContext.getContentResolver(), (DxjlData)cloudData);
			}else{
				// update it
				((DxjlData)cloudData).setUuid((int) UserConfig.getUserData().getAddingId());
				// The row is chosen by the local id saved when the match was found. Both branches
				// stamp the current adding id on the record before writing it.
				ProviderUtil.updateDxjl(mTaskContext.getContentResolver(), String.valueOf(existedDataId), (DxjlData)cloudData);
			}
		}
		
		return mergedDatas;
	}
	
	protected void setLastSyncTime(long lastSyncTime){
		UserConfig.getUserData().setLastCloudSyncTimeDxjl(lastSyncTime);
	}
	
	protected String getCloudSyncName(){
		return "pregDiary";
	}
	
	protected int getCloudSyncId(){
		return 10008;
	}
}
