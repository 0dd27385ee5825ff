/*
 * Syncs SgtzData records between the cloud and the local content provider on top of the
 * CloudAsyncTask base. The class supplies four things: how a cloud JSON object becomes a record,
 * the sync name and id, and the last sync time kept in UserConfig user data. mergeCloudData then
 * writes each cloud record into the provider under the current adding id, matching local rows by
 * timestamp to the second.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;

import com.selvebex.pregnantarticles.data.SgtzData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class SgtzCloudAsyncTask extends CloudAsyncTask {

    public SgtzCloudAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected CloudSyncData getCloudDataFromJSON(JSONObject json) {
        SgtzData data = new SgtzData();
        data.setJSONObject(json);
        return data;
    }

    @Override
    protected String getCloudSyncName() {
        return "heightWeight";
    }

    @Override
    protected int getCloudSyncId() {
        return 10010;
    }

    @Override
    protected long getLocalLastSyncTime() {
        return UserConfig.getUserData().getLastCloudSyncTimeSgtz();
    }

    @Override
    protected void setLastSyncTime(long time) {
        UserConfig.getUserData().setLastCloudSyncTimeSgtz(time);
    }

    @Override
    protected ArrayList<CloudSyncData> mergeCloudData(
            ArrayList<CloudSyncData> cloudDatas) {
        ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
        // Only local rows for the current adding id take part, and all of them go into the result
        // first.
        ArrayList<SgtzData> localDatas = ProviderUtil.getSgtzDatas(mTaskContext.getContentResolver(), UserConfig.getUserData().getAddingId());
        for(SgtzData data : localDatas) {
            mergedDatas.add(data);
        }
        boolean isDataExistInLocal = false;
        int existedDataId = 0;
        for(CloudSyncData cloudData : cloudDatas) {
            isDataExistInLocal = false;
            existedDataId = 0;
            // entries recorded in the same second are treated as the same entry
            for(SgtzData localData : localDatas) {
                if(cloudData instanceof SgtzData) {
                    SgtzData sgtzData = (SgtzData)cloudData;
                    // The cloud time is a millisecond string and the local one a long. Integer
                    // division by 1000 drops the milliseconds, so 1500 and 1999 both become 1 and
                    // match.
                    long cloudDataTime = Long.valueOf(sgtzData.getTime())/1000;
                    long localDataTime = localData.getTime()/1000;
                    if(cloudDataTime == localDataTime) {
                        isDataExistInLocal = true;
                        existedDataId = localData.getId();
                        break;
                    }
                }
            }
            // An unmatched cloud record is appended to the result and inserted into the provider
            // as a new row under the current adding id.
            if(!isDataExistInLocal) {
                mergedDatas.add(cloudData);
                ((SgtzData)cloudData).setUuid(UserConfig.getUserData().getAddingId());
                ProviderUtil.addSgtzData(mTaskContext.getContentResolver(), (SgtzData)cloudData);
            } else {
                ((SgtzData)cloudData).setUuid(UserConfig.getUserData().getAddingId());
                ((SgtzData)cloudData).setId(existedDataId);
                // A matched cloud record takes the local row's id and overwrites that row in the
                // provider. The result list still holds the local object, not the cloud one.
                ProviderUtil.updateSgtzDataByIdCloud(mTaskContext.getContentResolver(), (SgtzData)cloudData);
            }
        }
        return mergedDatas;
    }

}
