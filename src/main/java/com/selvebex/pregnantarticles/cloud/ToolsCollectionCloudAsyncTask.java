/*
 * Syncs the user's tool collection with the cloud under the name "toolsCollection" and id 10007 by
 * supplying the hooks CloudAsyncTask calls. Locally the whole collection is one JSON string in
 * UserConfig's user data: an object whose keys are slot indexes ("0", "1", ...) and whose values
 * are tool ids. getToolsCollectionDatas expands that string into index/id records, and
 * setToolsCollectionDatas writes records back. On merge, a non-empty cloud list replaces the local
 * collection once duplicate tool ids are dropped. An empty cloud list returns the local records
 * instead.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsCollectionCloudAsyncTask extends CloudAsyncTask {
	
	public ToolsCollectionCloudAsyncTask(Context context) {
		super(context);
	}
	
	/**
	 * Each cloud JSON record becomes a fresh record. A missing toolId or toolIndex key leaves its
	 * empty-string default, because setJSONObject only prints the exception.
	 */
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject) {
		ToolsCollectionCloudSyncData data = new ToolsCollectionCloudSyncData();
		data.setJSONObject(jsonObject);
		
		return data;
	}

	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeToolsCollection();
	}
	
	private ArrayList<ToolsCollectionCloudSyncData> getToolsCollectionDatas() {
		ArrayList<ToolsCollectionCloudSyncData> localToolsCollections = new ArrayList<ToolsCollectionCloudSyncData>();
		String toolString = UserConfig.getUserData().getToolsCollection();
		try {
			// A null stored string is read as an empty object, so the result is an empty list.
			JSONObject jsonObject = new JSONObject(toolString == null ? "{}" : toolString);
			// Only keys "0" to "length-1" are read, in order. For example {"0":5,"2":7} has length
			// 2, so slots "0" and "1" are checked and key "2" is never reached.
			for (int index = 0; index < jsonObject.length(); index++) {
				// optInt returns 0 for a missing or non-numeric value and converts numeric strings
				// such as those written by setToolsCollectionDatas. Both 0 and -1 are then skipped
				// as empty slots.
				int id = jsonObject.optInt(String.valueOf(index));
				if (id != -1 && id != 0) {
					ToolsCollectionCloudSyncData localToolsCollection = new ToolsCollectionCloudSyncData();
					localToolsCollection.setToolId(String.valueOf(id));
					localToolsCollection.setToolIndex(String.valueOf(index));
					localToolsCollections.add(localToolsCollection);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return localToolsCollections;
	}
	
	/**
	 * Rebuilds the index-to-id object from scratch, so any slot not present in the given list is
	 * dropped from the user's collection.
	 */
	private void setToolsCollectionDatas(ArrayList<ToolsCollectionCloudSyncData> datas) {
		JSONObject newJsonObject = new JSONObject();
		try {
			for (ToolsCollectionCloudSyncData data : datas) {
				// The index is the key and the id is the value, both as strings. A later record
				// with the same index overwrites an earlier one.
				newJsonObject.put(data.getToolIndex(), data.getToolId());
			}
			// Reached only if every put succeeded. If one throws, the stored string keeps its
			// previous value.
			UserConfig.getUserData().setToolsCollection(newJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
		ArrayList<ToolsCollectionCloudSyncData> localDatas = getToolsCollectionDatas();
		if (cloudDatas.size() > 0) {
			// The returned list is the cloud list itself, duplicates included. Only the stored
			// collection is deduplicated.
			mergedDatas = cloudDatas;
			// Cloud data wins; keep only the first entry per tool id
			ArrayList<ToolsCollectionCloudSyncData> cloudToolsDatas = new ArrayList<ToolsCollectionCloudSyncData>();
			for (CloudSyncData data : cloudDatas) {
				if (data instanceof ToolsCollectionCloudSyncData) {
					boolean isDataDuplicate = false;
					for (ToolsCollectionCloudSyncData addedCloudData : cloudToolsDatas) {
						// Ids are compared ignoring case, and the first occurrence in cloud order
						// wins. For example, cloud ids 3, 5, 3 at indexes 0, 1, 2 store
						// {"0":"3","1":"5"}.
						if (((ToolsCollectionCloudSyncData) data).getToolId()
								.equalsIgnoreCase(addedCloudData.getToolId())) {
							isDataDuplicate = true;
							break;
						}
					}
					if (!isDataDuplicate) {
						cloudToolsDatas.add((ToolsCollectionCloudSyncData) data);
					}
				}
			}
			
			// Replaces the local collection outright, so local slots absent from the cloud are
			// lost.
			setToolsCollectionDatas(cloudToolsDatas);
		} else {
			// With nothing from the cloud, the local records become the merge result unchanged.
			for (CloudSyncData data : localDatas) {
				mergedDatas.add(data);
			}
		}
		
		return mergedDatas;
	}

	/**
	 * The cloud sync time and the local modify time get the same value.
	 */
	@Override
	protected void setLastSyncTime(long timeMillis) {
		UserConfig.getUserData().setLastCloudSyncTimeToolsCollection(timeMillis);
		UserConfig.getUserData().setLastLocalModifyTimeToolsCollection(timeMillis);
	}

	@Override
	protected String getCloudSyncName() {
		return "toolsCollection";
	}
	
	@Override
	protected int getCloudSyncId() {
		return 10007;
	}
	
	/**
	 * One slot of the collection: a tool id at a position index, both kept as strings. Its JSON
	 * form uses the keys toolId and toolIndex.
	 */
	private class ToolsCollectionCloudSyncData implements CloudSyncData {
		private String toolId = "";
		private String toolIndex = "";
		
		public ToolsCollectionCloudSyncData() {
			
		}
		
		public void setToolId(String idString) {
			toolId = idString;
		}
		
		public void setToolIndex(String indexString) {
			toolIndex = indexString;
		}
		
		public String getToolId() {
			return toolId;
		}
		
		public String getToolIndex() {
			return toolIndex;
		}
		
		@Override
		public JSONObject getJSONObject() {
			JSONObject dataJson = new JSONObject();
			try {
				dataJson.put("toolId", getToolId());
				dataJson.put("toolIndex", getToolIndex());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return dataJson;
		}

		@Override
		public Object setJSONObject(JSONObject object) {
			try {
				toolId = object.getString("toolId");
				toolIndex = object.getString("toolIndex");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return this;
		}
		
	}
}
