/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject), which is not served.
 * A web page to share.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * The SDK class implements IMediaObject; this one does not.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
