package com.selvebex.pregnantarticles.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP calls: a form POST whose reply body is read whatever the status, and a file download.
 */
public class MyHTTPHelper {

	/**
	 * Posts the form as UTF-8 and returns the reply body (error replies too), or "" when the request
	 * fails.
	 */
	public String createHttp(String url, List<NameValuePair> params, Context context) {
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(url);
			// The form is encoded as UTF-8, and the reply is decoded as UTF-8 below.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			// The status is not checked, so an error page's body is returned like a normal reply.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// A failed request gives "", which callers cannot tell apart from an empty reply body.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves the body of url as dirPath/fileName, replacing an older copy; nothing is written unless
	 * the reply is HTTP 200.
	 */
	public static void downloadFile(String dirPath, String url, String fileName, Context context)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A reply other than 200 returns without an exception and leaves any old file in
			// place.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			// The result of mkdirs is not checked; a missing directory makes the FileOutputStream
			// below throw.
			new File(dirPath).mkdirs();
			InputStream input = connection.getInputStream();
			// An existing file is truncated here, so a copy that fails partway leaves a partial
			// file.
			FileOutputStream output = new FileOutputStream(new File(dirPath, fileName));
			try {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
			} finally {
				output.close();
				input.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
