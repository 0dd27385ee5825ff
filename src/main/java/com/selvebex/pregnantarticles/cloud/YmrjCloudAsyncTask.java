/*
 * Syncs records kept through ProviderUtil under the name "motherDiary" and id 10006, limited to
 * the user's adding id. The merge starts from every local record. Each cloud record then either
 * overwrites the local row it matches or is inserted as a new row, and these provider writes
 * happen during the merge itself. The returned list is the local records plus the inserted cloud
 * records; matched records are not added a second time.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.YmrjData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class YmrjCloudAsyncTask extends CloudAsyncTask {
	
	public YmrjCloudAsyncTask(Context context) {
		super(context);
	}
	
	protected CloudSyncData getCloudDataFromJSON(JSONObject jsonObject) {
		YmrjData data = new YmrjData();
		data.setJSONObject(jsonObject);
		
		return data;
	}

	@Override
	protected long getLocalLastSyncTime() {
		return UserConfig.getUserData().getLastCloudSyncTimeYmrj();
	}

	@Override
	protected ArrayList<CloudSyncData> mergeCloudData(ArrayList<CloudSyncData> cloudDatas) {
		ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
		ArrayList<YmrjData> localYmrjDatas = ProviderUtil.getYmrj(mTaskContext.getContentResolver(), 
				UserConfig.getUserData().getAddingId());
		for (YmrjData localData : localYmrjDatas) {
			mergedDatas.add(localData);
		}
		for (CloudSyncData cloudData : cloudDatas) {
			boolean isDataExistInLocal = false;
			int existedDataId = 0;
			// Entries match when their times agree to the second
			loop:for (YmrjData localData : localYmrjDatas) {
				if (cloudData instanceof YmrjData) {
					// Times are millisecond strings, and dividing by 1000 drops the remainder. For
					// example, 1500 and 1999 both give 1 and match, while 999 gives 0.
					long cloudTimeSeconds = Long.valueOf(((YmrjData) cloudData).getTime()) / 1000;
					long localTimeSeconds = Long.valueOf(localData.getTime()) / 1000;
					if (cloudTimeSeconds == localTimeSeconds) {
						isDataExistInLocal = true;
						existedDataId = localData.getId();
						// The first local record whose second matches is chosen; later matches are
						// not checked.
						break loop;
					}
				}
			}
			
			if (isDataExistInLocal) {
				((YmrjData) cloudData).setUuid((int) UserConfig.getUserData().getAddingId());
				// The matched local row keeps its id and takes the cloud values.
				ProviderUtil.updateYmrj(mTaskContext.getContentResolver(), String.valueOf(existedDataId), (YmrjData) cloudData);
			} else {
				mergedDatas.add(cloudData);
				((YmrjData) cloudData).setUuid((int) UserConfig.getUserData().getAddingId());
				ProviderUtil.addYmrj(mTaskContext.getContentResolver(), (YmrjData) cloudData);
			}
		}
		
		return mergedDatas;
	}

	/**
	 * Only the cloud sync time is set here. The local modify time is left as it is, unlike in the
	 * tools and user tasks.
	 */
	@Override
	protected void setLastSyncTime(long timeMillis) {
		UserConfig.getUserData().setLastCloudSyncTimeYmrj(timeMillis);
	}

	@Override
	protected String getCloudSyncName() {
		return "motherDiary";
	}
	
	@Override
	protected int getCloudSyncId() {
		return 10006;
	}
}
