/*
 * Posts a collection request for a feed item to the server in the background and, when the reply
 * carries a collect id, stores the item locally through ProviderUtil. The constructor stamps the
 * item with the current user's adding id. doInBackground sends the user's token and the item's
 * action command, reads collectId from the JSON reply and returns the provider's result. It
 * returns 0 when the reply is empty, cannot be parsed or has no id.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadYmkkCollectionAsyncTask extends AsyncTask<Void, Void, Integer> {

	protected Context taskContext;
	protected YmkkFeedData addData;

	public UploadYmkkCollectionAsyncTask(YmkkFeedData addData, Context context) {
		// Keeps the application context, so the task holds no reference to the calling screen.
		taskContext = context.getApplicationContext();
		this.addData = addData;
		this.addData.setAddingId(UserConfig.getUserData().getAddingId());
	}

	@Override
	protected Integer doInBackground(Void... values) {

		List<NameValuePair> parameterList = new ArrayList<NameValuePair>();

		BasicNameValuePair addingtoken = new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
		BasicNameValuePair action = new BasicNameValuePair("action", addData.getActionCommand());

		parameterList.add(addingtoken);
		parameterList.add(action);

		String postUrl = "https://api.host.example/adcollect/createCollect";
		String resultString = HttpUtils.httpPost(postUrl, parameterList, taskContext);

		if (!TextUtils.isEmpty(resultString)) {
			String collectIdString = "";
			try {
				collectIdString = new JSONObject(resultString).getString("collectId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(collectIdString)) {
				addData.setCollectId(Long.valueOf(collectIdString));
				return ProviderUtil.addOrUpdateYmkkFeedCollection(taskContext.getContentResolver(), addData);
			}
		}
		return 0;
	}

}
