/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq), which is not served.
 * A request handed to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
