/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): the factory of its API object.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/**
	 * Makes the API object through which the app registered under appId talks to WeChat.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Ignores context and checkSignature, unlike the SDK's factory, which needs the context to
		// reach WeChat.
		return new IWXAPI(appId);
	}
}
