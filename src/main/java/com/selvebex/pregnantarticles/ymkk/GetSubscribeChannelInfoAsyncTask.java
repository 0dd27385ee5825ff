/*
 * Loads the details of one subscribed media channel by posting the user token and the media id,
 * then parses the JSON object reply into mediaData. doInBackground just delegates to
 * getSubscribeData, whose boolean is true only after a successful parse.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubscribeChannelInfoAsyncTask extends
		AsyncTask<Void, Void, Boolean> {
	protected Context taskContext;

	/**
	 * Starts as an empty instance, and this is what readers get whenever loading fails.
	 */
	protected SubscribeChannelData mediaData = new SubscribeChannelData();

	protected long mediaId;

	public GetSubscribeChannelInfoAsyncTask(long getMediaId, Context context) {
		mediaId = getMediaId;
		taskContext = context.getApplicationContext();
	}

	/**
	 * Returns false when offline, on an error reply, on a literal "[]", or when parsing throws.
	 * mediaData is replaced only when getDataFromJSONObject returns without throwing.
	 */
	private boolean getSubscribeData() {
		boolean isSuccess = false;
		if (!NetWorkHelper.isNetworkConnected(taskContext)) {
			return isSuccess;
		}

		List<NameValuePair> values = new ArrayList<NameValuePair>();

		NameValuePair authPair = new BasicNameValuePair("oauth_token",
				UserConfig.getUserData().getAddingToken());
		values.add(authPair);
		NameValuePair idPair = new BasicNameValuePair("mediaId", String.valueOf(mediaId));
		values.add(idPair);

		String resultStr = HttpUtils.httpPost(
				"http://api.service.example/adco/mediaRss/getMedia", values,
				taskContext);
		YmtcResultData checkData = CommonUtil.handleYmtcResult(
				resultStr, taskContext);
		if (!checkData.isError()) {
			// 处理数据
			if (resultStr.equals("[]")) {
				return isSuccess;
			}
			try {
				JSONObject jsonObj = new JSONObject(resultStr);
				mediaData = SubscribeChannelData.getDataFromJSONObject(jsonObj);
				isSuccess = true;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return getSubscribeData();
	}

}
