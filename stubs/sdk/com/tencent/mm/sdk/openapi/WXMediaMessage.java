/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): the message a request sends,
 * with the media it shows. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	/** A small picture of the content. */
	public byte[] thumbData;
	/** A WXWebpageObject or a WXEmojiObject. */
	public Object mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
