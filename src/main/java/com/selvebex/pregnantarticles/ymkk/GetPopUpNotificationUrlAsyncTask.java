/*
 * Builds a form-encoded POST describing the user and sends it to a notice endpoint, returning the
 * popup URL from the JSON reply. The request carries the token, mode, due date or baby birth date,
 * last province and city, install state and last seen notice. The class is abstract but declares
 * no abstract members, so it is used through subclasses that can override onPostExecute to receive
 * the URL. The returned string has three meanings: null for an empty or error reply, an empty
 * string when parsing fails or no "url" key exists, otherwise the URL itself.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetPopUpNotificationUrlAsyncTask extends
		AsyncTask<Void, Void, String> {

	protected Context taskContext;

	protected boolean isNewInstalled = false;

	public GetPopUpNotificationUrlAsyncTask(Context context, boolean isNew) {
		taskContext = context.getApplicationContext();
		isNewInstalled = isNew;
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
		// Mode 1 sends the due date under "duedate"; every other mode sends the baby's birth date
		// under "birthdate". Both are parsed from a yyyy-MM-dd string.
		if (userStatus == 1) {
			String duedate = UserConfig.getUserData().getDuedateString();
			long dueTime = CommonUtil.StringTime2LongTime("yyyy-MM-dd", duedate);
			// Integer division by 1000 drops the last three digits of the parsed time, e.g.
			// 1700000000000 becomes "1700000000".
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
		// A null or empty location is sent as an empty string, so the "pr" and "ci" parameters are
		// always present in the request.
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

		NameValuePair isNewPair;
		if (isNewInstalled) {
			isNewPair = new BasicNameValuePair("isNew", "1");
		} else {
			isNewPair = new BasicNameValuePair("isNew", "0");
		}
		values.add(isNewPair);

		String lastNoticeUrl = UiConfig.getLastPopupNotificationUrl();
		String lastNoticeId = "";
		// The id is everything from the last "/" onward, slash included: a stored URL ending in
		// "/notice/42" yields "/42". With no stored URL an empty id is sent.
		if (!TextUtils.isEmpty(lastNoticeUrl)) {
			int lastIndex = lastNoticeUrl.lastIndexOf("/");
			lastNoticeId = lastNoticeUrl.substring(lastIndex);
		}
		NameValuePair lastNoticePair = new BasicNameValuePair("lastNoticeId",
				lastNoticeId);
		values.add(lastNoticePair);

		String resultStr = HttpUtils.httpPost(
				"http://api.service.example/pregnantAssistant/getNotice", values,
				taskContext);

		String url = null;
		// A reply containing the text "error" anywhere is treated as failure and yields null
		// before any JSON parsing is attempted.
		if (TextUtils.isEmpty(resultStr) || resultStr.contains("error")) {
			url = null;
		} else {
			// Starting from an empty string makes a malformed reply return "" rather than null, so
			// callers can tell a parse failure apart from a failed request.
			url = "";
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				url = jsonObject.optString("url");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return url;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
