/*
 * Fetches one page of comments for an article and the article's total comment count. Instead of
 * using the shared post helper, it builds its own HttpPost, which lets it set a custom User-Agent,
 * add a device-id cookie and read the "X-AD-CommentCount" header. Parsed comments replace
 * dataList, and doInBackground returns the formatted total. The total stays empty when the header
 * is absent, the count is not positive, or the request fails. Client-protocol and IO errors are
 * printed and leave the fields as they were.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetArticalCommentsListAsyncTask extends
		AsyncTask<Void, Void, String> {

	/**
	 * Page size sent as "size" on every request.
	 */
	private static final int LOADING_SIZE = 30;
	protected int startSize;
	protected Context taskContext;
	protected ArrayList<YmkkCommentData> dataList = new ArrayList<YmkkCommentData>();
	protected long articalContentId;
	protected long startCommentId;
	/**
	 * mTotleCount is the short display text returned to the caller; mTotleCountI is the raw number
	 * parsed from the header.
	 */
	protected String mTotleCount = "";
	protected int mTotleCountI = 0;


	public GetArticalCommentsListAsyncTask(int loadingSize, long commentid ,long contentid, Context c) {
		startSize = loadingSize;
		taskContext = c.getApplicationContext();
		startCommentId = commentid;
		articalContentId = contentid;		
		dataList.clear();
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			NameValuePair pair1 = new BasicNameValuePair("oauth_token",
					UserConfig.getUserData().getAddingToken());
			nameValuePairs.add(pair1);
		}
		// The "start" offset is added only together with "commentId", when startCommentId is
		// positive. Otherwise only size, contentId and, when present, the token are posted.
		NameValuePair valuePair2 = new BasicNameValuePair("start",
				String.valueOf(startSize));
		NameValuePair valuePair3 = new BasicNameValuePair("size",
				String.valueOf(LOADING_SIZE));
		NameValuePair valuePair4 = new BasicNameValuePair("contentId",
				String.valueOf(articalContentId));
		nameValuePairs.add(valuePair3);
		nameValuePairs.add(valuePair4);
		
		if(startCommentId >0){
			NameValuePair valuePair5 = new BasicNameValuePair("commentId",
					String.valueOf(startCommentId));
			nameValuePairs.add(valuePair2);
			nameValuePairs.add(valuePair5);
		}

		// The agent becomes " tools_ymkk_pregnantarticles/<versionName> Android/<release>". If the
		// package lookup throws, the version part is skipped, giving "
		// tools_ymkk_pregnantarticlesAndroid/<release>".
		StringBuilder userAgent = new StringBuilder();
		userAgent.append(" " + "tools_ymkk_pregnantarticles");
		try {
			PackageManager manager = taskContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					taskContext.getPackageName(), 0);
			String versionName = info.versionName;
			userAgent.append("/" + versionName + " ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		userAgent.append("Android/" + android.os.Build.VERSION.RELEASE);

		try {
			HttpPost httpPost = new HttpPost(
					"http://api.articles.example/adcomment/v2/getCommentList");


			// The device id from TelephonyManager is sent as an "imei=" cookie; no Cookie header
			// is added when it is empty.
			TelephonyManager mTm = (TelephonyManager) taskContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTm.getDeviceId();
			if(!TextUtils.isEmpty(imei))
			{
				StringBuilder cookieSB=new StringBuilder();
				cookieSB.append("imei="+imei);
				httpPost.addHeader("Cookie", cookieSB.toString());
			}
			// The User-Agent is set through the params of this client only, so it applies just to
			// this request.
			HttpParams params2 = new BasicHttpParams();
		    HttpProtocolParams.setUserAgent(params2, userAgent.toString());
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient(params2);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse != null) {
				// Only a 200 status is read; any other status leaves dataList and the count
				// unchanged.
				if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					HttpUtils.registXgTag(httpResponse,taskContext);
					String result = EntityUtils.toString(
							httpResponse.getEntity(), HTTP.UTF_8);
					
					// Header values are read as ISO-8859-1 by default, so their bytes are decoded
					// again as UTF-8 and trimmed. If several such headers arrive, the last
					// positive one sets the text.
					Header[] headers= httpResponse.getHeaders("X-AD-CommentCount");
					for(int i=0;i<headers.length;i++)
					{
						Header h = headers[i];
						//缺省iso-8859-1
						String totalCount = new String(h.getValue().getBytes("ISO-8859-1"), "utf8").trim(); 
						if(!TextUtils.isEmpty(totalCount))
						{
							mTotleCountI=Integer.valueOf(totalCount);
							if(mTotleCountI>0)
							{
								
								
								// For example, 25300 becomes 2.53 and is shown as "2.5w", 1500
								// becomes "1.5k", and 999 stays "999"; String.format follows the
								// default locale.
								if(mTotleCountI>=10000)
								{
									mTotleCount=String.format("%.01f", mTotleCountI / 10000f)+"w";
								}else if(10000>mTotleCountI && mTotleCountI>=1000)
								{
									mTotleCount=String.format("%.01f", mTotleCountI / 1000f)+"k";
								}else
								{
									mTotleCount=String.valueOf(mTotleCountI);
								}
								
							}
						}
					}
					

					YmtcResultData resultData = CommonUtil.handleYmtcResult(
							result, taskContext);
					// A "[]" body means no comments, and dataList keeps the empty list from the
					// constructor.
					if (!resultData.isError() && !result.equals("[]")) {

						// 解析返回的json
						try {
							// A fresh list is filled element by element, so a JSON error partway
							// keeps the comments parsed before it.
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

				}
			}
		} catch (ClientProtocolException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// The display text is returned even when the request failed, in which case it is the
		// initial empty string.
		return mTotleCount;
	}

}
