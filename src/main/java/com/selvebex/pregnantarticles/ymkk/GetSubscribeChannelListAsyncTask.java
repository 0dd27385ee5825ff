/*
 * Loads a page of media channels in one of two modes chosen by searchKeywords. With no keywords it
 * fetches the token holder's subscription list; with keywords it runs a media search. Both paths
 * post the start offset and a page size of 30, parse the reply into SubscribeChannelData objects
 * and store them in dataList for callers to read after completion. The Boolean result is false
 * only when there is no network. Empty, error and unparsable replies still return true, leaving
 * dataList empty or partly filled.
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
import org.json.JSONObject;

public class GetSubscribeChannelListAsyncTask extends
		AsyncTask<Void, Void, Boolean> {
	/**
	 * An empty string selects subscription-list mode; the keyword constructor sets this field to
	 * switch to search mode.
	 */
	protected String searchKeywords = "";
	private static final int LOADING_SIZE = 30;
	protected int startSize;
	protected long contentId;
	protected Context taskContext;

	protected ArrayList<SubscribeChannelData> dataList = new ArrayList<SubscribeChannelData>();

	public GetSubscribeChannelListAsyncTask(
			int startLoadingSize, Context context) {
		startSize = startLoadingSize;
		taskContext = context.getApplicationContext();
		dataList.clear();
	}
	
	public GetSubscribeChannelListAsyncTask(String keywords, int startLoadingSize, Context context) {
		startSize = startLoadingSize;
		taskContext = context.getApplicationContext();
		searchKeywords = keywords;
		dataList.clear();
	}

	private boolean getSubscribeList() {
		boolean isSuccess = true;
		if (!NetWorkHelper.isNetworkConnected(taskContext)) {
			isSuccess = false;
			return isSuccess;
		}

		List<NameValuePair> values = new ArrayList<NameValuePair>();

		NameValuePair startPair = new BasicNameValuePair("start",
				String.valueOf(startSize));
		NameValuePair sizePair = new BasicNameValuePair("size",
				String.valueOf(LOADING_SIZE));
		values.add(startPair);
		values.add(sizePair);
		// Without a token, subscription-list mode returns true at once with no request. A keyword
		// search still proceeds without oauth_token.
		if (TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			if (TextUtils.isEmpty(searchKeywords)) {
				return isSuccess;
			}
		} else {
			NameValuePair authPair = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			values.add(authPair);
		}

		// Reaching the list branch implies a token was added above, since the tokenless case has
		// already returned.
		if (TextUtils.isEmpty(searchKeywords)) {
			String resultStr = HttpUtils.httpPost(
					"http://api.service.example/adco/mediaRss/getRssList", values,
					taskContext);
			YmtcResultData checkData = CommonUtil.handleYmtcResult(
					resultStr, taskContext);
			if (!checkData.isError()) {
				// 处理数据
				if (resultStr.equals("[]")) {
					return isSuccess;
				}
				try {
					// The list is replaced rather than cleared, and entries are appended one at a
					// time. If parsing throws midway, the entries already added remain.
					dataList = new ArrayList<SubscribeChannelData>();
					JSONArray jsonArray = new JSONArray(resultStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						dataList.add(SubscribeChannelData
								.getDataFromJSONObject(jsonObj));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Search mode adds entity=media and the keywords as "q" on top of the paging
			// parameters.
			NameValuePair entityPair = new BasicNameValuePair("entity", "media");
			NameValuePair keywordPair = new BasicNameValuePair("q", searchKeywords);
			values.add(entityPair);
			values.add(keywordPair);
			String resultStr = HttpUtils.httpPost(
					"http://api.service.example/adsearch/search",
					values, taskContext);
			YmtcResultData checkData = CommonUtil.handleYmtcResult(
					resultStr, taskContext);
			if (!checkData.isError()) {
				// 处理数据
				try {
					JSONObject resultsJsonObj = new JSONObject(resultStr);
					// getJSONObject throws a JSONException when "media" is absent. That exception
					// is caught below and leaves dataList as it was.
					JSONObject mediaJsonObj = resultsJsonObj.getJSONObject("media");
					if (mediaJsonObj != null) {
						// The "list" value is read as a string, compared against "[]", and only
						// then parsed as an array. An example reply is {"media":{"list":[{...}]}}.
						String mediaListStr = mediaJsonObj.getString("list");
						if (!mediaListStr.equals("[]")) {
							dataList = new ArrayList<SubscribeChannelData>();
							JSONArray jsonArray = new JSONArray(mediaListStr);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								dataList.add(SubscribeChannelData
										.getDataFromJSONObject(jsonObj));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isSuccess;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return getSubscribeList();
	}

}
