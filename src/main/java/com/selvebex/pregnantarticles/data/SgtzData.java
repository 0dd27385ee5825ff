/*
 * Height and weight records are read from database rows by getDataListFromCursor and exchanged
 * with the cloud as JSON by getJSONObject and setJSONObject. The JSON carries time in seconds and
 * height and weight as decimal text, all as strings, while the entry keeps the time as a long in
 * milliseconds. Id and uuid stay on the device; setId and setUuid let them be set after a JSON
 * record has been built.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Height/weight record; unlike the other records its time is a long in milliseconds.
 */
public class SgtzData implements CloudSyncData {
	
	private int id;
	private long uuid;
	/**
	 * Milliseconds; needs no string parsing, so writing JSON cannot fail on a malformed time.
	 */
	private long time;
	private float height;
	private float weight;
	
	public SgtzData() {
		
	}
	
	public SgtzData(int id, long uuid, long time, float height, float weight) {
		this.id = id;
		this.uuid = uuid;
		this.time = time;
		this.height = height;
		this.weight = weight;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(long uuid) {
		this.uuid = uuid;
	}

	public long getTime() {
		return time;
	}

	public float getHeight() {
		return height;
	}

	public float getWeight() {
		return weight;
	}

	public static ArrayList<SgtzData> getDataListFromCursor(Cursor data) {
		ArrayList<SgtzData> dataList = new ArrayList<SgtzData>();
		// A null cursor gives an empty list; any other cursor is closed in the finally block, so
		// the caller must not reuse it.
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						int id = 0;
						// A read that throws IllegalArgumentException or IllegalStateException
						// leaves this field at 0 and the row is still added.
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
						long time = 0;
						try {
							time = data.getLong(data.getColumnIndex("time"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						float height = 0;
						try {
							height = data.getFloat(data.getColumnIndex("height"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						float weight = 0;
						try {
							weight = data.getFloat(data.getColumnIndex("weight"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(new SgtzData(id, uuid, time, height, weight));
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
			// Integer division truncates: 1500000000999 becomes "1500000000".
			jsonObject.put("time", Long.toString(getTime() / 1000));
			jsonObject.put("height", String.valueOf(getHeight()));
			jsonObject.put("weight", String.valueOf(getWeight()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public SgtzData setJSONObject(JSONObject jsonObject) {
		try {
			// "1500000000" becomes 1500000000000. Non-numeric text throws NumberFormatException,
			// which the JSONException catch does not stop; a missing key stops the block there and
			// leaves the later fields unchanged.
			time = Long.valueOf(jsonObject.getString("time")).longValue() * 1000;
			height = Float.valueOf(jsonObject.getString("height")).floatValue();
			weight = Float.valueOf(jsonObject.getString("weight")).floatValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
