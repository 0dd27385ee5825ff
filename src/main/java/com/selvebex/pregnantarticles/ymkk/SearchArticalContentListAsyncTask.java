/*
 * Runs a server-side article search with one request per page. getSearchList posts start, size,
 * entity=content, q and, when one exists, the login token to the search endpoint. It replaces
 * dataList with the items under content.list in the reply. doInBackground returns its result,
 * which is false only when there is no network.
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

/**
 * 服务器接口文章搜索
 * 
 */
public class SearchArticalContentListAsyncTask extends AsyncTask<Void, Void, Boolean>
{
	/**
	 * Page size sent as "size".
	 */
	private final static int LOADING_SIZE = 30;// 加载大小

	/**
	 * Offset sent as "start" for paging.
	 */
	protected int startSize; // 加载开始大小

	protected Context taskContext;

	protected long contentId; // 文章内容id
	/**
	 * Replaced as a whole by a successful parse instead of being appended to, so each task holds
	 * one page.
	 */
	protected ArrayList<YmkkFeedData> dataList = new ArrayList<YmkkFeedData>();
	protected String searchKeywords = "";

	/**
	 * 构造函数
	 * 
	 * @param keywords
	 *            搜索关键字
	 * @param loadSize
	 *            加载的开始位置
	 */
	public SearchArticalContentListAsyncTask(String keywords, int loadSize, Context context)
	{
		startSize = loadSize;
		taskContext = context.getApplicationContext();
		searchKeywords = keywords;
		dataList.clear();
	}

	/**
	 * 在这里访问网络，并填充dataList
	 */
	private boolean getSearchList()
	{
		// Offline is the only case that yields false.
		if (!NetWorkHelper.isNetworkConnected(taskContext))
		{
			return false;
		}
		// post申请
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// oauth_token accessToken
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken()))
		{
			params.add(new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken()));
		}
		BasicNameValuePair startSize_NameValuePair = new BasicNameValuePair("start", String.valueOf(startSize));
		BasicNameValuePair size_NameValuePair = new BasicNameValuePair("size", String.valueOf(LOADING_SIZE));
		// The entity is fixed, so only article content is searched.
		BasicNameValuePair searchCon_NameValuePair = new BasicNameValuePair("entity", "content");
		BasicNameValuePair query_NameValuePair = new BasicNameValuePair("q", searchKeywords);
		
		params.add(startSize_NameValuePair);
		params.add(size_NameValuePair);
		params.add(searchCon_NameValuePair);
		params.add(query_NameValuePair);
		String accountCollectQueryResult = HttpUtils.httpPost("http://api.vendor-app.example/adsearch/search", params, taskContext);
		YmtcResultData ymtcResultData = CommonUtil.handleYmtcResult(accountCollectQueryResult, taskContext);
		// An error or an empty array leaves dataList empty but still returns true.
		if (ymtcResultData.isError() || accountCollectQueryResult.equals("[]"))
		{
		}
		else
		{
			JSONArray array = null;
			try
			{
				JSONObject jsonObject = new JSONObject(accountCollectQueryResult);
				// Without a "content" key, array stays null and is still passed to the list
				// builder.
				if(jsonObject.has("content"))
				{
					array = jsonObject.getJSONObject("content").getJSONArray("list");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			dataList = YmkkFeedData.getDataListFromJSONArray(array);
		}
		// True whenever a request was attempted, whatever the outcome.
		return true;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return getSearchList();
	}
}
