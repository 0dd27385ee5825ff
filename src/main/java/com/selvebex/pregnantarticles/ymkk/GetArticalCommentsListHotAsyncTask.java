/*
 * Fetches the hot comments of one article by posting its content id, plus the token when present,
 * and parses each array element into dataList. It returns false only when the server replies with
 * an empty array. An error result or a parse failure still returns true, with dataList empty or
 * partly filled.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArticalCommentsListHotAsyncTask extends
		AsyncTask<Void, Void, Boolean> {

	protected Context taskContext;
	protected ArrayList<YmkkCommentData> dataList = new ArrayList<YmkkCommentData>();
	protected long articalContentId;
	public GetArticalCommentsListHotAsyncTask(long contentid, Context c) {
		taskContext = c.getApplicationContext();
		articalContentId = contentid;		
		dataList.clear();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The token is optional, so the request is also sent for a user without one.
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			NameValuePair pair1 = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			nameValuePairs.add(pair1);
		}
		NameValuePair valuePair4 = new BasicNameValuePair("contentId",
				String.valueOf(articalContentId));
		nameValuePairs.add(valuePair4);

		
		String url = "http://api.articles.example/adcomment/v2/getCommentListHot";
		String result = HttpUtils.httpPost(url, nameValuePairs, taskContext);
		YmtcResultData resultData = CommonUtil.handleYmtcResult(result,
				taskContext);
		if (!resultData.isError()) {
			// An empty array is the one case that reports false to the caller.
			if(result.equals("[]"))
				return false;
			// 解析返回的json
			try {
				// Each comment starts with id 0L and takes its fields from its JSON object; an
				// exception keeps the comments parsed so far.
				dataList = new ArrayList<YmkkCommentData>();
				JSONArray objs = new JSONArray(result);
				for (int i = 0; i < objs.length(); i++) {
					JSONObject obj = objs.getJSONObject(i);
					YmkkCommentData newElem = new YmkkCommentData(
							0L);
					newElem.setJSONObject(obj);
					dataList.add(newElem);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return true;
	}

}
