package com.selvebex.pregnantarticles.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncHelper {
	private static final String CLOUD_SYNC_SERVER = "https://api.cloudsync.example/pregnantAssistantSync/";
	private static final String CLOUD_SYNC_FUNCTION_GET = "/get";
	private static final String CLOUD_SYNC_FUNCTION_PUT = "/put";
	private static final String CLOUD_SYNC_FUNCTION_GET_SYNC_META = "getSyncMeta";
						
	private static CloudSyncHelper mInstance = null;
	private Context mContext = null;
	/**
	 * Lazily created singleton; not synchronized, and later contexts are ignored.
	 */
	public static CloudSyncHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new CloudSyncHelper(context);
		}
		return mInstance;
	}
			
	public CloudSyncHelper(Context context){
		mContext = context.getApplicationContext();
	}
	
	/**
	 * Put all data to Cloud 
	 * @param syncDatas data need put to cloud
	 * @param syncName SyncName
	 * @return the sync time in milliseconds, or 0 on failure
	 */
	public long cloudSyncPut(ArrayList<CloudSyncData> syncDatas, String syncName){
		long syncTime = 0;
		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
		BasicNameValuePair authToken = new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
		
		ArrayList<JSONObject> dataObject = new ArrayList<JSONObject>();
		for(CloudSyncData data : syncDatas){
			JSONObject jsonObject = data.getJSONObject();
			dataObject.add(jsonObject);
		}
		JSONArray dataArray = new JSONArray(dataObject);
		BasicNameValuePair data = new BasicNameValuePair("data", dataArray.toString());
		
		parameterList.add(authToken);
		parameterList.add(data);
		String postUrl = CLOUD_SYNC_SERVER + syncName + CLOUD_SYNC_FUNCTION_PUT;
		String resultString = HttpUtils.httpPost(postUrl, parameterList, mContext);
		// The reply is not parsed as JSON: the second comma-separated field holds the time in
		// seconds.
		if(!TextUtils.isEmpty(resultString) && resultString.contains("result")){
			String[] results = resultString.split(",");
			if(results.length > 1){
				// Takes the text after the first colon and drops the last character, e.g.
				// "time":1400000000} gives 1400000000, which becomes 1400000000000 ms.
				try {
					String syncTimeString = results[1].substring(results[1].indexOf(":") + 1, results[1].length() - 1);
					// A malformed field leaves the time at 0.
					syncTime = Long.valueOf(syncTimeString) * 1000;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
		
		return syncTime;
	}
	
	/**
	 * Get all data from Cloud 
	 * @param syncName SyncName
	 * @return the data objects from cloud, or null when the reply is missing or not an array
	 */
	public ArrayList<JSONObject> cloudSyncGet(String syncName){
		ArrayList<JSONObject> dataObjectList = new ArrayList<JSONObject>();
		if(!TextUtils.isEmpty(syncName)){
			List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
			BasicNameValuePair authToken = new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
			parameterList.add(authToken);
			
			String getUrl = CLOUD_SYNC_SERVER + syncName + CLOUD_SYNC_FUNCTION_GET;
			String resultString = HttpUtils.httpPost(getUrl, parameterList, mContext);
			if(!TextUtils.isEmpty(resultString) && resultString.trim().startsWith("[")){
				// A reply containing "id" is treated as a record array; an array without one holds
				// no records.
				boolean isJsonArray = resultString.contains("id");
				if(isJsonArray){
					try {
						JSONArray jsonArray = new JSONArray(resultString);
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							dataObjectList.add(jsonObject);
						}
					} catch (JSONException e) {
						return null;
					}
				}
			} else {
				// The cloud's records are unknown, so nothing may be merged and put over them.
				return null;
			}
		}
		return dataObjectList;
	}
	
	/**
	 * Check Last Sync Time From Cloud
	 * @param syncName SyncName
	 * @return the last sync time in milliseconds, or 0 if unknown
	 */
	public long cloudSyncCheckLastSyncTime(String syncName){
		long timeMillis = 0;

		if(!TextUtils.isEmpty(syncName)){
			List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
			BasicNameValuePair authToken = new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
			parameterList.add(authToken);
			
			// Sync meta is one endpoint for all sync names; each name's time is read from the key
			// name plus "SyncTime".
			String checkUrl = CLOUD_SYNC_SERVER + CLOUD_SYNC_FUNCTION_GET_SYNC_META;
			String resultString = HttpUtils.httpPost(checkUrl, parameterList, mContext);
			if(!TextUtils.isEmpty(resultString)){
				try {
					JSONObject resultObject = new JSONObject(resultString);
					// A missing key throws JSONException and the time stays 0.
					String timeSecondsString = resultObject.getString(new StringBuilder(syncName).append("SyncTime").toString());
					if(!TextUtils.isEmpty(timeSecondsString)){
						// The server sends seconds; stored times are milliseconds.
						timeMillis = Long.valueOf(timeSecondsString) * 1000;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return timeMillis;
	}
}
