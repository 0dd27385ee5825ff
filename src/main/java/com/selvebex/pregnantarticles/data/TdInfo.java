/*
 * Holds one timed record (uuid, time string, type, value, timezone, state) and converts it to and
 * from three forms: a Parcel, the rows of a database Cursor, and a JSON object for cloud sync.
 * Inside the app, time is a string of milliseconds, while the JSON form carries whole seconds, so
 * setJSONObject multiplies by 1000 and getJSONObject divides by 1000. startTimeSeconds and
 * endTimeSeconds are used only in the JSON output for the TD_TYPE_ONEHOUR type. They are not part
 * of the parcel or the cursor mapping.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvebex.pregnantarticles.activity.TdMainActivity;
import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TdInfo implements Parcelable, CloudSyncData{
	
	private long uuid;
	private String time;
	private int type;
	private int value;
	private int timezone;
	private int state;
	/**
	 * Changed only through setStartTimeSeconds and stays 0 unless a caller sets it before
	 * getJSONObject.
	 */
	private long startTimeSeconds = 0;
	private long endTimeSeconds = 0;
	
	public TdInfo() {
		super();
	}

	public TdInfo(long uuid, String time, int type, int value, int timezone, int state) {
		super();
		this.uuid = uuid;
		this.time = time;
		this.type = type;
		this.value = value;
		this.timezone = timezone;
		this.state = state;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes six fields. The start and end seconds are not included, so an instance read back from
	 * the parcel has both at 0. The order must match createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(uuid);
		out.writeString(time);
		out.writeInt(type);
		out.writeInt(value);
		out.writeInt(timezone);
		out.writeInt(state);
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
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	public static final Parcelable.Creator<TdInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<TdInfo> CREATOR = new Parcelable.Creator<TdInfo>() {
		public TdInfo createFromParcel(Parcel in) {
			TdInfo dataInfo = new TdInfo();
			dataInfo.uuid = in.readLong();
			dataInfo.time = in.readString();
			dataInfo.type = in.readInt();
			dataInfo.value = in.readInt();
			dataInfo.timezone = in.readInt();
			dataInfo.state = in.readInt();
			return dataInfo;
		}

		public TdInfo[] newArray(int size) {
			return new TdInfo[size];
		}
	};

	/**
	 * Turns every cursor row into a TdInfo and closes the cursor in the finally block, so callers
	 * must not use it afterwards. A null or empty cursor yields an empty list, never null.
	 */
	public static ArrayList<TdInfo> getDataListFromCursor(Cursor data) {
		ArrayList<TdInfo> dataList = new ArrayList<TdInfo>();
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						long uuid = 0;
						// Each column is read in its own try. If one read throws
						// IllegalArgumentException or IllegalStateException, the trace is printed,
						// that field keeps its default (0 or null), and the row is still added.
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
						int value = 0;
						try {
							value = data.getInt(data.getColumnIndex("value"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						int timezone = 0;
						try {
							timezone = data.getInt(data.getColumnIndex("timezone"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						int state = 0;
						try {
							state = data.getInt(data.getColumnIndex("state"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(new TdInfo(uuid, time, type, value, timezone, state));
					} while (data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		return dataList;
	}

	/**
	 * Fills only time, type and value; uuid, timezone and state keep their current values.
	 * Example: "time":"1500000000" is stored as "1500000000000". If a key is missing, the
	 * JSONException stops the updates at that point, fields set before it stay set, and this is
	 * still returned.
	 */
	@Override
	public TdInfo setJSONObject(JSONObject jsonObject) {
		try {
			String timeSecondsString = jsonObject.getString("time");
			setTime(Long.toString(Long.valueOf(timeSecondsString).longValue()*1000));
			String type = jsonObject.getString("type");
			setType(Integer.valueOf(type).intValue());
			String value = jsonObject.getString("value");
			setValue(Integer.valueOf(value).intValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Integer division drops leftover milliseconds, so "1500000000999" goes out as
			// "1500000000"; time must hold a numeric string here. Numbers are written as JSON
			// strings, matching what setJSONObject reads.
			jsonObject.put("time", Long.toString(Long.valueOf(getTime()).longValue()/1000));
			jsonObject.put("type", String.valueOf(getType()));
			jsonObject.put("value", String.valueOf(getValue()));
			
			// this type also carries its start and end times
			if(getType()==TdMainActivity.TD_TYPE_ONEHOUR){
				jsonObject.put("startTime", String.valueOf(getStartTimeSeconds()));
				jsonObject.put("endTime", String.valueOf(getEndTimeSeconds()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public void setStartTimeSeconds(long seconds){
		this.startTimeSeconds = seconds;
	}
	
	public void setEndTimeSeconds(long seconds){
		this.endTimeSeconds = seconds;
	}

	public long getStartTimeSeconds() {
		return startTimeSeconds;
	}

	public long getEndTimeSeconds() {
		return endTimeSeconds;
	}

}
