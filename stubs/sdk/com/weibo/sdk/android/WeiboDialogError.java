/*
 * Stand-in for the Weibo SDK's error of its sign-in page (com.weibo.sdk.android), compiled with the
 * app in place of the SDK's jar; not the SDK.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
