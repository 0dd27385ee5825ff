/*
 * Fetches the channel list for the current user's mode, date and location, stores each channel in
 * the content provider, and caches the raw JSON reply in UiConfig. doInBackground returns that raw
 * reply, or null on an empty or error reply. It sets hasChange when the reply differs from the
 * previously cached string. onPostExecute runs on the main thread afterwards and then calls the
 * subclass's onChannelChanged, which every subclass must implement.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetYmkkChannelListAsyncTask extends
		AsyncTask<Void, Void, String> {

	protected Context taskContext;

	/**
	 * Written on the background thread and read in onPostExecute. AsyncTask orders these two
	 * steps, so no extra synchronisation is used.
	 */
	protected boolean hasChange = false;

	public GetYmkkChannelListAsyncTask(Context context) {
		taskContext = context.getApplicationContext();
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		NameValuePair authPair = new BasicNameValuePair("oauth_token",
				UserConfig.getUserData().getAddingToken());
		values.add(authPair);

		int userStatus = UserConfig.getUserData().getMode();
		NameValuePair statusPair = new BasicNameValuePair("userStatus",
				String.valueOf(userStatus));
		values.add(statusPair);

		NameValuePair timePair;
		// Mode 1 sends the due date and other modes send the baby birth date, each parsed time
		// divided by 1000, e.g. 1700000000000 becomes "1700000000".
		if (userStatus == 1) {
			String duedate = UserConfig.getUserData().getDuedateString();
			long dueTime = CommonUtil.StringTime2LongTime("yyyy-MM-dd", duedate);
			timePair = new BasicNameValuePair("duedate",
					String.valueOf(dueTime / 1000));
		} else {
			String bornDate = UserConfig.getUserData().getBirthDayBabyString();
			long bornTime = CommonUtil
					.StringTime2LongTime("yyyy-MM-dd", bornDate);
			timePair = new BasicNameValuePair("birthdate",
					String.valueOf(bornTime / 1000));
		}
		values.add(timePair);

		String province = UiConfig.getLastProvince();
		if (TextUtils.isEmpty(province)) {
			province = "";
		}
		NameValuePair locationPairProv = new BasicNameValuePair("pr", province);
		values.add(locationPairProv);

		String city = UiConfig.getLastCity();
		if (TextUtils.isEmpty(city)) {
			city = "";
		}
		NameValuePair locationPairCity = new BasicNameValuePair("ci", city);
		values.add(locationPairCity);

		String resultStr = HttpUtils.httpPost(
				"http://api.service.example/adco/v2.1/getChannelList", values, taskContext);
		String channels = null;
		// A reply containing "error" anywhere yields null and leaves both the provider and the
		// cached channel string untouched.
		if (TextUtils.isEmpty(resultStr) || resultStr.contains("error")) {
			channels = null;
		} else {
			channels = resultStr;
			
			// Read before any write, so the comparison below is against the value stored by an
			// earlier run.
			String lastChannel = UiConfig.getYmkkChannel();
			// 存入provider
			try {
				JSONArray channelArray = new JSONArray(resultStr);
				// Each element is inserted through addYmkkChannelData, where optInt turns a
				// missing "channelId" into 0 and optString turns a missing "name" into "". If
				// parsing throws midway, earlier inserts remain and the raw string is still cached
				// below.
				for(int index = 0; index < channelArray.length(); ++index) {
					JSONObject channelJsonObject = channelArray.getJSONObject(index);
					int channel_id = channelJsonObject.optInt("channelId");
					String channel_name = channelJsonObject.optString("name");
					YmkkChannelData channelData = new YmkkChannelData(channel_id, channel_name);
					ProviderUtil.addYmkkChannelData(taskContext.getContentResolver(), channelData);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The comparison is on the whole raw string, ignoring case, so any reordering or
			// whitespace difference counts as a change. On a first run with nothing cached, the
			// reply is stored without flagging a change.
			if (!TextUtils.isEmpty(lastChannel)) {
				if (!lastChannel.equalsIgnoreCase(resultStr)) {
					UiConfig.setYmkkChannel(resultStr);
					hasChange = true;
				}
			} else {
				UiConfig.setYmkkChannel(resultStr);
			}
		}
		
		return channels;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The callback fires only when a previously cached list existed and differed from the new
		// reply.
		if (hasChange) {
			onChannelChanged();
			hasChange = false;
		}
	}

	/**
	 * Called on the main thread after a changed channel list has been stored in UiConfig.
	 */
	protected abstract void onChannelChanged();
}
