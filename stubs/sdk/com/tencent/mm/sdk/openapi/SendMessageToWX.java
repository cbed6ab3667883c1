/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): the request that sends a message
 * to WeChat. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** The scene of a chat. */
		public static final int WXSceneSession = 0;
		/** The scene of Moments. */
		public static final int WXSceneTimeline = 1;

		/** The transaction: the caller's name for this request. */
		public String transaction;
		/** The message to send. */
		public WXMediaMessage message;
		/** Where it goes: WXSceneSession or WXSceneTimeline. */
		public int scene;
	}
}
