/*
 * Checkup dates are read from database rows by getDataListFromCursor and exchanged with the cloud
 * as JSON holding only the time. The JSON time is in seconds and the entry keeps milliseconds, so
 * a round trip drops anything below one second.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Antenatal checkup calendar entry: only the checkup time, as a millisecond string.
 */
public class CjrlData implements CloudSyncData {
	
	private int id;
	private long uuid;
	private String time;
	
	public CjrlData() {
		
	}
	
	/**
	 * Leaves id at 0, as for an entry not yet read back from its table.
	 */
	public CjrlData(long uuid, String time) {
		this.uuid = uuid;
		this.time = time;
	}
	
	public CjrlData(int id, long uuid, String time) {
		this.id = id;
		this.uuid = uuid;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static ArrayList<CjrlData> getDataListFromCursor(Cursor data) {
		ArrayList<CjrlData> dataList = new ArrayList<CjrlData>();
		// A null cursor gives an empty list; any other cursor is closed in the finally block, so
		// the caller must not reuse it.
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						int id = 0;
						// A read that throws IllegalArgumentException or IllegalStateException
						// leaves this field at 0 or null and the row is still added.
						try {
							id = data.getInt(data.getColumnIndex("_id"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						long uuid = 0;
						try {
							uuid = data.getLong(data.getColumnIndex("uuid"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String time = null;
						try {
							time = data.getString(data.getColumnIndex("time"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(new CjrlData(id, uuid, time));
					} while (data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		return dataList;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// "1500000000999" becomes "1500000000" by integer division; a null or non-numeric time
			// throws NumberFormatException, not caught here.
			jsonObject.put("time", Long.toString(Long.valueOf(getTime()).longValue() / 1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public CjrlData setJSONObject(JSONObject jsonObject) {
		try {
			String timeSecondsString = jsonObject.getString("time");
			// Back to milliseconds: "1500000000" becomes "1500000000000"; on a missing key the
			// time stays as it was and this is still returned.
			setTime(Long.toString(Long.valueOf(timeSecondsString).longValue() * 1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
