/*
 * Builds one page of the user's collected feed entries in dataList and uploads collections that
 * exist only locally. On the first page (startSize 0), local unsynced rows are read first and put
 * at the front of dataList. One server page of up to 30 entries is then appended. Finally the
 * unsynced rows are posted to the import endpoint. Import results with a nonzero collect id are
 * written back to the provider, while a zero id with error "invalid action" deletes the local row.
 * Each network step is skipped when offline, and doInBackground returns true whenever it
 * completes.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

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
import org.json.JSONObject;

public class GetArticalCollectionListAsyncTask extends
		AsyncTask<Void, Void, Boolean> {
	/**
	 * Number of entries asked for per page, sent as "size"; startSize is sent as the "start"
	 * offset.
	 */
	private static final int LOADING_SIZE = 30;
	protected int startSize;
	protected Context taskContext;
	/**
	 * dataList is the merged list the caller reads; importDataList holds only the local rows still
	 * to be uploaded and is the input of importLocalCollectionData.
	 */
	protected ArrayList<YmkkFeedData> dataList = new ArrayList<YmkkFeedData>();
	protected ArrayList<YmkkFeedData> importDataList = new ArrayList<YmkkFeedData>();
	protected long contentId;

	public GetArticalCollectionListAsyncTask(int loadingSize, Context c) {
		startSize = loadingSize;
		taskContext = c.getApplicationContext();
		dataList.clear();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// 从本地数据库读取是要更新到服务器端的数据
		if (startSize == 0) {
			ContentResolver resolver = taskContext.getContentResolver();
			importDataList = ProviderUtil
					.getYmkkFeedCollectionLocalUnsyncedData(resolver,
							UserConfig.getUserData().getAddingId());

			Log.d("Import collection", "local data size:"+importDataList.size());
			for (YmkkFeedData data : importDataList) {
				// Every local unsynced row gets layout type 0 before it joins the server rows.
				data.setLayoutType(0);
			}
			dataList.addAll(importDataList);
		}

		// 从服务器端读取数据
		getServerCollectionList();

		// 更新本地数据到服务器
		importLocalCollectionData();

		return true;
	}

	private void getServerCollectionList() {
		if (!NetWorkHelper.isNetworkConnected(taskContext))
			return;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// Without a token no request is sent, and dataList holds only the local rows, if any.
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {

			NameValuePair valuePair1 = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			NameValuePair valuePair2 = new BasicNameValuePair("start",
					String.valueOf(startSize));
			NameValuePair valuePair3 = new BasicNameValuePair("size",
					String.valueOf(LOADING_SIZE));

			nameValuePairs.add(valuePair1);
			nameValuePairs.add(valuePair2);
			nameValuePairs.add(valuePair3);

			String url = "http://api.articles.example/adcollect/getCollectList";
			String response = HttpUtils.httpPost(url, nameValuePairs,
					taskContext);

			YmtcResultData resultData = CommonUtil.handleYmtcResult(response,
					taskContext);
			// handleYmtcResult decides whether the reply is an error; on error nothing is
			// appended.
			if (resultData.isError())
				return;

			// An empty JSON array means the server has no entries for this page.
			if (!response.equals("[]")) {
				// 解析返回的json
				JSONArray objs = null;
				try {
					objs = new JSONArray(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dataList.addAll(YmkkFeedData.getDataListFromJSONArray(objs));
			}
		}
	}

	private void importLocalCollectionData() {
		if (importDataList.size() == 0)
			return;

		if (!NetWorkHelper.isNetworkConnected(taskContext))
			return;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		NameValuePair pair1 = new BasicNameValuePair("oauth_token",
				UserConfig.getUserData().getAddingToken());
		ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
		// Entries are posted in reverse of the order read from the provider, each as an object
		// holding only "action"; for example, local rows A, B, C are sent as [C, B, A].
		int index = importDataList.size() - 1;
		for (int i = index; i >= 0; i--) {
			YmkkFeedData data = importDataList.get(i);
			JSONObject obj = new JSONObject();
			try {
				obj.put("action", data.getActionCommand());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonObjects.add(obj);
		}
		JSONArray array = new JSONArray(jsonObjects);
		NameValuePair pair2 = new BasicNameValuePair("data", array.toString());

		nameValuePairs.add(pair1);
		nameValuePairs.add(pair2);

		String url = "http://api.articles.example/adcollect/importCollect";
		String response = HttpUtils.httpPost(url, nameValuePairs, taskContext);
		Log.d("Import collection", "import result:"+response);
		// An empty reply or one that is not a JSON array leaves every local row as it was.
		if (TextUtils.isEmpty(response))
			return;
		JSONArray results = null;
		try {
			results = new JSONArray(response);
		} catch (JSONException e) {
			return;
		}
		// Each result is matched to a local entry by action command, ignoring case; the break
		// stops at the first match, so duplicate actions update only one entry.
		for (int i = 0; i < results.length(); i++) {
			JSONObject resultObj;
			try {
				resultObj = results.getJSONObject(i);
				// A missing "collectId", "action" or "error" key throws JSONException, which ends
				// processing of all remaining results.
				String collectIdString = resultObj.getString("collectId");
				String action = resultObj.getString("action");
				String error = resultObj.getString("error");
				long collectId = Long.valueOf(collectIdString);
				Log.d("Import collection", "error:"+error);
				Log.d("Import collection", "action:"+action);

				for (YmkkFeedData d : importDataList) {
					if (d.getActionCommand().equalsIgnoreCase(action)) {
						// A nonzero collect id is stored on the entry, and the entry is added or
						// updated in the provider.
						if (collectId != 0) {
							//server returned success
							d.setCollectId(collectId);
							ContentResolver resolver = taskContext
									.getContentResolver();
							ProviderUtil.addOrUpdateYmkkFeedCollection(
									resolver, d);
						} else {
							// A zero id is acted on only when the error is "invalid action"; then
							// the row for that action and the current user is deleted, and any
							// other error leaves the row untouched.
							if(!TextUtils.isEmpty(error) && error.equalsIgnoreCase("invalid action"))
							{
								//if server said invalid action, delete the local import data
								ContentResolver resolver = taskContext
										.getContentResolver();
								int result=ProviderUtil.deleteYmkkFeedCollection(resolver, action, UserConfig.getUserData().getAddingId());
								Log.d("Import collection", "delete collection:"+action);
								Log.d("Import collection", "delete count:"+result);
							}
						}
						break;
					}
				}

			} catch (JSONException e) {
				return;
			}

		}
	}
}
