/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): its API object (the SDK's
 * interface IWXAPI, here a class). It also stands in for the WeChat app: it answers as an installed
 * WeChat whose API level shares to Moments, takes a request only from the registered app and only
 * when its message holds something to show, and keeps (and prints) the last request it took. Only
 * the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

import java.io.File;

public class IWXAPI {
	/** The API level of this WeChat: the first one that shares to Moments. */
	static final int timelineApi = 0x21020001;
	/** The last request WeChat took, or null. */
	public static volatile SendMessageToWX.Req lastRequest;

	private final String appId;
	private boolean registered;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	/**
	 * Registers the app with WeChat; only the id the API object was made for is taken.
	 */
	public boolean registerApp(String appId) {
		registered = this.appId.equals(appId);
		return registered;
	}

	/**
	 * The API level of the installed WeChat.
	 */
	public int getWXAppSupportAPI() {
		// A fixed level in this stub, whatever is installed; WeChat's SDK reads it from the
		// installed WeChat.
		return timelineApi;
	}

	/**
	 * Sends the request to WeChat: false when the app is not registered or the message has nothing
	 * to show (a web page without URL, an emoji whose file is not there).
	 */
	public boolean sendReq(SendMessageToWX.Req req) {
		Object media = req.message == null ? null : req.message.mediaObject;
		String content = null;
		if (media instanceof WXWebpageObject) {
			content = ((WXWebpageObject) media).webpageUrl;
		} else if (media instanceof WXEmojiObject && new File(String.valueOf(((WXEmojiObject) media).emojiPath)).isFile()) {
			content = ((WXEmojiObject) media).emojiPath;
		}
		if (!registered || content == null || content.length() == 0) {
			return false;
		}
		lastRequest = req;
		System.out.println("WeChat stand-in: took " + req.transaction + " to " + (req.scene == SendMessageToWX.Req.WXSceneTimeline ? "Moments" : "a chat") + ": " + content);
		return true;
	}
}
