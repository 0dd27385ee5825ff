/*
 * Posts the current user's token and a media id to a subscription endpoint off the main thread and
 * returns whether the server accepted. The URL comes from getRssUrl, so a subclass can override it
 * and reuse the same request and result check for another endpoint.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes the user to a media; true when the server answers {"result":"1"}, which also marks the subscription feed
 * for reloading.
 */
public class AddYmkkRssAsyncTask extends AsyncTask<Void, Void, Boolean> {

	protected Context taskContext;

	protected long mediaId;

	public AddYmkkRssAsyncTask(long targetMediaId, Context context) {
		taskContext = context.getApplicationContext();
		mediaId = targetMediaId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The token is read from UserData when the task runs, not when it is constructed.
		NameValuePair authPair = new BasicNameValuePair("oauth_token",
				UserConfig.getUserData().getAddingToken());
		values.add(authPair);
		NameValuePair idPair = new BasicNameValuePair("mediaId", String.valueOf(mediaId));
		values.add(idPair);

		String resultStr = HttpUtils.httpPost(getRssUrl(), values, taskContext);
		if (TextUtils.isEmpty(resultStr)) {
			return false;
		}
		// Starts empty, so a body that is not JSON, or has no result key, falls through to false.
		String result = "";
		try {
			result = new JSONObject(resultStr).getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getString also turns a numeric 1 into "1", so both forms pass. The refresh flag is set
		// only on this confirmed success.
		if ("1".equals(result)) {
			UiConfig.setNeedRefreshRssArticleList(true);
			return true;
		}
		return false;
	}

	/**
	 * This is the hook subclasses override; everything else in the task is shared.
	 */
	protected String getRssUrl() {
		return "http://api.service.example/adco/mediaRss/addRss";
	}
}
