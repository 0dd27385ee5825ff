/*
 * Syncs the user profile under the name "userInfo" and id 10001. Parsing writes the cloud JSON
 * into the object from UserConfig.getUserData rather than into a new record. mergeCloudData copies
 * the profile fields from the first cloud record into the user data and then refreshes UiConfig's
 * display values from that user data. Whatever arrives, the merge returns a one-element list
 * holding the user data. isModeChanged records whether the merge changed the mode.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.setting.CityIds;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserCloudAsyncTask extends CloudAsyncTask {
	
	/**
	 * Becomes true when a merge finds the cloud mode differs from the stored mode or from
	 * UiConfig's pregnant type. Nothing in this class sets it back to false.
	 */
	private boolean isModeChanged = false;
	
	public UserCloudAsyncTask(Context context) {
		super(context);
	}

	@Override
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject) {
		// The JSON is applied to the object returned by UserConfig.getUserData, not to a new
		// instance.
		UserData data = UserConfig.getUserData();
		data.setJSONObject(jsonObject);
		
		return data;
	}
	
	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeUser();
	}
	
	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
		if (cloudDatas.size() > 0) {
			// Only the first cloud record is used; any further records are ignored.
			CloudSyncData cloudData = cloudDatas.get(0);
			if (cloudData instanceof UserData) {
				UserData cloudUserData = (UserData) cloudData;
				UserConfig.getUserData().setBirthDayBabyString(cloudUserData.getBirthDayBabyString());
				UserConfig.getUserData().setGenderBaby(((UserData)cloudData).getGenderBaby());
				UserConfig.getUserData().setBirthDayMamaString(cloudUserData.getBirthDayMamaString());
				UserConfig.getUserData().setDuedateString(cloudUserData.getDuedateString());
				UserConfig.getUserData().setWeightMama(cloudUserData.getWeightMama());
				UserConfig.getUserData().setHeightMama(cloudUserData.getHeightMama());
				UserConfig.getUserData().setLocation(cloudUserData.getLocation());
				// A null or empty cloud avatar URL keeps the local URL and skips the download.
				if (!TextUtils.isEmpty(cloudUserData.getAvatarUrl())) {
					UserConfig.getUserData().setAvatarUrl(cloudUserData.getAvatarUrl());
					UserConfig.downloadAvatar(cloudUserData.getAvatarUrl(), mTaskContext);
				}
				// Either mismatch triggers the update. So a UI pregnant type out of step with the
				// stored mode also counts as a change, even when the stored mode already matches
				// the cloud.
				if (UserConfig.getUserData().getMode() != cloudUserData.getMode()
						|| UiConfig.getPregnantType() != cloudUserData.getMode()) {
					UserConfig.getUserData().setMode(cloudUserData.getMode());
					isModeChanged = true;
				}
				// The UI values are read back from the user data after the copies above, so the
				// order matters. Weight and height get "kg" and "cm" appended to their
				// String.valueOf text.
				UiConfig.setDueDate(UserConfig.getUserData().getDuedateString());
				UiConfig.setUserWeight(String.valueOf(UserConfig.getUserData().getWeightMama()) + "kg");
				UiConfig.setUserHeight(String.valueOf(UserConfig.getUserData().getHeightMama()) + "cm");
				UiConfig.setUserAge(UserConfig.getUserData().getBirthDayMamaString());
				CityIds cityIds = CityIds.getInstance(mTaskContext);
				// The location is mapped to an area id through CityIds before it reaches UiConfig.
				UiConfig.setUserArea(cityIds.getCityId(UserConfig.getUserData().getLocation()));
				UiConfig.setBabyGender(UserConfig.getUserData().getGenderBaby());
				UiConfig.setPregnantType(UserConfig.getUserData().getMode());
			}
		}
		
		// Added whether or not cloud data arrived, so the result always holds exactly one entry.
		mergedDatas.add(UserConfig.getUserData());
		
		return mergedDatas;
	}

	@Override
	protected void setLastSyncTime(long timeMillis) {
		UserConfig.getUserData().setLastCloudSyncTimeUser(timeMillis);
		UserConfig.getUserData().setLastLocalModifyTimeUser(timeMillis);
	}

	@Override
	protected String getCloudSyncName() {
		return "userInfo";
	}
	
	@Override
	protected int getCloudSyncId() {
		return 10001;
	}
	
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
	}
}
