/*
 * Stand-in for the WeChat SDK (no registry serves it; see README): a web page that a message
 * links to. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
