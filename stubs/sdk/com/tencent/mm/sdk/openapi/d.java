/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): a request that sends a message
 * to WeChat, under the names the app calls it. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class d {
	/** The transaction: the caller's name for this request. */
	public String a;
	/** The message to send. */
	public WXMediaMessage b;
	/** Where it goes: 0 a chat, 1 Moments. */
	public int c_3;
}
