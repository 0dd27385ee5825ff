/*
 * Fetches one article by content id, posting the token when present, and parses the JSON reply
 * into feedData. The task result is that article's content URL. Of the array returned by
 * httpPostWithHeader, only the first element is used, as the reply body.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetYmkkContentAsyncTask extends AsyncTask<Void, Void, String> {
	protected Context taskContext;

	protected long contentId;

	protected YmkkFeedData feedData = null;

	public GetYmkkContentAsyncTask(long targetContentId, Context context) {
		taskContext = context.getApplicationContext();
		contentId = targetContentId;
		// Pre-filled with an empty YmkkFeedData so the final getContentUrl call has an object even
		// when the request fails or parsing throws.
		feedData = new YmkkFeedData();
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			NameValuePair authPair = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			values.add(authPair);
		}
		NameValuePair contentPair = new BasicNameValuePair("contentId",
				String.valueOf(contentId));

		values.add(contentPair);

		String[] resultStr = HttpUtils.httpPostWithHeader(
				"http://api.service.example/adco/v2.2/getContent", values, taskContext);
		YmtcResultData checkData = CommonUtil.handleYmtcResult(resultStr[0],
				taskContext);
		if (!checkData.isError()) {
			// 处理数据
			if (TextUtils.isEmpty(resultStr[0]) || resultStr[0].equals("[]")) {
				return null;
			}

			try {
				JSONObject jsonObject = new JSONObject(resultStr[0]);
				// On a parse failure feedData keeps the placeholder, and that object's URL is
				// returned.
				feedData = YmkkFeedData.getDataFromJSONObject(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return feedData.getContentUrl();
	}

}
