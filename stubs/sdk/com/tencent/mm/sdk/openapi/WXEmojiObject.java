/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): an emoji that a message shows,
 * read by WeChat from a file. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXEmojiObject {
	/** The emoji's file. */
	public String emojiPath;

	public void setEmojiPath(String path) {
		emojiPath = path;
	}
}
