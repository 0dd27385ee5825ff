/*
 * Fetches one page of articles for a subscribed media channel. After a connectivity check it posts
 * the media id, the start offset and a fixed page size, then turns the JSON array reply into
 * YmkkFeedData entries in dataList, which callers read after completion. The Boolean result is
 * false when offline or when the reply is the literal "[]", and true otherwise.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetSubscribeArticalListAsyncTask extends
		AsyncTask<Void, Void, Boolean> {
	/**
	 * Each request asks for 20 items, beginning at the offset held in startSize.
	 */
	private static final int LOADING_SIZE = 20;
	protected Context taskContext;

	protected ArrayList<YmkkFeedData> dataList = new ArrayList<YmkkFeedData>();

	protected long contentId;
	protected long mediaId;
	protected int startSize;

	public GetSubscribeArticalListAsyncTask(
			int startLoadingSize,
			long startLodaingContentId, long loadingMediaId, Context context) {
		startSize = startLoadingSize;
		taskContext = context.getApplicationContext();
		contentId = startLodaingContentId;
		mediaId = loadingMediaId;
		dataList.clear();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// When there is no connection, no request is made and false is returned with dataList
		// still empty.
		if (!NetWorkHelper.isNetworkConnected(taskContext)) {
			return false;
		}

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The token is added only when it is non-empty, so requests made without a login omit
		// oauth_token entirely.
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			NameValuePair authPair = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			values.add(authPair);
		}
		
		NameValuePair mediaPair = new BasicNameValuePair("mediaId", String.valueOf(mediaId));
		NameValuePair startPair = new BasicNameValuePair("start", String.valueOf(startSize));
		NameValuePair sizePair = new BasicNameValuePair("size", String.valueOf(LOADING_SIZE));

		values.add(mediaPair);
		values.add(startPair);
		values.add(sizePair);

		String resultStr = HttpUtils.httpPost(
				"http://api.service.example/adco/mediaRss/getMediaContentList", values,
				taskContext);
		
		YmtcResultData checkData = CommonUtil.handleYmtcResult(
				resultStr, taskContext);
		// handleYmtcResult decides whether the reply counts as an error. On an error dataList
		// stays empty and the method falls through to return true.
		if (!checkData.isError()) {
			// 处理数据
			if (resultStr.equals("[]")) {
				return false;
			}

			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(resultStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If parsing threw above, jsonArray is still null when it is passed to the converter
			// here.
			dataList = YmkkFeedData.getDataListFromJSONArray(jsonArray);
		}
		return true;
	}

}
