/*
 * Holds one record with an owner id, a start time stored as a string of milliseconds, and two
 * strings named chixushijian and jiangeshijian. It also provides converters between a count of
 * seconds and "HH:MM:SS" text. For the cloud only the start time and chixushijian travel, as
 * startTime and endTime in seconds, where endTime is the start plus chixushijian. Parsing reverses
 * this, so jiangeshijian is neither sent nor restored. Cursor rows fill all four fields, leaving
 * any that fail to read at 0 or null.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GsData implements CloudSyncData {
	
	private long uuid;
	private String time;
	private String chixushijian;
	private String jiangeshijian;
	
	public GsData() {
		
	}
	
	public GsData(long uuid, String time, String chixushijian, String jiangeshijian) {
		this.uuid = uuid;
		this.time = time;
		this.chixushijian = chixushijian;
		this.jiangeshijian = jiangeshijian;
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
	
	public String getChixushijian() {
		return chixushijian;
	}

	public void setChixushijian(String chixushijian) {
		this.chixushijian = chixushijian;
	}

	public String getJiangeshijian() {
		return jiangeshijian;
	}

	public void setJiangeshijian(String jiangeshijian) {
		this.jiangeshijian = jiangeshijian;
	}

	public static ArrayList<GsData> getDataListFromCursor(Cursor data) {
		ArrayList<GsData> dataList = new ArrayList<GsData>();	
		if (data != null) {
			try {
				if(data.moveToFirst()) {
					do {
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
						String chixu = null;
						try {
							chixu = data.getString(data.getColumnIndex("chixushijian"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						String jiange = null;
						try {
							jiange = data.getString(data.getColumnIndex("jiangeshijian"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						
						dataList.add(new GsData(uuid, time, chixu, jiange));
					} while(data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		
		return dataList;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject dataJson = new JSONObject();
		try {
			// For example, time "1000500" with chixushijian "00:01:30" gives startTime "1000" and
			// endTime "1090". A null or non-numeric time throws NumberFormatException, which is
			// not caught here.
			long startTimeSeconds = Long.valueOf(getTime()) / 1000;
			dataJson.put("startTime", Long.toString(startTimeSeconds));
			dataJson.put("endTime", Long.toString(startTimeSeconds + fromTimeStringToSeconds(getChixushijian())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataJson;
	}
	
	/**
	 * Formats a second count as "HH:MM:SS".
	 */
	public static String fromSecondsToTimeString(long seconds) {
		String timeString = "";
		// Traces: 3725 gives "01:02:05", 125 gives "00:02:05" and 7 gives "00:00:07". Hours are
		// padded to at least two digits and can grow past two, so 360001 gives "100:00:01".
		if (seconds > 3600) { //大于1小时
			int hours = (int) (seconds / 3600);
			int minutes = (int) (seconds % 3600 / 60);
			int secs = (int) (seconds % 60);
			timeString = String.format("%02d", hours) + ":" 
					+ String.format("%02d", minutes) + ":" 
					+ String.format("%02d", secs);
		} else if (seconds > 60) { //大于1分钟，小于1小时
			int minutes = (int) (seconds / 60);
			int secs = (int) (seconds % 60);
			timeString = "00" + ":" 
					+ String.format("%02d", minutes) + ":" 
					+ String.format("%02d", secs);
		} else {
			// This branch pads by hand instead of using String.format, so 9 becomes "00:00:09" and
			// 42 becomes "00:00:42".
			if (seconds > 9) {
				 timeString = "00:00:" + seconds;
			} else {
				timeString = "00:00:" + "0" + seconds;
			}
		}
		
		return timeString;
	}
	
	/**
	 * Only a string with exactly three colon-separated parts is converted. For example, "01:02:05"
	 * gives 3725, while "" or "05:30" gives 0. A non-numeric part throws NumberFormatException,
	 * and a null string throws NullPointerException at split.
	 */
	public static long fromTimeStringToSeconds(String time) {
		long seconds = 0;
		String[] timeStrings = time.split(":");
		if (timeStrings.length == 3) {
			long timeSeconds = Long.valueOf(timeStrings[2]);
			long timeMinutes = Long.valueOf(timeStrings[1]);
			long timeHours = Long.valueOf(timeStrings[0]);
			seconds = timeHours * 3600 + timeMinutes * 60 +timeSeconds;
		}
		
		return seconds;
	}

	@Override
	public Object setJSONObject(JSONObject object) {
		try {
			String startTimeSecondsString = object.getString("startTime");
			// The seconds are converted back to a millisecond string, so "1000" becomes "1000000".
			setTime(Long.toString(Long.valueOf(startTimeSecondsString) * 1000));
			String endTimeSecondsString = object.getString("endTime");
			// The duration is endTime minus startTime in seconds. For example, 1000 and 1090 give
			// 90, which is stored as "00:01:30".
			long lastTimeSeconds = Long.valueOf(endTimeSecondsString) - Long.valueOf(startTimeSecondsString);
			setChixushijian(GsData.fromSecondsToTimeString(lastTimeSeconds));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}
}
