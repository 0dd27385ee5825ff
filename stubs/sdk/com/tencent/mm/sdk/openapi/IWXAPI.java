/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), which is not served.
 * The channel to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only three of the SDK interface's methods.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
