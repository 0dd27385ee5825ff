/*
 * Runs an update check off the main thread: doInBackground posts the installed version name,
 * stores the reply's version and download URL in the protected fields, and returns a three-way
 * Boolean. onPostExecute then calls the matching abstract hook, where a subclass can read those
 * fields.
 */
package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selvebex.pregnantarticles.settings.UiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the newest version. A version higher than the installed one is new, except
 * that an automatic check passes over the version the user chose to ignore. A failed request calls
 * neither hook.
 */
public abstract class CheckUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private static final String CHECK_UPDATE_URL = "http://api.service.example/pregnantAssistant/checkUpdate";

	private Context mContext;
	private boolean mAuto;

	/**
	 * Written in doInBackground and read by subclasses in the hooks that onPostExecute calls.
	 */
	protected String mVersion;
	protected String mDownloadUrl;

	public CheckUpdateAsyncTask(Context context, boolean auto) {
		mContext = context;
		mAuto = auto;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// If the package lookup fails, the version stays "", which isHigher reads as 0, so any
		// nonzero offered version counts as higher.
		String currentVersion = "";
		try {
			currentVersion = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("version", currentVersion));
		String result = HttpUtils.httpPost(CHECK_UPDATE_URL, pairs, mContext);
		if (TextUtils.isEmpty(result)) {
			// Null rather than false, so onPostExecute skips both hooks.
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			mVersion = jsonObject.optString("version");
			mDownloadUrl = jsonObject.optString("downloadUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// A reply with no version, or one not above the installed version, still reaches
		// onNoNewVersionDetected.
		if (TextUtils.isEmpty(mVersion) || !isHigher(mVersion, currentVersion)) {
			return false;
		}
		// With ignored version "2.1" and offered "2.1", an automatic check gives false and a
		// manual one gives true.
		return !(mAuto && mVersion.equals(UiConfig.getIgnoreUpdateVersion()));
	}

	/** Compares the dotted numbers in turn: 1.10 is higher than 1.9, 1.0.1 than 1.0. */
	private static boolean isHigher(String version, String current) {
		String[] offered = version.split("\\.");
		String[] installed = current.split("\\.");
		// A missing part counts as 0, so "1.0" against "1" is equal and not higher.
		for (int i = 0; i < Math.max(offered.length, installed.length); i++) {
			// Non-digits are removed and "0" is put in front, so "3-beta" parses as 3 and an empty
			// part parses as 0.
			int a = i < offered.length ? Integer.parseInt("0" + offered[i].replaceAll("\\D", "")) : 0;
			int b = i < installed.length ? Integer.parseInt("0" + installed[i].replaceAll("\\D", "")) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean newVersion) {
		if (newVersion == null) {
			return;
		}
		if (newVersion) {
			onNewVersionDetected();
		} else {
			onNoNewVersionDetected();
		}
	}

	protected abstract void onNewVersionDetected();

	protected abstract void onNoNewVersionDetected();
}
