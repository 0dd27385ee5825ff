/*
 * Sends HTTP requests for the ad code, each returning the response body as a UTF-8 string or null.
 * httpGet and httpPost tag every request with the same device and user details. These are platform
 * fields, the user's pregnancy status with a date in epoch seconds, the last saved province and
 * city, the app version, and a Cookie header built from the device id. httpGet appends these to
 * the URL query, while httpPost adds them to the form list. httpPostNoUA sends only the caller's
 * form fields, with no extra header or user agent.
 */
package com.selvebex.pregnantarticles.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class AdHttpUtils {

	/**
	 * Ends with '?' so that httpGet can append '&'-joined fields straight after it.
	 */
	public static final String AD_URL = "https://stat.ad.example/s.gif?";

	/**
	 * Both location URLs already carry a query string, so further fields must be joined with '&'.
	 */
	public static final String LOCATE_IP_URL = "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_AK&coor=bd09ll";
	public static final String LOCATE_LOCATION_URL = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1";

	/**
	 * Returns the body only for an HTTP 200 response; any other status, a null response, or an I/O
	 * or protocol failure yields null.
	 */
	public static String httpGet(String url, Context context) {
		String res = null;
		int status = UiConfig.getPregnantType();

		StringBuilder sb = new StringBuilder(url);

		// The fields are appended as given, with no URL encoding, so every value lands in the
		// query exactly as read.
		sb.append("&p=").append("1");
		sb.append("&ot=").append("mobile");
		sb.append("&ost=").append("Android");
		sb.append("&ov=").append(Build.VERSION.RELEASE);
		sb.append("&userStatus=").append(String.valueOf(status));
		// Status 1 sends the due date and every other status sends the baby's birth date. Both are
		// parsed as yyyy-MM-dd.
		if(1==status){
			sb.append("&duedate=");
			String date = UserConfig.getUserData().getDuedateString();
			long birthday = CommonUtil.StringTime2LongTime(
					"yyyy-MM-dd", date);
			// The parsed millisecond time is cut to whole seconds by integer division; 1500 ms
			// becomes 1.
			sb.append(String.valueOf(birthday / 1000));
		}else{
			sb.append("&birthdate=");
			String date = UserConfig.getUserData().getBirthDayBabyString();
			long birthday = CommonUtil.StringTime2LongTime(
					"yyyy-MM-dd", date);
			sb.append(String.valueOf(birthday / 1000));
		}

		// Province and city are only added when non-empty, so a fresh install sends neither.
		String lastProvince = UiConfig.getLastProvince();
		if (!TextUtils.isEmpty(lastProvince)) {
			sb.append("&pr=").append(lastProvince);
		}

		String lastCity = UiConfig.getLastCity();
		if (!TextUtils.isEmpty(lastCity)) {
			sb.append("&ci=").append(lastCity);
		}

		// The user agent starts with a space. If the version lookup fails, the "/version " part is
		// skipped and the name runs straight into "Android/".
		StringBuilder build = new StringBuilder();
		build.append(" tools_ymkk_pregnantarticles");
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			String version = info.versionName;
			build.append("/").append(version).append(" ");
			// The av field is only sent when the package version could be read.
			sb.append("&av=").append(version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		build.append("Android/").append(Build.VERSION.RELEASE);
		String UA = build.toString();

		try {
			Log.e("sss---url----", sb.toString());
			HttpGet httpget = new HttpGet(sb.toString());
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// With an empty device id, no Cookie header is sent at all.
			String imei = tm.getDeviceId();

			if (!TextUtils.isEmpty(imei)) {
				StringBuilder sbCookie = new StringBuilder();
				sbCookie.append("imei=").append(imei);
				int ymtcuuid = UiConfig.getYmtcUUID();
				// A zero id adds no uidenc part, and an encryption failure is logged and also
				// leaves it out, so the cookie still carries the device id.
				if (0 != ymtcuuid) {
					try {
						Des des = new Des();
						String uuid = des.encrypt(
								String.valueOf(ymtcuuid), "DES_KEY_PLACEHOLDER");
						sbCookie.append(";uidenc=").append(uuid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				httpget.addHeader("Cookie", sbCookie.toString());
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setUserAgent(httpParams, UA);
			HttpClient client = new DefaultHttpClient(httpParams);
			// A new DefaultHttpClient is built for each call, so no connection or cookie state
			// carries over between requests.
			HttpResponse response = client.execute(httpget);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Appends to the caller's list in place, so passing the same list twice sends each added field
	 * twice.
	 */
	public static String httpPost(String url, List<NameValuePair> param, Context context) {
		String res = null;

		BasicNameValuePair bnp = new BasicNameValuePair("p", "1");
		BasicNameValuePair bnp1 = new BasicNameValuePair("ot", "mobile");
		BasicNameValuePair bnp2 = new BasicNameValuePair("ost", "Android");
		BasicNameValuePair bnp3 = new BasicNameValuePair("ov", Build.VERSION.RELEASE);
	
		String lastProvince = UiConfig.getLastProvince();
		if (!TextUtils.isEmpty(lastProvince)) {
			param.add(new BasicNameValuePair("pr", lastProvince));
		}
		String lastCity = UiConfig.getLastCity();
		if (!TextUtils.isEmpty(lastCity)) {
			param.add(new BasicNameValuePair("ci", lastCity));
		}
		// The fixed platform fields come after the province and city, and userStatus and the date
		// follow them; the form keeps this order.
		param.add(bnp);
		param.add(bnp1);
		param.add(bnp2);
		param.add(bnp3);
		BasicNameValuePair bnp6 ;
		int status = UiConfig.getPregnantType();
		BasicNameValuePair bnp5 = new BasicNameValuePair("userStatus", String.valueOf(status));
		// This uses the same rule as httpGet: status 1 sends duedate in epoch seconds, and any
		// other status sends birthdate.
		if(1==status){
			String date = UserConfig.getUserData().getDuedateString();
			long birthday = CommonUtil.StringTime2LongTime(
					"yyyy-MM-dd", date);
			bnp6 = new BasicNameValuePair("duedate", 
					String.valueOf(birthday / 1000));
		}else{
			String date = UserConfig.getUserData().getBirthDayBabyString();
			long birthday = CommonUtil.StringTime2LongTime(
					"yyyy-MM-dd", date);
			bnp6 = new BasicNameValuePair("birthdate", 
					String.valueOf(birthday / 1000));
		}
		
		param.add(bnp5);
		param.add(bnp6);
		
		StringBuilder build = new StringBuilder();
		build.append(" tools_ymkk_pregnantarticles");
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String version = info.versionName;
			build.append("/").append(version).append(" ");
			// The version is added only if the package lookup succeeds, matching the av query
			// field in httpGet.
			param.add(new BasicNameValuePair("av", version));
		} catch (Exception e) {
			e.printStackTrace();
		}

		build.append("Android/").append(Build.VERSION.RELEASE);
		String UA = build.toString();
		
		try {
			HttpPost httppost = new HttpPost(url);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				StringBuilder sbCookie = new StringBuilder();
				sbCookie.append("imei=").append(imei);
				int ymtcuuid = UiConfig.getYmtcUUID();
				if (0 != ymtcuuid) {
					try {
						Des des = new Des();
						String uuid = des.encrypt(String.valueOf(ymtcuuid), 
								"DES_KEY_PLACEHOLDER");
						sbCookie.append(";uidenc=").append(uuid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				httppost.addHeader("Cookie", sbCookie.toString());
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setUserAgent(httpParams, UA);
			// The form is encoded as UTF-8 before sending, unlike the raw query string built by
			// httpGet.
			httppost.setEntity(new UrlEncodedFormEntity(param,"UTF-8")); 
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpResponse response = client.execute(httppost);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Sends exactly the caller's fields with default client settings, with no Cookie header and no
	 * added fields. The Context argument is not read. It returns null on the same failures as the
	 * other two methods.
	 */
	public static String httpPostNoUA(String url, List<NameValuePair> param, Context context) {
		String res = null;
		try {
			HttpPost httppost = new HttpPost(url);
			HttpParams httpParams = new BasicHttpParams();
			httppost.setEntity(new UrlEncodedFormEntity(param,"UTF-8")); 
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpResponse response = client.execute(httppost);
			if (response != null
					&& response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				res = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
}
