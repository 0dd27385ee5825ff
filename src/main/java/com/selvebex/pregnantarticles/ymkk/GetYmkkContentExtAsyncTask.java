/*
 * Checks whether the article named by a command string is in the user's collection, asking the
 * server first and the local database second. isServerCollectionExsit sends the login token and a
 * contentId taken from the command to getContentExt. From the reply it stores isRss in getIsRss
 * and collect.collectId in getCollectId, and it reports true only for a nonzero collect id.
 * doInBackground runs that check and, when it is not confirmed, asks ProviderUtil for a stored
 * collection row that matches the command and user id.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取有没有被收藏
 * 
 */
public class GetYmkkContentExtAsyncTask extends AsyncTask<Void, Void, Boolean>
{

	/**
	 * Command string for the collection or article page; the text after "contentId=" is used as
	 * the article id, and the whole string is passed to the local query.
	 */
	protected String actionCommand;
	/**
	 * Collect id parsed from the server reply; it stays 0 unless a reply with collect.collectId is
	 * parsed.
	 */
	protected long getCollectId = 0;
	/**
	 * Subscription flag from the reply's "isRss"; it is 0 when the field is missing or empty.
	 */
	protected int getIsRss = 0;

	protected Context taskContext;

	/**
	 * 构造函数
	 * 
	 * @param targetactionCommand
	 *            收藏界面，或是文章内容界面 的 命令行
	 * @param context
	 */
	public GetYmkkContentExtAsyncTask(String targetactionCommand, Context context)
	{
		// Only the application context is kept, so the task holds no reference to the Context
		// passed in.
		taskContext = context.getApplicationContext();
		actionCommand = targetactionCommand;
	}

	// 获取服务器用户收藏
	private boolean isServerCollectionExsit()
	{
		// Returning false while offline makes doInBackground fall back to the local database.
		if (!NetWorkHelper.isNetworkConnected(taskContext))
		{
			return false;
		}
		// post申请
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try
		{
			// Without a token the user is not logged in, so no request is made and the result is
			// false.
			if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken()))
			{
				params.add(new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken()));
			}
			else
			{ // 未登录用户不查询服务器
				return false;
			}

			// contentId需要命令行的contentId
			if (!TextUtils.isEmpty(actionCommand))
			{
				if (actionCommand.contains("contentId="))
				{
					// Takes everything after "contentId=" to the end, e.g. "...contentId=123"
					// gives "123"; any text that does not parse makes valueOf throw, which the
					// outer catch turns into false.
					String contentIdString = actionCommand
							.substring(actionCommand.indexOf("contentId=") + "contentId=".length());
					long contentId = 0;
					if (!TextUtils.isEmpty(contentIdString))
					{
						contentId = Integer.valueOf(contentIdString);
					}
					// A zero or missing id leaves the contentId parameter out, but the request is
					// still sent.
					if (contentId != 0)
					{
						params.add(new BasicNameValuePair("contentId", String.valueOf(contentId)));
					}
				}
			}

			String accountCollectQueryResult = HttpUtils.httpPost("http://api.vendor-app.example/adco/v2.2/getContentExt", params,
					taskContext);
			YmtcResultData ymtcResultData = CommonUtil.handleYmtcResult(accountCollectQueryResult, taskContext);
			// An error result or an empty JSON array leaves both fields unchanged and ends in the
			// final false.
			if (ymtcResultData.isError() || accountCollectQueryResult.equals("[]"))
			{
			}
			else
			{
				try
				{
					JSONObject jsonObject = new JSONObject(accountCollectQueryResult);
					String isRssString = jsonObject.optString("isRss");
					// A missing or empty isRss is read as "0" before parsing.
					isRssString = TextUtils.isEmpty(isRssString) ? "0" : jsonObject.optString("isRss");
					getIsRss = Integer.valueOf(isRssString);

					// ------------------提取出collect
					JSONObject aticleJSONObject = jsonObject.getJSONObject("collect");
					String getCollectIdString = aticleJSONObject.getString("collectId");

					if (TextUtils.isEmpty(getCollectIdString))
					{
						return false;
					}
					getCollectId = Long.valueOf(getCollectIdString);

					// ----------------
					return getCollectId != 0;

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Every path that did not confirm a nonzero collect id ends here.
		return false;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// The server answer wins; the local lookup runs only when the server did not confirm the
		// collection.
		Boolean istrue = isServerCollectionExsit();
		if (istrue)
		{
			return true;

		}
		else
		{
			// 查看数据库信息
			ContentResolver contentResolver = taskContext.getContentResolver();
			// Any local row for this command and user counts as collected.
			ArrayList<YmkkFeedData> resultList = ProviderUtil.getYmkkFeedCollectionData(contentResolver,
					actionCommand, UserConfig.getUserData().getAddingId());
			if (resultList.size() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}

		}

	}
}
