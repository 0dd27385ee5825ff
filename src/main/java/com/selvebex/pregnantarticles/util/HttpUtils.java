/*
 * Wraps the app's outgoing HTTP calls. Three POST helpers and one GET send a form or query request
 * through a new DefaultHttpClient on each call. Each returns the body only for the statuses it
 * accepts and gives null, or null slots, on other statuses and on caught exceptions. httpGet,
 * httpPost and httpPostWithHeader build the same User-Agent from the package version and OS
 * release, and add an "imei" cookie when the telephony service yields a device id. httpPost also
 * passes each 200 response to registXgTag, which syncs push tags from response headers at most
 * once per interval tracked in UiConfig. The last two helpers build a WebView query string from
 * UserConfig and save a page into the cache directory.
 */
package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpUtils {

	/**
	 * Start of every User-Agent built here, and its leading space is sent as part of the header;
	 * version "2.1" on release "9" gives " tools_ymkk_pregnantarticles/2.1 Android/9".
	 */
	public static final String UA_NAME = " tools_ymkk_pregnantarticles";
	

	/**
	 * Returns the body as a JSONObject only for status 200 when it parses to an object. A JSON
	 * array or scalar, any other status, or a caught protocol, IO or JSON exception yields null.
	 */
	public static JSONObject httpGet(String url,Context context) {
		JSONObject resultJSON = null;
		String userAgent = "";
		StringBuilder builder = new StringBuilder();
		builder.append(UA_NAME);
		try {
			// If the package lookup fails, the "/version " part is skipped, so the agent reads "
			// tools_ymkk_pregnantarticlesAndroid/9" with no separator.
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			String userVer = packageInfo.versionName;
			builder.append("/").append(userVer).append(" ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.append("Android/").append(Build.VERSION.RELEASE);
		userAgent = builder.toString();
		try {
			HttpGet httpget = new HttpGet(url);
			String imei = null;
			// A SecurityException from getDeviceId is swallowed so the request still goes out,
			// only without the cookie.
			try {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = manager.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// The cookie is added only for a non-empty id; builder can be reused because the
			// User-Agent string was already taken from it.
			if (!TextUtils.isEmpty(imei)) {
				builder = new StringBuilder();
				builder.append("imei=").append(imei);
				httpget.addHeader("Cookie", builder.toString());
			}

			// Each call builds its own client with the User-Agent in its parameters, so no client
			// or connection state is shared between calls.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setUserAgent(params, userAgent);
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(httpget);
			if (httpResponse != null) {
				int resultCode = httpResponse.getStatusLine().getStatusCode();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					String json = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					// nextValue reads only the first JSON value in the body.
					Object obj = new JSONTokener(json).nextValue();
					if (obj != null && obj instanceof JSONObject)
						resultJSON = (JSONObject) obj;
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJSON;
	}

	/**
	 * Uses the same header setup as httpGet, but sends paramsPost as a UTF-8 form body and returns
	 * the raw body text for status 200, otherwise null.
	 */
	public static String httpPost(String url,
			List<NameValuePair> paramsPost,Context context) {
		String resultStr = null;
		String userAgent = "";
		StringBuilder builder = new StringBuilder();
		builder.append(UA_NAME);
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			String userVer = packageInfo.versionName;
			builder.append("/").append(userVer).append(" ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.append("Android/").append(Build.VERSION.RELEASE);
		userAgent = builder.toString();
		try {
			HttpPost httppost = new HttpPost(url);
			String imei = null;
			try {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = manager.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(imei)) {
				builder = new StringBuilder();
				builder.append("imei=").append(imei);
				httppost.addHeader("Cookie", builder.toString());
			}

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setUserAgent(params, userAgent);
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(paramsPost,
					"UTF-8");
			httppost.setEntity(p_entity);
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(httppost);
			if (httpResponse != null) {
				int resultCode = httpResponse.getStatusLine().getStatusCode();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					// Tag syncing reads only headers, so it runs before the entity is consumed.
					// Its UnsupportedEncodingException is an IOException, so it lands in the catch
					// below and leaves the result null without reading the body.
					registXgTag(httpResponse, context);
					resultStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultStr;
	}
	
	/**
	 * Returns a two-slot array: the body and "normal" for 200, the body and "error" for 404. Both
	 * slots stay null for any other status or a caught exception, so callers must null-check slot
	 * 1 to tell these cases apart.
	 */
	public static String[] httpPostWithHeader(String url,
			List<NameValuePair> paramsPost,Context context) {
		//第一个是内容，第二个是结果状态
		String resultStr[] = new String[2];
		String userAgent = "";
		StringBuilder builder = new StringBuilder();
		builder.append(UA_NAME);
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			String userVer = packageInfo.versionName;
			builder.append("/").append(userVer).append(" ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.append("Android/").append(Build.VERSION.RELEASE);
		userAgent = builder.toString();
		try {
			HttpPost httppost = new HttpPost(url);
			String imei = null;
			try {
				TelephonyManager manager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = manager.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(imei)) {
				builder = new StringBuilder();
				builder.append("imei=").append(imei);
				httppost.addHeader("Cookie", builder.toString());
			}

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setUserAgent(params, userAgent);
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(paramsPost,
					"UTF-8");
			httppost.setEntity(p_entity);
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(httppost);
			if (httpResponse != null){
				int resultCode = httpResponse.getStatusLine().getStatusCode();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					resultStr[0] = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					resultStr[1] = "normal";
				}else if(resultCode == 404){
					resultStr[0] = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					resultStr[1] = "error";
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultStr;
	}
	
	/**
	 * Applies push-tag changes carried in the X-AD-PushTagDelete and X-AD-PushTagAdd response
	 * headers through XGPushManager. Nothing happens unless at least CommonUtil.hourTimeInMillis
	 * has passed since UiConfig.getLastAddTagTime().
	 */
	public static void registXgTag(HttpResponse httpResponse,Context context) throws UnsupportedEncodingException{
		//距上次添加标签超过一个小时，才根据返回头更新标签
		if(System.currentTimeMillis() - UiConfig.getLastAddTagTime() >= CommonUtil.hourTimeInMillis){
			Header[] tagsAdd       = null;
			Header[] tagsDelete    = null;
			tagsAdd = httpResponse.getHeaders("X-AD-PushTagAdd");
			tagsDelete = httpResponse.getHeaders("X-AD-PushTagDelete");
			// Both header kinds must be present. A response with only additions or only deletions
			// is ignored and the stored time stays unchanged, so the next response is checked
			// again.
			if(tagsAdd == null||tagsDelete == null||tagsAdd.length == 0||tagsDelete.length == 0){
				return;
			}
			for(int i = 0; i < tagsDelete.length; i++){
			   Header header = tagsDelete[i];
			   // Header values arrive as ISO-8859-1 characters; turning them back into bytes and
			   // decoding those as UTF-8 recovers multi-byte tag text the server sent raw.
			   String value = new String(header.getValue().getBytes("ISO-8859-1"),"utf8");
			   // A comma-separated value is split into tags, so "a,b" deletes "a" then "b".
			   // String.split drops trailing empty pieces, so "a," yields only "a".
			   if(value.contains(",")){
			   String[] res = value.split(",");
			   	for(int j=0;j<res.length;j++){
			   		String tag = res[j];
			   		XGPushManager.deleteTag(context,tag);
			   		}
			   }else{
				   XGPushManager.deleteTag(context,value);
			   }
			}
			// All deletions are issued before any addition.
			for(int i = 0; i < tagsAdd.length; i++){
			   Header header = tagsAdd[i];
			   String value = new String(header.getValue().getBytes("ISO-8859-1"),"utf8");
			   if(value.contains(",")){
			   String[] res = value.split(",");
			   	for(int j=0;j<res.length;j++){
			   		String tag = res[j];
			   		XGPushManager.setTag(context, tag);
			   		}
			   }else{
				   XGPushManager.setTag(context, value);
			   }
               // Written once per add header inside the loop, so the last write marks when syncing
               // finished and restarts the interval.
               UiConfig.setLastAddTagTime(System.currentTimeMillis());
	       }
		}
	}
	
	/**
	 * post方式返回数据，不加头信息
	 */
	public static String httpPostNoUA(String url,
			List<NameValuePair> paramsPost,Context context) {
		// No User-Agent or imei cookie is set here, so the request carries only the client's
		// default headers; the body is returned for 200, otherwise null.
		String resultStr = null;
		try {
			HttpPost httppost = new HttpPost(url);
			HttpParams params = new BasicHttpParams();
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(paramsPost,
					"UTF-8");
			httppost.setEntity(p_entity);
			DefaultHttpClient client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(httppost);
			if (httpResponse != null) {
				int resultCode = httpResponse.getStatusLine().getStatusCode();
				if (resultCode == HttpURLConnection.HTTP_OK) {
					resultStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultStr;
	}
	

	/**
	 * Builds a query string starting with "?" from the stored user data, joining each pair's
	 * "name=value" text with "&" without URL-encoding the values. oauth_token is included only
	 * when a token exists. userStatus is always sent, followed by duedate when the mode is 1 and
	 * by birthdate for any other mode.
	 */
	public static String getWebViewParameterString() {

		List<NameValuePair> paramsPair = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
			NameValuePair oauth = new BasicNameValuePair("oauth_token",UserConfig.getUserData()
					.getAddingToken());
			paramsPair.add(oauth);
		}
		int mode = UserConfig.getUserData().getMode();
		NameValuePair mNameValuePair = new BasicNameValuePair("userStatus",String.valueOf(mode));
		NameValuePair time = null;
		if(mode == 1){
			String dateString = UserConfig.getUserData().getDuedateString();
			// The parsed millisecond value is divided by 1000 so the parameter is in seconds, e.g.
			// 1500000000000 becomes 1500000000.
			long dateTime = CommonUtil.StringTime2LongTime("yyyy-MM-dd", dateString);
			time = new BasicNameValuePair("duedate",String.valueOf(dateTime/1000));
			
		}else{
			String birthDayBaby = UserConfig.getUserData().getBirthDayBabyString();
			long birthTime = CommonUtil.StringTime2LongTime("yyyy-MM-dd", birthDayBaby);
			time = new BasicNameValuePair("birthdate", String.valueOf(birthTime/1000));
			
		}
		paramsPair.add(mNameValuePair);
		paramsPair.add(time);	
		String pr = UserConfig.getUserData()
				.getLocation();
		// An empty or null location becomes an empty string, so the pair always renders as "pr="
		// with an empty value.
		if(TextUtils.isEmpty(pr)){
			pr = "";
		}
		NameValuePair locationPr = new BasicNameValuePair("pr",pr);
		paramsPair.add(locationPr);
		String ci = UserConfig.getUserData()
				.getLocation();
		if(TextUtils.isEmpty(ci)){
			ci = "";
		}
		NameValuePair locationCi = new BasicNameValuePair("ci",ci);
		paramsPair.add(locationCi);
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("?");
		// With token "abc", mode 1 and no location, this yields
		// "?oauth_token=abc&userStatus=1&duedate=1500000000&pr=&ci=".
		for (int i = 0; i < paramsPair.size(); i++) {
			if (i != 0) {
				paramsBuilder.append("&");
			}
			paramsBuilder.append(paramsPair.get(i).toString());
		}
		return paramsBuilder.toString();

	}
	
	/**
	 * 根据URL缓存HTML5页面到本地
	 * @param url
	 * @param context
	 * @return
	 */
	public static String cachePageByUrl(String url, Context context){
		// Fetches the URL with HttpURLConnection and, on status 200, streams the body into the
		// cache's articleCache folder, returning the saved file's path.
		URL u;
		HttpURLConnection conn = null;
		InputStream is = null;
        File f = null;
         try {
                u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                int returnCode = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == returnCode) {
                     conn.connect();
                      is = conn.getInputStream();
                     String downloadPath = context.getCacheDir()+"/articleCache";
                     File fileDownloadFolder = new File(downloadPath);
                     if (!fileDownloadFolder.exists()) {
                         fileDownloadFolder.mkdirs();
                    }
                     // The name is the URL text from the last "/" onward plus ".html", so a URL
                     // ending in "/42" is saved as 42.html in that folder; URLs sharing a last
                     // segment share one file.
                     String fileName = url.substring(url.lastIndexOf("/"), url.length());
                     f = new File(downloadPath + "/" + fileName+".html");
                     if (!f.exists()) {
                         f.createNewFile();
                   }
                     // FileOutputStream truncates an existing file, so a page cached earlier under
                     // the same name is replaced.
                     FileOutputStream fos = new FileOutputStream(f);
                     // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                     byte[] buff = new byte[1024];
                     int len = 0;
                     while (true) {
                         len = is.read(buff);
                         if (len == -1) {
                             break;
                        }
                         fos.write(buff, 0, len);
                   }
                    fos.close();
            }
        } catch (IOException e) {
            // After an IOException, a partly written file is removed and no path is returned.
            e.printStackTrace();
            if (f != null) {
                f.delete();
                f = null;
            }
       } finally {
            // Runs on every path, closing the stream and disconnecting even after a failure or a
            // status other than 200.
            try {
                 if(is != null)
                    is.close();
            } catch (IOException e) {
                 e.printStackTrace();
           }
            if(conn != null)
                conn.disconnect();
        }     
		// Null is returned when the status is not HTTP_OK or when an IOException occurs.
		return f != null ? f.toString() : null;
	}

}
