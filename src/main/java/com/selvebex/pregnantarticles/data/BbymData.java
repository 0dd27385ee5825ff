/*
 * Holds one record with a name, an inoculation time, a notification time and a status
 * (STATUS_NOT_INOCULATED or STATUS_INOCULATED), tied to an owner id. It converts records to and
 * from the cloud JSON form and reads them from database cursor rows. Times are kept in
 * milliseconds locally but sent as strings of whole seconds, so a round trip drops any sub-second
 * part.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BbymData implements CloudSyncData {
	public static final int STATUS_NOT_INOCULATED = 1;
	public static final int STATUS_INOCULATED = 2;
	
	private long mAddingId;
	private String mYimiaoName;
	private long mInoculationTime = 0;
	/**
	 * Defaults to Long.MAX_VALUE, later than any real time, until a value is set.
	 */
	private long mNotificationTime = Long.MAX_VALUE;
	private int mInoculationStatus = STATUS_NOT_INOCULATED;
	
	public BbymData() {
		
	}
	
	public BbymData(long uuid, String name, long inoculationTime, long notificationTime, int status) {
		mAddingId = uuid;
		mYimiaoName = name;
		mInoculationTime = inoculationTime;
		mNotificationTime = notificationTime;
		mInoculationStatus = status;
	}
	
	/**
	 * Builds the copy through the setters instead of super.clone, so the class does not need
	 * Cloneable. The name string is shared between the two copies.
	 */
	public BbymData clone() {
		BbymData newData = new BbymData();
		newData.setUuid(mAddingId);
		newData.setYimiaoName(mYimiaoName);
		newData.setInoculationTime(mInoculationTime);
		newData.setNotificationTime(mNotificationTime);
		newData.setInoculationStatus(mInoculationStatus);
		
		return newData;
	}
	
	public String getYimiaoName() {
		return mYimiaoName;
	}

	public void setYimiaoName(String yimiaoName) {
		this.mYimiaoName = yimiaoName;
	}

	public long getInoculationTime() {
		return mInoculationTime;
	}

	public void setInoculationTime(long inoculationTime) {
		this.mInoculationTime = inoculationTime;
	}
	
	public long getNotificationTime() {
		return mNotificationTime;
	}

	public void setNotificationTime(long notificationTime) {
		this.mNotificationTime = notificationTime;
	}

	public int getInoculationStatus() {
		return mInoculationStatus;
	}

	public void setInoculationStatus(int inoculationStatus) {
		this.mInoculationStatus = inoculationStatus;
	}
	
	@Override
	public JSONObject getJSONObject() {
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("vaccineName", getYimiaoName());
			// Milliseconds become a seconds string. For example, 1500000 ms is sent as "1500", and
			// the default Long.MAX_VALUE goes out as that value divided by 1000.
			dataJson.put("innoculationTime", String.valueOf(getInoculationTime() / 1000));
			dataJson.put("noteTime", String.valueOf(getNotificationTime() / 1000));
			dataJson.put("status", String.valueOf(getInoculationStatus()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataJson;
	}

	@Override
	public Object setJSONObject(JSONObject object) {
		try {
			String name = object.getString("vaccineName");
			setYimiaoName(name);
			String inoculationTimeString = object.getString("innoculationTime");
			// Seconds are turned back into milliseconds. A non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle. Fields are set
			// in order, so a missing key leaves the fields before it updated and the ones after it
			// unchanged.
			setInoculationTime(Long.valueOf(inoculationTimeString) * 1000);
			String notificationTimeString = object.getString("noteTime");
			setNotificationTime(Long.valueOf(notificationTimeString) * 1000);
			String inoculationStatusString = object.getString("status");
			setInoculationStatus(Integer.valueOf(inoculationStatusString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	/**
	 * Reads every row and closes the cursor in finally, even if reading throws. A null cursor
	 * gives an empty list.
	 */
	public static ArrayList<BbymData> getDataListFromCursor(Cursor data) {
		ArrayList<BbymData> dataList = new ArrayList<BbymData>();	
		if (data != null) {
			try {
				if(data.moveToFirst()) {
					do {
						// If reading a column throws IllegalArgumentException or
						// IllegalStateException, that value keeps the default set just before it.
						// The defaults are uuid 0, inoculation time 0, status not inoculated,
						// notification time Long.MAX_VALUE and an empty name.
						long uuid = 0;
						try {
							uuid = data.getLong(data.getColumnIndex("uuid"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						long inoculationTime = 0;
						try {
							inoculationTime = data.getLong(data.getColumnIndex("inoculation_time"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						int status = STATUS_NOT_INOCULATED;
						try {
							status = data.getInt(data.getColumnIndex("status"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						long notificationTime = Long.MAX_VALUE;
						try {
							notificationTime = data.getLong(data.getColumnIndex("notification_time"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String name = "";
						try {
							name = data.getString(data.getColumnIndex("name"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						
						// One record is added per row even when some columns fell back to
						// defaults.
						dataList.add(new BbymData(uuid, name, inoculationTime, notificationTime, status));
					} while(data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		
		return dataList;
	}

	public long getUuid() {
		return mAddingId;
	}

	public void setUuid(long uuid) {
		this.mAddingId = uuid;
	}
}
