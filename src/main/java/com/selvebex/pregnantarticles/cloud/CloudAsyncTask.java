package com.selvebex.pregnantarticles.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

// All cloud sync Tasks should extends this one
public class CloudAsyncTask extends AsyncTask<Void, Void, Long> {
	protected Context mTaskContext = null;
	public CloudAsyncTask(Context context){
		// The application context is kept so the task holds no activity across its background run.
		mTaskContext = context.getApplicationContext();
	}
	
	protected ArrayList<CloudSyncData> getCloudData(){
		ArrayList<JSONObject> cloudObjects = CloudSyncHelper.getInstance(mTaskContext).cloudSyncGet(getCloudSyncName());
		if(null == cloudObjects){
			return null;
		}
		ArrayList<CloudSyncData> cloudDatas = new ArrayList<CloudSyncData>();
		// Subclasses may return null to drop an object; nulls are skipped here.
		for(JSONObject cloudObject : cloudObjects){
			CloudSyncData data = getCloudDataFromJSON(cloudObject);
			if(null != data){
				cloudDatas.add(data);
			}
		}
		
		return cloudDatas;
	}
	
	/**
	 * True only when the sync name is set and the cloud time is strictly later than the local
	 * time; an empty name never fetches.
	 */
	protected boolean needGetCloudData(){
		boolean needGetCloudData = false;
		if(!TextUtils.isEmpty(getCloudSyncName())){
			long cloudLastSyncTime = CloudSyncHelper.getInstance(mTaskContext).cloudSyncCheckLastSyncTime(getCloudSyncName());
			long localLastSyncTime = getLocalLastSyncTime();
			if(cloudLastSyncTime > localLastSyncTime){
				needGetCloudData = true;
			}
		}
		return needGetCloudData;
	}
	
	protected long getLocalLastSyncTime(){
		// The Cloud Syncs should override it to supply there own last sync time
		return 0;
	}
	
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject){
		// The Cloud Syncs should override it to make there Data
		return null;
	}
	
	protected String getCloudSyncName(){
		// The Cloud Syncs should override it to define there own SyncName
		return "";
	}
	
	protected int getCloudSyncId(){
		// The Cloud Syncs should override it to define there own SyncId
		return 10000;
	}
	
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudData){
		// The Cloud Syncs should override it to merge cloud data
		return cloudData;
	}
	
	protected void setLastSyncTime(long lastSyncTime){
		// The Cloud Syncs should override it to set lastSyncTime
	}

	@Override
	protected Long doInBackground(Void... params) {
		// Cloud data is fetched only when the cloud's sync time is newer than the local one;
		// otherwise an empty list is merged.
		boolean needGetCloudData = needGetCloudData();
		ArrayList<CloudSyncData> cloudDatas = new ArrayList<CloudSyncData>();
		if(needGetCloudData){
			cloudDatas = getCloudData();
			// A failed fetch fails the sync: a put would replace the records it could not read.
			if(null == cloudDatas){
				return 0L;
			}
		}
		// Otherwise the merge runs and the merged list is put back, so local data is uploaded
		// even when nothing was fetched.
		ArrayList<CloudSyncData> mergedDatas = mergeCloudData(cloudDatas);
		// The put returns the server sync time in milliseconds, or 0 on failure.
		long syncTime = CloudSyncHelper.getInstance(mTaskContext).cloudSyncPut(mergedDatas, getCloudSyncName());
		return syncTime;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Receivers tell tasks apart by the cloud_sync_id extra.
		Intent intent = new Intent("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_STARTED");
		intent.putExtra("cloud_sync_id", getCloudSyncId());
		mTaskContext.sendBroadcast(intent);
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		// The result is stored even when it is 0, so a failed put resets the local sync time to 0
		// and the next run fetches again.
		setLastSyncTime(result);
		
		// SyncStatus
		if(result != 0){
			Intent intent = new Intent("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FINISHED");
			intent.putExtra("cloud_sync_id", getCloudSyncId());
			mTaskContext.sendBroadcast(intent);
		}else{
			Intent intent = new Intent("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FAILED");
			intent.putExtra("cloud_sync_id", getCloudSyncId());
			mTaskContext.sendBroadcast(intent);
		}
	}
	
}
