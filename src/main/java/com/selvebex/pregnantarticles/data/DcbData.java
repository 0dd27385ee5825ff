/*
 * Checklist items are read from database rows by getDataListFromCursor and exchanged with the
 * cloud as JSON by getJSONObject and setJSONObject. Unlike the dated records there is no time
 * field: the JSON holds type, content, count and checked, all as strings, with checked as "1" or
 * "0". Id and uuid stay on the device, so an item rebuilt from JSON has both at 0 until set.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hospital bag checklist item: a type group, the item text, a count text and a checked flag.
 */
public class DcbData implements CloudSyncData {
	
	private int id;
	private long uuid;
	private int type;
	private String content;
	/**
	 * Kept as text, never parsed, so any wording such as "2" or "one pack" passes through
	 * unchanged.
	 */
	private String count;
	private boolean checked;
	
	public DcbData() {
		
	}
	
	public DcbData(int id, long uuid, int type, String content, String count, boolean checked) {
		this.id = id;
		this.uuid = uuid;
		this.type = type;
		this.content = content;
		this.count = count;
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public long getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getCount() {
		return count;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public static ArrayList<DcbData> getDataListFromCursor(Cursor data) {
		ArrayList<DcbData> dataList = new ArrayList<DcbData>();
		// A null cursor gives an empty list; any other cursor is closed in the finally block, so
		// the caller must not reuse it.
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						int id = 0;
						// A read that throws IllegalArgumentException or IllegalStateException
						// leaves this field at its default (0, null or false) and the row is still
						// added.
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
						int type = 0;
						try {
							type = data.getInt(data.getColumnIndex("type"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String content = null;
						try {
							content = data.getString(data.getColumnIndex("content"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String count = null;
						try {
							count = data.getString(data.getColumnIndex("count"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						boolean checked = false;
						try {
							// The column holds an integer: any non-zero value counts as checked, 0
							// as not checked.
							checked = data.getInt(data.getColumnIndex("ischecked")) != 0;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(new DcbData(id, uuid, type, content, count, checked));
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
			jsonObject.put("type", String.valueOf(getType()));
			jsonObject.put("content", getContent());
			jsonObject.put("count", getCount());
			// Stored as the string "1" or "0", the form setJSONObject compares against.
			jsonObject.put("checked", isChecked() ? "1" : "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public DcbData setJSONObject(JSONObject jsonObject) {
		try {
			// A non-numeric type throws NumberFormatException, which the JSONException catch does
			// not stop; a missing key stops the block there, leaving the later fields unchanged.
			type = Integer.valueOf(jsonObject.getString("type")).intValue();
			content = jsonObject.getString("content");
			count = jsonObject.getString("count");
			// Only exactly "1" gives true; "0", "true" or any other text gives false.
			checked = "1".equals(jsonObject.getString("checked"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
