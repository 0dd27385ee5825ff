/*
 * Holds one entry with an id, uuid, time string, text content and a path field, and maps it
 * between a Parcel, database Cursor rows and cloud JSON. The path field holds JSON array text
 * whose objects each carry a local "path" and a remote "url". Reading from the cursor upgrades the
 * older {"path":[...]} layout into this array. setJSONObject builds the array from a
 * comma-separated url list, and getJSONObject folds it back into that list. Time is in
 * milliseconds in the app and in seconds in the JSON form.
 */
package com.selvebex.pregnantarticles.data;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.cloud.CloudSyncData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YmrjData implements Parcelable, CloudSyncData{
	private int id;
	private long uuid;
	private String path;
	private String time;
	private String content;

	public YmrjData() {
		super();
	}

	public YmrjData(long uuid, String path, String time, String content) {
		super();
		this.uuid = uuid;
		this.path = path;
		this.time = time;
		this.content = content;
	}

	public YmrjData(int id, long uuid, String path, String time, String content) {
		super();
		this.id = id;
		this.uuid = uuid;
		this.path = path;
		this.time = time;
		this.content = content;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	/**
	 * Takes an int that is widened into the long field, so this setter cannot store a uuid beyond
	 * the int range.
	 */
	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order must match createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeLong(uuid);
		out.writeString(path);
		out.writeString(time);
		out.writeString(content);
	}

	public static final Parcelable.Creator<YmrjData> CREATOR = new Parcelable.Creator<YmrjData>() {
		public YmrjData createFromParcel(Parcel in) {
			YmrjData ymrjData = new YmrjData();
			ymrjData.id = in.readInt();
			ymrjData.uuid = in.readLong();
			ymrjData.path = in.readString();
			ymrjData.time = in.readString();
			ymrjData.content = in.readString();
			return ymrjData;
		}

		public YmrjData[] newArray(int size) {
			return new YmrjData[size];
		}
	};

	/**
	 * Reads every row into a YmrjData and closes the cursor in the finally block; null or empty
	 * input gives an empty list. A failing column read prints the trace and leaves that field at 0
	 * or null.
	 */
	public static ArrayList<YmrjData> getDataListFromCursor(Cursor data) {
		ArrayList<YmrjData> dataList = new ArrayList<YmrjData>();
		if (data != null) {
			try {
				if (data.moveToFirst()) {
					do {
						int id = 0;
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
						String path = null;
						try {
							path = data.getString(data.getColumnIndex("path"));
							if(!TextUtils.isEmpty(path)&&path.startsWith("{\"path\"")){//old Json Style
								JSONObject jsonObject = new JSONObject(path);
								JSONArray jsonArray = jsonObject.getJSONArray("path");
								JSONArray jsonArray2 = new JSONArray();
								ArrayList<String> urlArray = new ArrayList<String>();
								for(int i=0;i<jsonArray.length();i++){
									String pathString = jsonArray.getString(i);
									JSONObject urlObject = new JSONObject();
									if(!TextUtils.isEmpty(pathString)&&!pathString.startsWith("file")){
										String pathUrl = Uri.fromFile(new File(pathString)).toString();
										urlObject.put("path", pathUrl);
									}else{
										urlObject.put("path", pathString);
									}
									urlObject.put("url", "");
									
									jsonArray2.put(urlObject);
								}
								
								// Reached only when the whole conversion succeeds; a JSONException
								// earlier leaves path as the raw column text.
								path = jsonArray2.toString();
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (JSONException e) {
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
						String content = null;
						try {
							content = data.getString(data.getColumnIndex("content"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						dataList.add(new YmrjData(id, uuid, path, time, content));
					} while (data.moveToNext());
				}
			} finally {
				data.close();
			}
		}
		return dataList;
	}

	/**
	 * Example: "time":"1500000000" with "url":"u1,u2" sets time to "1500000000000" and path to an
	 * array of two objects, each with an empty path and with urls u1 and u2. An empty url sets
	 * path to "". id and uuid are not touched. A missing key ends the updates at the
	 * JSONException, and this is still returned.
	 */
	@Override
	public YmrjData setJSONObject(JSONObject jsonObject) {
		try {
			String timeSecondsString = jsonObject.getString("time");
			setTime(Long.toString(Long.valueOf(timeSecondsString).longValue()*1000));
			String content = jsonObject.getString("content");
			setContent(content);
			String path = jsonObject.getString("url");
			if(!TextUtils.isEmpty(path)){
				// split drops trailing empty strings, but an empty piece between commas, as in
				// "u1,,u2", still becomes an object with an empty url.
				String[] pathArray = path.split(",");
				JSONArray jsonArray2 = new JSONArray();
				for(int i=0;i<pathArray.length;i++){
					JSONObject urlObject = new JSONObject();
					urlObject.put("path", "");
					urlObject.put("url", pathArray[i]);
					jsonArray2.put(urlObject);
				}
				path = jsonArray2.toString();
				setPath(path);
			}else{
				setPath("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Sends only time, content and url, so local paths without a url are left out. Example:
	 * objects with urls "u1", "" and "u2" yield "url":"u1,u2", the inverse of setJSONObject. Time
	 * is divided by 1000, which drops leftover milliseconds.
	 */
	@Override
	public JSONObject getJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", Long.toString(Long.valueOf(getTime()).longValue()/1000));
			jsonObject.put("content", getContent());
			String url = "";
			String pathJSON = getPath();
			if(!TextUtils.isEmpty(pathJSON)){
				// path must parse as a JSON array here. Any other non-empty text throws
				// JSONException before the url key is put, leaving only time and content in the
				// result.
				JSONArray jsonArray = new JSONArray(pathJSON);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String turl = jsonObject2.optString("url");
					if(!TextUtils.isEmpty(turl)){
						if(!TextUtils.isEmpty(url)){
							url = url + ","+ turl;
						}else{
							url = turl;
						}
					}
				}
			}
			jsonObject.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
