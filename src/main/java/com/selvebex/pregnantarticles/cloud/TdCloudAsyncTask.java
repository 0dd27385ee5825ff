/*
 * Syncs TdInfo records between the cloud and the local content provider on top of CloudAsyncTask.
 * getCloudData turns each cloud JSON object into records, expanding a one-hour counting record
 * into start, normal and end markers. mergeCloudData adds the cloud records that are missing
 * locally and then repairs the combined list. The private helpers each re-sort the list they get
 * with CommonUtil.SortByTdTime and write their changes to the provider as they go, so the call
 * order in mergeCloudData decides which repair sees which records. The last sync time is kept in
 * UserConfig user data, separately from other record types.
 */
package com.selvebex.pregnantarticles.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.activity.TdMainActivity;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class TdCloudAsyncTask extends CloudAsyncTask {

    public TdCloudAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected CloudSyncData getCloudDataFromJSON(JSONObject json) {
        TdInfo data = new TdInfo();
        data.setJSONObject(json);
        return data;
    }

    @Override
    protected String getCloudSyncName() {
        return "fetalMovement";
    }

    @Override
    protected int getCloudSyncId() {
        return 10004;
    }

    @Override
    protected long getLocalLastSyncTime() {
        return UserConfig.getUserData().getLastCloudSyncTimeTd();
    }

    @Override
    protected void setLastSyncTime(long time) {
        UserConfig.getUserData().setLastCloudSyncTimeTd(time);
    }
    
    @Override
    protected ArrayList<CloudSyncData> getCloudData() {
        CloudSyncHelper helper = CloudSyncHelper.getInstance(mTaskContext);
        // A null node list from cloudSyncGet is passed back as null, not as an empty list.
        ArrayList<JSONObject> nodes = helper.cloudSyncGet(getCloudSyncName());
        if(null == nodes) {
            return null;
        }
        ArrayList<CloudSyncData> datas = new ArrayList<CloudSyncData>();
        ArrayList<Long> startTime = new ArrayList<Long>();
        int size = 0;
        for(int i = 0; i < nodes.size(); i ++) {
            size = nodes.size();
            JSONObject json = nodes.get(i);
            TdInfo data = (TdInfo) getCloudDataFromJSON(json);
            if(data.getType() == TdMainActivity.TD_TYPE_ONEHOUR) {
                long startTimeLong = 0;
                // startTime and endTime in the JSON are seconds. When either is missing or zero,
                // it falls back to the record time in milliseconds divided by 1000, e.g. time
                // "90000" gives 90.
                String timeStringStart = json.optString("startTime");
                if (!TextUtils.isEmpty(timeStringStart)) {
                    startTimeLong = Long.valueOf(timeStringStart);
                }
                if (startTimeLong == 0) {
                    startTimeLong = Long.valueOf(data.getTime())
                            / 1000L;
                }

                long endTimeLong = 0;
                String timeStringEnd = json.optString("endTime");
                if (!TextUtils.isEmpty(timeStringEnd)) {
                    endTimeLong = Long.valueOf(timeStringEnd);
                }
                if (endTimeLong == 0) {
                    endTimeLong = Long.valueOf(data.getTime())
                            / 1000L;
                }

                data.setStartTimeSeconds(startTimeLong);
                data.setEndTimeSeconds(endTimeLong);

                // neighbouring entries decide whether start/end markers must be added
                TdInfo forward = null;
                TdInfo back = null;
                // The last node gets only the previous node when i - 1 > 0, and the first node
                // gets only the next one when i + 1 < size - 1. Every other node gets each
                // neighbour that exists, so a single node gets none.
                if(i == size - 1 && i - 1 > 0) {
                    json = nodes.get(i - 1);
                    forward = (TdInfo) getCloudDataFromJSON(json);
                } else if(i == 0 && i + 1 < size - 1) {
                    json = nodes.get(i + 1);
                    back = (TdInfo) getCloudDataFromJSON(json);
                } else {
                    if(i + 1 <= size - 1) {
                        back = (TdInfo) getCloudDataFromJSON(nodes.get(i + 1));
                    }
                    if(i - 1 >= 0) {
                        forward = (TdInfo) getCloudDataFromJSON(nodes.get(i - 1));
                    }
                    
                }

                // A zero-valued record at its own start second becomes a start marker. The
                // startTime list of millisecond times stops a second record at the same time from
                // becoming a start this way.
                if (Long.valueOf(data.getTime()) / 1000 == data.getStartTimeSeconds()
                        && !startTime.contains(Long.valueOf(data.getTime()))
                        && data.getValue() == 0) {
                    data.setState(TdMainActivity.TD_STATE_START);
                    datas.add(data);
                    startTime.add(Long.valueOf(data.getTime()));
                } else {
                    // A zero-valued record at its own end second becomes an end marker.
                    if (Long.valueOf(data.getTime()) / 1000 == data.getEndTimeSeconds()
                            && data.getValue() == 0) {
                        data.setState(TdMainActivity.TD_STATE_END);
                        datas.add(data);
                    } else {
                        
                        // Any other one-hour record lies inside its range. A start marker at
                        // startTimeLong * 1000 is added when the previous node is missing or of
                        // normal type.
                        if(forward == null || forward.getType() == TdMainActivity.TD_TYPE_NORMAL) {
                            datas.add(new TdInfo(data.getUuid(), String.valueOf(startTimeLong * 1000 ), TdMainActivity.TD_TYPE_ONEHOUR, 0, 0, TdMainActivity.TD_STATE_START));
                        }
                        if (data.getValue() > 0) {
                            // A positive record with time 0 is placed at the middle of its range:
                            // start 100 and end 200 seconds give 150000 ms.
                            if(Long.valueOf(data.getTime()) == 0) {
                                long time = (startTimeLong + endTimeLong) * 1000 /2;
                                data.setTime(String.valueOf(time));
                            }
                            data.setState(TdMainActivity.TD_STATE_NORMAL);
                            datas.add(data);
                        }
                        // An end marker at endTimeLong * 1000 is added when the next node is
                        // missing or of normal type. A zero-valued record here yields only these
                        // markers.
                        if(back == null || back.getType() == TdMainActivity.TD_TYPE_NORMAL) {
                            datas.add(new TdInfo(data.getUuid(), String.valueOf(endTimeLong * 1000), TdMainActivity.TD_TYPE_ONEHOUR, 0, 0, TdMainActivity.TD_STATE_END));
                        }
                    }
                }
            } else {
                // Records of any type other than one-hour are kept as normal-state entries.
                data.setState(TdMainActivity.TD_STATE_NORMAL);
                if(data != null) {
                    datas.add(data);
                }
            }
        }
        CommonUtil.SortByTdTime sortByTdTime = new CommonUtil.SortByTdTime();
        // Sets the system property that selects the JDK's legacy merge sort, then sorts by
        // SortByTdTime. Every sort in this class is preceded by the same pair of steps.
        System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
        Collections.sort(datas, sortByTdTime);
        // After sorting, a start or end marker with a positive value is turned into a normal
        // entry, so only zero-valued records stay markers.
        for(CloudSyncData cloudData : datas) {
            if((((TdInfo)cloudData).getState() == TdMainActivity.TD_STATE_START || ((TdInfo)cloudData).getState() == TdMainActivity.TD_STATE_END) && ((TdInfo)cloudData).getValue() > 0) {
                ((TdInfo)cloudData).setState(TdMainActivity.TD_STATE_NORMAL);
            }
        }
        return datas;
    }

    @Override
    protected ArrayList<CloudSyncData> mergeCloudData(
            ArrayList<CloudSyncData> cloudDatas) {
        ArrayList<CloudSyncData> mergedDatas = new ArrayList<CloudSyncData>();
        // Every local row for the current adding id goes into the result first. The matching below
        // only decides which cloud records are added.
        ArrayList<TdInfo> localDatas = ProviderUtil.getTdInfo(mTaskContext.getContentResolver(),
                UserConfig.getUserData().getAddingId());
        for (TdInfo data : localDatas) {
            mergedDatas.add(data);
        }
        boolean isDataExistInLocal = false;
        // dealTdinfo fills start and end seconds on both lists, and the one-hour match below
        // compares those fields. deleteEmptyTdinfo then drops empty periods and duplicates from
        // the local list and the provider before matching.
        dealTdinfo(cloudDatas);
        dealTdinfo(localDatas);
        
        deleteEmptyTdinfo(localDatas);
        for (CloudSyncData cloudData : cloudDatas) {
            isDataExistInLocal = false;
            for (TdInfo localData : localDatas) {
                if (cloudData instanceof TdInfo) {
                    TdInfo tdInfoData = (TdInfo) cloudData;
                    long cloudDataTime = Long.valueOf(tdInfoData.getTime())
                            / 1000L;
                    long localDataTime = Long.valueOf(localData.getTime())
                            / 1000L;
                    // With 300 as the bound, 1000 and 1299 match but 1000 and 1300 do not. Records
                    // of other types match a local record with equal start and end seconds,
                    // whatever that record's type.
                    if (tdInfoData.getType() == TdMainActivity.TD_TYPE_NORMAL) {
                        // data entries less than five minutes apart count as the same entry
                        if(Math.abs(cloudDataTime - localDataTime) < 300L
                                && tdInfoData.getType() == localData.getType()) {
                            isDataExistInLocal = true;
                            break;
                        }
                    } else if ((localData.getStartTimeSeconds() == tdInfoData
                            .getStartTimeSeconds())
                            && (localData.getEndTimeSeconds() == tdInfoData
                                    .getEndTimeSeconds())) {
                        isDataExistInLocal = true;
                        break;
                    }
                }
            }
            // An unmatched cloud record is inserted under the current adding id. A matched one is
            // dropped, and the local row is left as it is.
            if (!isDataExistInLocal) {
                mergedDatas.add(cloudData);
                ((TdInfo) cloudData).setUuid(UserConfig.getUserData().getAddingId());
                ProviderUtil.addTdInfo(mTaskContext.getContentResolver(), (TdInfo) cloudData);
            }
        }
        // Repairs run in this order: unpaired markers get partners, then empty periods and
        // duplicates are removed, then period seconds are set again and normal entries inside
        // periods are zeroed.
        addStartEndTd(mergedDatas);
        deleteEmptyTdinfo(mergedDatas);
        dealTdinfo(mergedDatas);
        
        // The list is time-sorted here, so scanning from the end finds the latest normal-state
        // entry with a positive value. Its millisecond time goes to UiConfig; nothing is stored
        // when there is no such entry.
        for(int i = mergedDatas.size() - 1; i >= 0; i --) {
            TdInfo tdinfo = (TdInfo) mergedDatas.get(i);
            if(tdinfo.getState() == TdMainActivity.TD_STATE_NORMAL && tdinfo.getValue() > 0) {
                UiConfig.setLastTdTime(Long.valueOf(tdinfo.getTime()));
                break;
            }
        }
        
        // drop count markers that have no usable time range
        for(int i = 0; i < mergedDatas.size(); i ++) {
            TdInfo info = (TdInfo) mergedDatas.get(i);
            // These records are removed from the result only, not from the provider. The i-- keeps
            // the scan on the element that shifts into the freed slot.
            if((info.getType() == TdMainActivity.TD_TYPE_ONEHOUR && (Long.valueOf(info.getTime()) == 0 || info.getStartTimeSeconds() == 0 || info.getEndTimeSeconds() == 0))){
                mergedDatas.remove(info);
                i --;
            }
        }
        return mergedDatas;
    }

    /**
     * Sorts the list, then runs a forward pass that gives each unclosed start marker an end and a
     * backward pass that gives each unopened end marker a start. Every new marker goes into both
     * the list and the provider.
     */
    private void addStartEndTd(ArrayList<CloudSyncData> mergedDatas) {
        TdInfo infoI = null;
        TdInfo infoJ = null;
        TdInfo infoTemp = null;
        String time = "0";
        int j = 0;
        CommonUtil.SortByTdTime sortByTdTime = new CommonUtil.SortByTdTime();
        System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
        Collections.sort(mergedDatas, sortByTdTime);
        
        // add a missing end marker after a start marker that is not closed
        for(int i = 0; i < mergedDatas.size(); i ++) {
            infoI = (TdInfo) mergedDatas.get(i);
            if(infoI.getType() == TdMainActivity.TD_TYPE_ONEHOUR && infoI.getState() == TdMainActivity.TD_STATE_START) {
                // A start marker in the last position is left as it is.
                if(i + 1 > mergedDatas.size() - 1) {
                    continue;
                }
                for(j = i + 1; j < mergedDatas.size(); j ++) {
                    infoJ = (TdInfo) mergedDatas.get(j);
                    if(infoJ.getState() == TdMainActivity.TD_STATE_END) {
                        break;
                    } else if(infoJ.getState() == TdMainActivity.TD_STATE_START) {
                        i = j ;
                        if(Long.valueOf(infoJ.getTime()) <= Long.valueOf(infoI.getTime())) {
                            time = String.valueOf(Long.valueOf(infoI.getTime()) + 1);
                        } else {
                            time = String.valueOf(Long.valueOf(infoJ.getTime()) - 1);
                        }
                        infoTemp = new TdInfo(infoI.getUuid(), time, TdMainActivity.TD_TYPE_ONEHOUR, 0, 0, TdMainActivity.TD_STATE_END);
                        mergedDatas.add(j, infoTemp);
                        infoTemp.setUuid(UserConfig.getUserData().getAddingId());
                        ProviderUtil.addTdInfo(mTaskContext.getContentResolver(), infoTemp);
                        break;
                    } else if(j == mergedDatas.size() - 1 && infoJ.getState() != TdMainActivity.TD_STATE_START){
                        i = j;
                        if(Long.valueOf(infoJ.getTime()) <= Long.valueOf(infoI.getTime())) {
                            time = String.valueOf(Long.valueOf(infoI.getTime()) + 1);
                        } else {
                            time = String.valueOf(Long.valueOf(infoJ.getTime()) - 1);
                        }
                        infoTemp = new TdInfo(infoI.getUuid(), time, TdMainActivity.TD_TYPE_ONEHOUR, 0, 0, TdMainActivity.TD_STATE_END);
                        mergedDatas.add(infoTemp);
                        ProviderUtil.addTdInfo(mTaskContext.getContentResolver(), infoTemp);
                        break;
                    }
                }
            }
        }

        // The forward pass can append a marker whose time is earlier than the last element, so the
        // list is sorted again before the backward pass.
        sortByTdTime = new CommonUtil.SortByTdTime();
        System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
        Collections.sort(mergedDatas, sortByTdTime);
        // add a missing start marker before an end marker that is not opened
        for(int i = mergedDatas.size() - 1; i >= 0; i --) {
            TdInfo infoI1 = (TdInfo) mergedDatas.get(i);
            if(infoI1.getType() == TdMainActivity.TD_TYPE_ONEHOUR && infoI1.getState() == TdMainActivity.TD_STATE_END){
                if(i - 1 < 0) {
                    continue;
                }
                
                for(int j1 = i - 1; j1 >= 0; j1 --) {
                    TdInfo infoJ1 = (TdInfo) mergedDatas.get(j1);
                    if(infoJ1.getState() == TdMainActivity.TD_STATE_START) {
                        break;
                    } else if(infoJ1.getState() == TdMainActivity.TD_STATE_END) {
                        i = j1 + 1;
                        if(Long.valueOf(infoJ1.getTime()) >= Long.valueOf(infoI1.getTime())) {
                            time = String.valueOf(Long.valueOf(infoI1.getTime()) - 1);
                        } else {
                            time = String.valueOf(Long.valueOf(infoJ1.getTime()) + 1);
                        }
                        infoTemp = new TdInfo(infoI1.getUuid(), time, TdMainActivity.TD_TYPE_ONEHOUR, 0, 0, TdMainActivity.TD_STATE_START);
                        mergedDatas.add(infoTemp);
                        infoTemp.setUuid(UserConfig.getUserData().getAddingId());
                        ProviderUtil.addTdInfo(mTaskContext.getContentResolver(), infoTemp);
                        break;
                    } else if(j1 == 0 && infoJ1.getState() != TdMainActivity.TD_STATE_END){
                        i = j1 ;
                        if(Long.valueOf(infoJ1.getTime()) >= Long.valueOf(infoI1.getTime())) {
                            time = String.valueOf(Long.valueOf(infoI1.getTime()) - 1);
                        } else {
                            time = String.valueOf(Long.valueOf(infoJ1.getTime()) + 1);
                        }
                        infoTemp = new TdInfo(infoI1.getUuid(), time, TdMainActivity.TD_TYPE_ONEHOUR, 0, 0, TdMainActivity.TD_STATE_START);
                        mergedDatas.add(infoTemp);
                        ProviderUtil.addTdInfo(mTaskContext.getContentResolver(), infoTemp);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Sorts the list and removes each pair of one-hour start and end markers that has no one-hour
     * normal-state record between them, from both the list and the provider. It then removes later
     * copies of records that are equal in state, type, value and time string.
     */
    private void deleteEmptyTdinfo(ArrayList mergedDatas) {
        TdInfo infoI = null;
        TdInfo infoJ = null;
        int count = 0;
        CommonUtil.SortByTdTime sortByTdTime = new CommonUtil.SortByTdTime();
        System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
        Collections.sort(mergedDatas, sortByTdTime);
        
        // remove start/end marker pairs without any normal entry between them
        for(int i = 0; i < mergedDatas.size(); i ++) {
            infoI = (TdInfo) mergedDatas.get(i);
            if(infoI.getType() == TdMainActivity.TD_TYPE_ONEHOUR && infoI.getState() == TdMainActivity.TD_STATE_START) {
               count = 0;
               if(i + 1 > mergedDatas.size() - 1) {
                   continue;
               }
               // Only one-hour records are inspected, so normal-type entries between the markers
               // do not count. A second start stops the scan without deleting anything.
               for(int j = i + 1; j < mergedDatas.size(); j ++) {
                    infoJ = (TdInfo) mergedDatas.get(j);
                    if(infoJ.getType() == TdMainActivity.TD_TYPE_ONEHOUR) {
                        if(infoJ.getState() == TdMainActivity.TD_STATE_START) {
                            break;
                        }
                        if(infoJ.getState() == TdMainActivity.TD_STATE_NORMAL) {
                            count ++;
                        } else if(infoJ.getState() == TdMainActivity.TD_STATE_END) {
                            if(count == 0) {
                                ProviderUtil.deleteTdinfo(mTaskContext.getContentResolver(), infoI);
                                ProviderUtil.deleteTdinfo(mTaskContext.getContentResolver(), infoJ);
                                // Index j is larger than i, so it is removed first and i still
                                // points at the start marker.
                                mergedDatas.remove(j);
                                mergedDatas.remove(i);
                            }
                            break;
                            
                        }
                    }
                }
            }
        }
        
        // remove duplicate entries
        TdInfo infoI1 = null;
        ArrayList<String> arrayList = new ArrayList<String>();
        for(int i = 0; i < mergedDatas.size(); i ++) {
            infoI1 = (TdInfo) mergedDatas.get(i);
            // For each record only the first later equal copy is removed. Its provider row is
            // deleted only the first time that time string is met, as recorded in arrayList, and i
            // then jumps to j.
            if(i + 1 > mergedDatas.size() - 1) {
                continue;
            }
            int j = 0;
            for(j = i + 1; j < mergedDatas.size(); j ++) {
                TdInfo infoJ1 = (TdInfo) mergedDatas.get(j);
                if(infoI1.getState() == infoJ1.getState() && infoI1.getType() == infoJ1.getType() && infoI1.getValue() == infoJ1.getValue() && infoI1.getTime().equals(infoJ1.getTime())) {
                    mergedDatas.remove(j);
                    if(!arrayList.contains(infoI1.getTime())) {
                        arrayList.add(infoI1.getTime());
                        ProviderUtil.deleteTdinfo1(mTaskContext.getContentResolver(), infoJ1);
                        i = j;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sorts the list, then pairs each one-hour start marker with the next end-state record to form
     * a counting period. Markers that are out of order swap states. Every record from start to end
     * gets the period's seconds, and each normal-type entry strictly inside the period is set to 0
     * in both the list and the provider. The scan stops at the first element that is not a TdInfo.
     */
    private void dealTdinfo(ArrayList list) {
        if(!list.isEmpty()) {
            CommonUtil.SortByTdTime sortByTdTime = new CommonUtil.SortByTdTime();
            System.setProperty("java.util.Arrays.useLegacyMergeSort","true");
            Collections.sort(list, sortByTdTime);
            for (int i = 0; i < list.size(); i ++) {
                if (!(list.get(i) instanceof TdInfo)) {
                    break;
                } else {
                    TdInfo infoI = (TdInfo) list.get(i);
                    if(infoI.getType() == TdMainActivity.TD_TYPE_ONEHOUR && infoI.getState() == TdMainActivity.TD_STATE_START) {
                        long startTime = Long.valueOf(infoI.getTime());
                        for(int j = i + 1; j < list.size(); j ++) {
                            TdInfo infoJ = (TdInfo) list.get(j);
                            if(infoJ.getState() == TdMainActivity.TD_STATE_END) {
                                long endTime = Long.valueOf(infoJ.getTime());
                                // swap markers that are in the wrong order
                                if(startTime > endTime) {
                                    // A start at 9000 ms with an end at 4000 ms gives the period
                                    // 4000 to 9000, and the two records swap states. The stored
                                    // seconds are 4 and 9.
                                    endTime = startTime;
                                    startTime = Long.valueOf(infoJ.getTime());
                                    infoI.setState(TdMainActivity.TD_STATE_END);
                                    infoJ.setState(TdMainActivity.TD_STATE_START);
                                }
                                
                                for(int k = i; k < j + 1; k ++) {
                                    infoI = (TdInfo) list.get(k);
                                    infoI.setStartTimeSeconds(startTime / 1000L);
                                    infoI.setEndTimeSeconds(endTime / 1000L);           
                                }
                                // clear data entries that fall inside the counting period
                                for(int l = 0; l < list.size(); l ++) {
                                    infoI = (TdInfo) list.get(l);
                                    if(infoI.getType() == TdMainActivity.TD_TYPE_NORMAL) {
                                        long dataTime = Long.valueOf(infoI.getTime());
                                        // The bounds are strict, so an entry exactly at either
                                        // marker time keeps its value.
                                        if(dataTime < endTime && dataTime > startTime) {
                                            ProviderUtil.setTdinfoValue20(mTaskContext.getContentResolver(), infoI);
                                            infoI.setValue(0);
                                        }
                                    }
                                }
                                // Resuming after j skips the records inside this period, so only
                                // later start markers open new periods.
                                i = j;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
