/*
 * Stand-in for the Weibo SDK's access token (com.weibo.sdk.android), compiled with the app in place
 * of the SDK's jar; not the SDK: a token and the moment it expires.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	public final String token;
	private final long expiresTime;

	/** A token that expires expiresIn seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	/** A token that has not expired. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	/** The moment it expires, in milliseconds since 1970. */
	public long getExpiresTime() {
		return expiresTime;
	}
}
