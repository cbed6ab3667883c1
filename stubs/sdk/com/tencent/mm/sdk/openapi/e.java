/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): the factory of its API object,
 * under the name the app calls it. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class e {

	/**
	 * Makes the API object through which the app registered under appId talks to WeChat.
	 */
	public static b a(Context context, String appId, boolean checkSignature) {
		return new b(appId);
	}
}
