/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.exception.WeiboException), which is not served.
 * The error a sign-in reports.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
