/*
 * Deletes one collected feed entry in the background and returns a count. With no network
 * connection it does nothing and returns 0. An entry with a nonzero collect id is first deleted on
 * the server, and its local row is removed only when the reply carries a non-empty "result" field.
 * An entry with collect id 0 is removed from the local provider only.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteYmkkCollectionAsyncTask extends AsyncTask<Void, Void, Integer> {

	
	protected Context taskContext;
	protected YmkkFeedData dataToDelete;

	public DeleteYmkkCollectionAsyncTask(YmkkFeedData d, Context c) {
		// Only the application context is kept, so the task holds no reference to the caller's
		// context; it supplies the network check, the HTTP post and the content resolver.
		taskContext = c.getApplicationContext();
		dataToDelete=d;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The count starts at 0, so an offline device, an empty reply or a reply without "result"
		// all return 0.
		int handleCount=0;
		
		if(!NetWorkHelper.isNetworkConnected(taskContext))
			return handleCount;
		
		//如果collection id不为0，则向服务器请求删除
		if(dataToDelete.getCollectId()!=0)
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			NameValuePair valuePair1=new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
			NameValuePair valuePair2=new BasicNameValuePair("collectId", String.valueOf(dataToDelete.getCollectId()));
			nameValuePairs.add(valuePair1);
			nameValuePairs.add(valuePair2);
			String url = "http://api.articles.example/adcollect/deleteCollect";
			String response= HttpUtils.httpPost(url, nameValuePairs, taskContext);
			if(!TextUtils.isEmpty(response))
			{
				JSONObject result = null;
				String deleteResult = "";
				try {
					result = new JSONObject(response);
					deleteResult = result.getString("result");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(!TextUtils.isEmpty(deleteResult))
				{
					// The "result" field must be a numeric string; for example "1" plus one
					// deleted local row gives a returned count of 2.
					int resultInt = Integer.valueOf(deleteResult);
					
					ContentResolver resolver = taskContext.getContentResolver();
					int localDeleteResult=ProviderUtil.deleteYmkkFeedCollection(resolver, dataToDelete.getActionCommand(), dataToDelete.getAddingId());
					handleCount+=resultInt;
					handleCount+=localDeleteResult;
				}
			}
		}else
		{
			// With a collect id of 0, no request is sent; only the local row keyed by action
			// command and adding id is deleted.
			ContentResolver resolver = taskContext.getContentResolver();
			int localDeleteResult=ProviderUtil.deleteYmkkFeedCollection(resolver, dataToDelete.getActionCommand(), dataToDelete.getAddingId());
			handleCount+=localDeleteResult;
		}
		
		return handleCount;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		// The count is passed to the superclass unchanged.
		int collectId = result;
		super.onPostExecute(result);
	}

}
