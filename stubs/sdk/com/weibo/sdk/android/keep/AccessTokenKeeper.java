/*
 * Stand-in for the Weibo SDK's token keeper (com.weibo.sdk.android.keep), compiled with the app in
 * place of the SDK's jar; not the SDK: keeps one token and its expiry in the app's preferences.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String file = "weibo_sdk_token";

	/** Keeps the token. */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("token", token.token)
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/** The kept token (an empty, invalid one when none is kept). */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		long left = (prefs.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(prefs.getString("token", ""), String.valueOf(left));
	}
}
