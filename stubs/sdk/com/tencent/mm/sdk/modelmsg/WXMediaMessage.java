/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage), which is not served.
 * A shared message: title, description, thumbnail and its media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	/**
	 * The SDK types this field as any IMediaObject.
	 */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
