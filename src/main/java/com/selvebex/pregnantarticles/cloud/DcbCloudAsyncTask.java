/*
 * Syncs the cloud's "predeliveryBag" records under sync id 10009 and keeps their last sync time in
 * UserConfig. The base task fetches only when the cloud time is newer. mergeCloudData then inserts
 * the new cloud records locally and returns the local records plus the new ones, and the base task
 * puts that list back.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.DcbData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class DcbCloudAsyncTask extends CloudAsyncTask {

	public DcbCloudAsyncTask(Context context) {
		super(context);
	}
	
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject){
		DcbData data = new DcbData();
		data.setJSONObject(jsonObject);
		return data;
	}
	
	protected long getLocalLastSyncTime(){
		return UserConfig.getUserData().getLastCloudSyncTimeDcb();
	}
	
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudDatas){
		ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
		// Get Local DcbData
		ArrayList<DcbData> localDcbDatas = ProviderUtil.getDcb(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for(DcbData localData : localDcbDatas){
			mergedDatas.add(localData);
		}
		
		for(CloudSyncData cloudData : cloudDatas){
			boolean isDataExistInLocal = false;
			for(DcbData localData : localDcbDatas){
				if(cloudData instanceof DcbData){
					DcbData cloudDcbData = (DcbData)cloudData;
					// Records match on equal type and content, ignoring case, so type 2 "Bottles"
					// matches type 2 "bottles". Only the list read before the loop is checked, so
					// two equal new cloud records are both inserted.
					if(cloudDcbData.getType() == localData.getType()
							&& cloudDcbData.getContent().equalsIgnoreCase(localData.getContent())){
						isDataExistInLocal = true;
						break;
					}
				}
			}
			
			if(!isDataExistInLocal){
				mergedDatas.add(cloudData);
				((DcbData)cloudData).setUuid((int) UserConfig.getUserData().getAddingId());
				ProviderUtil.addDcb(mTaskContext.getContentResolver(), (DcbData)cloudData);
			}
		}
		
		return mergedDatas;
	}
	
	/**
	 * onPostExecute also passes 0 on failure, so a failed sync stores 0. The next run then fetches
	 * whenever the cloud reports any positive time.
	 */
	protected void setLastSyncTime(long lastSyncTime){
		UserConfig.getUserData().setLastCloudSyncTimeDcb(lastSyncTime);
	}
	
	protected String getCloudSyncName(){
		return "predeliveryBag";
	}
	
	protected int getCloudSyncId(){
		return 10009;
	}
}
