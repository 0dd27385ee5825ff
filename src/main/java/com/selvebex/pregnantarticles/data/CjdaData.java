/*
 * Care records are built from database rows by getDataListFromCursor and exchanged with the cloud
 * as JSON through getJSONObject and setJSONObject. Every JSON value is a string: the time in
 * seconds and type, value and value1 in their decimal text, while the entry keeps the time in
 * milliseconds. Id and uuid never enter the JSON, so an entry rebuilt from it has both at 0 until
 * set.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Antenatal care record: a millisecond time string, a measurement type and one or two values
 * (blood pressure keeps the low reading in value1).
 */
public class CjdaData implements CloudSyncData {
	
	private int id;
	private long uuid;
	private String time;
	/**
	 * Selects what value and value1 mean; sent to the cloud as its decimal text, for example 3 as
	 * "3".
	 */
	private int type;
	private float value;
	private float value1;
	
	public CjdaData() {
		
	}
	
	public CjdaData(int id, long uuid, String time, int type, float value, float value1) {
		this.id = id;
		this.uuid = uuid;
		this.time = time;
		this.type = type;
		this.value = value;
		this.value1 = value1;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getValue1() {
		return value1;
	}

	public void setValue1(float value1) {
		this.value1 = value1;
	}

	/**
	 * A null cursor gives an empty list; any other cursor is closed in the finally block, so the
	 * caller must not reuse it.
	 */
	public static ArrayList<CjdaData> getDataListFromCursor(Cursor data) {
		ArrayList<CjdaData> dataList = new ArrayList<CjdaData>();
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
						int type = 0;
						try {
							type = data.getInt(data.getColumnIndex("type"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						float value = 0;
						try {
							value = data.getFloat(data.getColumnIndex("VALUE"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						float value1 = 0;
						try {
							value1 = data.getFloat(data.getColumnIndex("value1"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(new CjdaData(id, uuid, time, type, value, value1));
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
			// Integer division to seconds: "1500000000999" becomes "1500000000"; a null or
			// non-numeric time throws NumberFormatException, not caught here.
			jsonObject.put("time", Long.toString(Long.valueOf(getTime()).longValue() / 1000));
			jsonObject.put("type", String.valueOf(getType()));
			// Float text form, for example 120.5f becomes "120.5", which Float.valueOf reads back
			// in setJSONObject.
			jsonObject.put("value", String.valueOf(getValue()));
			jsonObject.put("value1", String.valueOf(getValue1()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public CjdaData setJSONObject(JSONObject jsonObject) {
		try {
			// Fields are set in order, so a missing key stops at that key and leaves the later
			// fields unchanged; a non-numeric string throws NumberFormatException, which the
			// JSONException catch does not stop. The seconds are multiplied by 1000, "1500000000"
			// giving "1500000000000".
			String timeSecondsString = jsonObject.getString("time");
			setTime(Long.toString(Long.valueOf(timeSecondsString).longValue() * 1000));
			setType(Integer.valueOf(jsonObject.getString("type")).intValue());
			setValue(Float.valueOf(jsonObject.getString("value")).floatValue());
			setValue1(Float.valueOf(jsonObject.getString("value1")).floatValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
