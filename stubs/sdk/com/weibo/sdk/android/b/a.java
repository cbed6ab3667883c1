/*
 * Stand-in for the Weibo SDK's token keeper (com.weibo.sdk.android.b), compiled with the app in
 * place of the SDK's jar; not the SDK: keeps one token and its expiry in the app's preferences.
 */
package com.weibo.sdk.android.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.a_2;

public class a {
	private static final String file = "weibo_sdk_token";

	/** Keeps the token. */
	public static void a(Context context, a_2 token) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString("token", token.token)
				.putLong("expiresTime", token.d()).commit();
	}

	/** The kept token (an empty, invalid one when none is kept). */
	public static a_2 b(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		long left = (prefs.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new a_2(prefs.getString("token", ""), String.valueOf(left));
	}
}
