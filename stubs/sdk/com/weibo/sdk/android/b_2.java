/*
 * Stand-in for the Weibo SDK's entry class (com.weibo.sdk.android), compiled with the app in place
 * of the SDK's jar; not the SDK: what a sign-in is for.
 */
package com.weibo.sdk.android;

public class b_2 {
	/** Where the sign-in page sends its answer. */
	public final String redirectUrl;

	private b_2(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/** getInstance for an app key, redirect URL and scope. */
	public static b_2 a(String appKey, String redirectUrl, String scope) {
		return new b_2(redirectUrl);
	}
}
