/*
 * Pregnancy diary rows come in through getDataListFromCursor, one entry per cursor row, and go to
 * and from the cloud as JSON by getJSONObject and setJSONObject. The JSON holds only time, content
 * and url, with time in seconds while the entry keeps milliseconds. An entry filled from JSON on
 * the no-argument constructor keeps id 0, uuid 0 and a null uri until they are set.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pregnancy diary entry: a millisecond time string, text, a local picture uri and its uploaded url; only the
 * url travels to the cloud.
 */
public class DxjlData implements CloudSyncData {
	
	private int id;
	private long uuid;
	private String time;
	/**
	 * Local picture location; it never enters the JSON, unlike url.
	 */
	private String uri;
	private String url;
	private String content;
	
	public DxjlData() {
		
	}
	
	public DxjlData(int id, long uuid, String time, String uri, String url, String content) {
		this.id = id;
		this.uuid = uuid;
		this.time = time;
		this.uri = uri;
		this.url = url;
		this.content = content;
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

	public String getTime() {
		return time;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public static ArrayList<DxjlData> getDataListFromCursor(Cursor data) {
		ArrayList<DxjlData> dataList = new ArrayList<DxjlData>();
		// A null cursor gives an empty list; any other cursor is closed in the finally block, so
		// the caller must not use it afterwards.
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						int id = 0;
						// A read that throws IllegalArgumentException or IllegalStateException
						// only leaves this field at 0 or null; the row is still added.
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
						String uri = null;
						try {
							uri = data.getString(data.getColumnIndex("uri"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String url = null;
						try {
							url = data.getString(data.getColumnIndex("url"));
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
						dataList.add(new DxjlData(id, uuid, time, uri, url, content));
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
			// Integer division to seconds: "1500000000999" becomes "1500000000". A null or
			// non-numeric time throws NumberFormatException, which the JSONException catch does
			// not stop.
			jsonObject.put("time", Long.toString(Long.valueOf(getTime()).longValue() / 1000));
			jsonObject.put("content", getContent());
			jsonObject.put("url", getUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public DxjlData setJSONObject(JSONObject jsonObject) {
		try {
			// Seconds back to milliseconds, "1500000000" becoming "1500000000000", so the
			// sub-second part is not restored. A missing key stops the block at that key, leaving
			// the later fields unchanged; this is returned either way.
			time = Long.toString(Long.valueOf(jsonObject.getString("time")).longValue() * 1000);
			content = jsonObject.getString("content");
			url = jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
