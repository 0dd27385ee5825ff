/*
 * Syncs "uterineContraction" records under sync id 10005 and keeps the last sync time in
 * UserConfig. mergeCloudData inserts each cloud record whose time, to the second, differs from
 * every local one. It then re-reads the local rows and fills any empty interval from the gap to
 * the following row. The base task puts the returned list of local records plus new ones back to
 * the cloud.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GsCloudAsyncTask extends CloudAsyncTask {

	public GsCloudAsyncTask(Context context) {
		super(context);
	}
	
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject){
		GsData data = new GsData();
		data.setJSONObject(jsonObject);
		return data;
	}
	
	protected long getLocalLastSyncTime(){
		return UserConfig.getUserData().getLastCloudSyncTimeGs();
	}
	
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudDatas){
		ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
		// Get Local GsData
		ArrayList<GsData> localGsDatas = ProviderUtil.getGsData(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		for(GsData localData : localGsDatas){
			mergedDatas.add(localData);
		}
		
		for(CloudSyncData cloudData : cloudDatas){
			boolean isDataExistInLocal = false;
			for(GsData localData : localGsDatas){
				if(cloudData instanceof GsData){
					GsData cloudGsData = (GsData)cloudData;
					
					// Calculate Time Seconds
					long cloudTimeSeconds = Long.valueOf(cloudGsData.getTime()) / 1000;
					long localTimeSeconds = Long.valueOf(localData.getTime()) / 1000;
					// Times are millisecond strings cut to seconds, so 1500000000999 and
					// 1500000000123 count as the same record. A match is skipped here and is not
					// updated.
					if(cloudTimeSeconds == localTimeSeconds){
						isDataExistInLocal = true;
						break;
					}
				}
			}
			
			if(!isDataExistInLocal){
				((GsData)cloudData).setUuid(UserConfig.getUserData().getAddingId());
				mergedDatas.add(cloudData);
				ProviderUtil.addGsData(mTaskContext.getContentResolver(), (GsData)cloudData);
			}
		}
		
		// Calculate Jiangeshijian
		localGsDatas = ProviderUtil.getGsData(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
		// This list is re-read after the inserts, so new cloud rows also get an interval. Rows
		// whose interval is already set are left alone.
		for(int i = 0; i < localGsDatas.size(); i++){
			GsData gsData = localGsDatas.get(i);
			if(TextUtils.isEmpty(gsData.getJiangeshijian())){
				if(i < localGsDatas.size() - 1){
					GsData lastGsData = localGsDatas.get(i + 1);
					// The gap is this row's time minus the next row's, in seconds, so 1000000 and
					// 400000 ms give 600. A gap at or above halfDayTimeInMillis/1000 is written as
					// 0.
					long jiangeshijianSeconds = (Long.valueOf(gsData.getTime()) - Long.valueOf(lastGsData.getTime())) / 1000;
					if(jiangeshijianSeconds >= CommonUtil.halfDayTimeInMillis / 1000){
						jiangeshijianSeconds = 0;
					}
					gsData.setJiangeshijian(GsData.fromSecondsToTimeString(jiangeshijianSeconds));
				}else{
					gsData.setJiangeshijian(GsData.fromSecondsToTimeString(0));
				}
				ProviderUtil.updateGsData(mTaskContext.getContentResolver(), gsData);
			}
		}
		
		return mergedDatas;
	}
	
	protected void setLastSyncTime(long lastSyncTime){
		UserConfig.getUserData().setLastCloudSyncTimeGs(lastSyncTime);
	}
	
	protected String getCloudSyncName(){
		return "uterineContraction";
	}
	
	protected int getCloudSyncId(){
		return 10005;
	}
}
