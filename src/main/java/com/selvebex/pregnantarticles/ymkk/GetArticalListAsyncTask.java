/*
 * Requests one page of the article feed for a channel, shaped by the user's mode, due date or baby
 * birth date, last province and city, and push device token. On success the parsed array becomes
 * dataList. When the request fails on the first page, the cached feed for the channel and user is
 * loaded instead. The result is true on success, including an empty array; on failure it is true
 * only when the cache filled dataList.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetArticalListAsyncTask extends AsyncTask<Void, Void, Boolean> {

	protected int startSize;
	protected Context taskContext;
	protected ArrayList<YmkkFeedData> dataList = new ArrayList<YmkkFeedData>();
	private static final int LOADING_SIZE=30;
	protected long contentId;
	protected int channelId;
	public GetArticalListAsyncTask(int loadingSize, long startLodaingContentId, int chanId, Context c) {
		startSize = loadingSize;
		// The context may be null; doInBackground then returns false before building any request.
		if (c != null) {
			taskContext = c.getApplicationContext();
		}
		contentId = startLodaingContentId;
		channelId = chanId;
		dataList.clear();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		if(taskContext==null)
			return false;
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			NameValuePair pair1 = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			nameValuePairs.add(pair1);
		}
		NameValuePair valuePair1 = new BasicNameValuePair("channelId",
				String.valueOf(channelId));
		NameValuePair valuePair2 = new BasicNameValuePair("start",
				String.valueOf(startSize));
		NameValuePair valuePair3 = new BasicNameValuePair("size",
				String.valueOf(LOADING_SIZE));
		
		int userStatus=UserConfig.getUserData().getMode();
		NameValuePair valuePairUserStatus = new BasicNameValuePair("userStatus",
				String.valueOf(userStatus));
		
		NameValuePair valuePairt=null;
		// Mode 1 sends "duedate" and every other mode sends "birthdate". Both dates are parsed as
		// yyyy-MM-dd into milliseconds and divided by 1000, so 86400000 ms is sent as "86400".
		if(userStatus==1)
		{
			//latest mommy
			String duedateStr=UserConfig.getUserData().getDuedateString();
			long duedate = CommonUtil.StringTime2LongTime("yyyy-MM-dd", duedateStr);
			valuePairt = new BasicNameValuePair("duedate",
					String.valueOf(duedate/1000));
		}else
		{
			//latest baby
			String duedateStr=UserConfig.getUserData().getBirthDayBabyString();
			long duedate = CommonUtil.StringTime2LongTime("yyyy-MM-dd", duedateStr);
			valuePairt = new BasicNameValuePair("birthdate",
					String.valueOf(duedate/1000));
		}

		nameValuePairs.add(valuePairUserStatus);
		nameValuePairs.add(valuePairt);
		nameValuePairs.add(valuePair1);
		nameValuePairs.add(valuePair2);
		nameValuePairs.add(valuePair3);

		// Province, push token and city default to empty strings, so these three parameters are
		// always posted.
		String pr=UiConfig.getLastProvince();
		if(TextUtils.isEmpty(pr))
			pr="";
		NameValuePair valuePairPr = new BasicNameValuePair("pr",pr);
		nameValuePairs.add(valuePairPr);
		
		String deviceToken=XGPushConfig.getToken(taskContext);
		if(TextUtils.isEmpty(deviceToken))
			deviceToken="";
		NameValuePair valuePairDT = new BasicNameValuePair("deviceToken",deviceToken);
		nameValuePairs.add(valuePairDT);
		
		String ci=UiConfig.getLastCity();
		if(TextUtils.isEmpty(ci))
			ci="";
		NameValuePair valuePairCi = new BasicNameValuePair("ci",ci);
		nameValuePairs.add(valuePairCi);
		
		// contentId is sent only when positive.
		if(contentId>0)
		{
			NameValuePair valuePairContentId = new BasicNameValuePair("contentId",String.valueOf(contentId));
			nameValuePairs.add(valuePairContentId);
		}
		
		String url = "http://api.articles.example/adco/v2.2/getContentList";
		String result = HttpUtils.httpPost(url, nameValuePairs, taskContext);
		YmtcResultData resultData = CommonUtil.handleYmtcResult(result,
				taskContext);
		if (!resultData.isError()) {
			// An empty array counts as success: true is returned with dataList still empty.
			if(result.equals("[]"))
				return true;

			// 解析返回的json
			JSONArray objs = null;
			try {
				objs = new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			dataList = YmkkFeedData.getDataListFromJSONArray(objs);
		} else {
			// 请求失败时读取缓存
			if(startSize==0)
				getCacheDataList();
			if(dataList.size()>0)
				return true;
			else
				return false;
		}

		return true;
	}

	private void getCacheDataList() {
		// The cache replaces dataList only when it is empty, so any entries already present are
		// kept.
		if(dataList.size()==0)
			dataList = ProviderUtil.getYmkkFeedCacheData(taskContext.getContentResolver(), channelId, UserConfig.getUserData().getAddingId());
	}

}
