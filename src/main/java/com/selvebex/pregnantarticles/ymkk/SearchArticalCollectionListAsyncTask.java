/*
 * Searches the user's collected articles by keyword and gathers the matches in dataList. On the
 * first page (startSize 0), it loads the locally unsynced collections and keeps those that contain
 * every space-separated keyword in the title or description. It then always posts start, size and
 * keyword to searchCollect and appends the parsed server results after the local ones.
 * doInBackground returns true even when the network is off or the server reports an error.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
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

/**
 * 搜索本地和服务器收藏文章的异步任务
 * 
 */
public class SearchArticalCollectionListAsyncTask extends AsyncTask<Void, Void, Boolean>
{

	/**
	 * Page size sent as "size" on every request.
	 */
	private final static int LOADING_SIZE = 30;// 加载大小

	/**
	 * Server offset sent as "start"; only 0 adds local matches.
	 */
	protected int startSize; // 加载开始大小

	protected Context taskContext;

	protected long contentId; // 文章内容id
	/**
	 * Results in order: local matches first, then the server page.
	 */
	protected ArrayList<YmkkFeedData> dataList = new ArrayList<YmkkFeedData>();
	/**
	 * All unsynced local collections for the user, unfiltered.
	 */
	protected ArrayList<YmkkFeedData> localDataList = new ArrayList<YmkkFeedData>();

	protected String searchKeywords = "";

	/**
	 * 构造函数
	 * 
	 * @param keywords
	 *            搜索关键字
	 * @param loadSize
	 *            加载的开始位置
	 */
	public SearchArticalCollectionListAsyncTask(String keywords, int loadSize, Context context)
	{
		startSize = loadSize;
		taskContext = context.getApplicationContext();
		searchKeywords = keywords;
		dataList.clear();
	}

	/**
	 * 在这里访问网络，并填充dataList
	 */
	private void getServerCollectionList()
	{
		// Offline, dataList keeps only the local matches, if any.
		if (!NetWorkHelper.isNetworkConnected(taskContext))
		{
			return;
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
		BasicNameValuePair searchFrom_NameValuePair = new BasicNameValuePair("keyword", searchKeywords);

		params.add(startSize_NameValuePair);
		params.add(size_NameValuePair);
		params.add(searchFrom_NameValuePair);

		String accountCollectQueryResult = HttpUtils.httpPost("http://api.vendor-app.example/adcollect/searchCollect", params, taskContext);

		YmtcResultData ymtcResultData = CommonUtil.handleYmtcResult(accountCollectQueryResult, taskContext);
		// An error or an empty array adds nothing from the server.
		if (ymtcResultData.isError() || accountCollectQueryResult.equals("[]"))
		{
		}
		else
		{
			JSONArray array = null;
			try
			{
				// If parsing fails, array stays null and is still passed on below.
				array = new JSONArray(accountCollectQueryResult);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			dataList.addAll(YmkkFeedData.getDataListFromJSONArray(array));
		}
	}

	/**
	 * 首页时先在本地未同步收藏中搜索，再查询服务器
	 */
	@Override
	protected Boolean doInBackground(Void... params)
	{
		// 查询本地
		if (startSize == 0)
		{
			// Local data is loaded only on the first page; with empty keywords it is loaded but
			// nothing local is added.
			ContentResolver contentResolver = taskContext.getContentResolver();
			localDataList = ProviderUtil.getYmkkFeedCollectionLocalUnsyncedData(contentResolver, UserConfig
					.getUserData().getAddingId());
			// 收藏本地数据

			if(!TextUtils.isEmpty(searchKeywords)){
				// Splits on single spaces, so two spaces in a row give an empty keyword, and
				// contains() matches an empty keyword in any text.
				String[] keyWords = searchKeywords.split(" ");
				for (YmkkFeedData ymkkFeedData : localDataList)
				{
					// An item matches only if every keyword is in its description or its title,
					// e.g. for "diet sleep", "diet" in the title and "sleep" in the description
					// matches, but no "sleep" in either fails.
					boolean isAll = true;
					for (int i = 0; i < keyWords.length; i++)
					{
						if ((!ymkkFeedData.getDescription().contains(keyWords[i]))&&(!ymkkFeedData.getTitle().contains(keyWords[i])))
						{
							isAll = false;
							break;
						}
					}
					if (isAll)
					{
						dataList.add(ymkkFeedData);
					}
				}
			}

		}
		// Server results are fetched for every page and appended after any local matches.
		getServerCollectionList();
		// Always true; callers must read dataList to see whether anything was found.
		return true;
	}
}
