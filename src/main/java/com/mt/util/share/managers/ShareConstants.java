package com.mt.util.share.managers;

/**
 * Keys and addresses that the share managers share.
 */
public class ShareConstants {
	/** AccountPrefs' key prefix for the Sina Weibo account. */
	public static final String PLATFORM_SINA = "sina";
	/** Where Weibo's sign-in page sends its answer. */
	public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
}
