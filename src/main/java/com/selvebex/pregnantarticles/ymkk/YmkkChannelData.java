/*
 * Holds one feed channel in memory and turns a query cursor into a list of channels.
 * getDataListFromCursor reads the channel_id, channel_name and last_requesttime columns row by
 * row. count is set only through setCount; the cursor never fills it.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Feed channel: id, name, the last time (seconds string) its list was requested, and the count of
 * new items shown as a red tip, which is not stored.
 */
public class YmkkChannelData {

	private int channel_id;
	private String channel_name;
	private String last_request_time;
	/**
	 * Starts at 0 until a caller sets it.
	 */
	private int count;

	public YmkkChannelData() {

	}

	public YmkkChannelData(int channel_id, String channel_name) {
		this.channel_id = channel_id;
		this.channel_name = channel_name;
	}

	public YmkkChannelData(int channel_id, String channel_name, String last_request_time) {
		this.channel_id = channel_id;
		this.channel_name = channel_name;
		this.last_request_time = last_request_time;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public String getLast_request_time() {
		return last_request_time;
	}

	public void setLast_request_time(String last_request_time) {
		this.last_request_time = last_request_time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Always closes the cursor, even when reading a row throws, so callers must not use it
	 * afterwards. A null cursor gives an empty list, and so does one with no rows.
	 */
	public static ArrayList<YmkkChannelData> getDataListFromCursor(Cursor data) {
		ArrayList<YmkkChannelData> dataList = new ArrayList<YmkkChannelData>();
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						int channel_id = 0;
						try {
							// A missing column makes getColumnIndex return -1, and the read may
							// then throw. The catches keep the default, 0 here and null for the
							// strings, so the row is still added.
							channel_id = data.getInt(data.getColumnIndex("channel_id"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String channel_name = null;
						try {
							channel_name = data.getString(data.getColumnIndex("channel_name"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String last_requesttime = null;
						try {
							last_requesttime = data.getString(data.getColumnIndex("last_requesttime"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						// The cursor column is last_requesttime while the field is
						// last_request_time.
						dataList.add(new YmkkChannelData(channel_id, channel_name, last_requesttime));
					} while (data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		return dataList;
	}
}
