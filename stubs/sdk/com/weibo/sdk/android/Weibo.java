/*
 * Stand-in for the Weibo SDK's entry class (com.weibo.sdk.android), compiled with the app in place
 * of the SDK's jar; not the SDK: what a sign-in is for.
 */
package com.weibo.sdk.android;

public class Weibo {
	/** Where the sign-in page sends its answer. */
	public final String redirectUrl;

	private Weibo(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/** The entry for an app key, redirect URL and scope. */
	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		// appKey and scope are dropped here; the Weibo SDK sends them with the sign-in request.
		return new Weibo(redirectUrl);
	}
}
