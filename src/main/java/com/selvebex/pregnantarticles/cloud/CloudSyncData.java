/*
 * Turns a sync record into the JSON object the cloud uses, and back again.
 */
package com.selvebex.pregnantarticles.cloud;

import org.json.JSONObject;

public interface CloudSyncData {
	public JSONObject getJSONObject();
	public Object setJSONObject(JSONObject jsonObject);
}
