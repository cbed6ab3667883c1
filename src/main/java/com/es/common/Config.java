package com.es.common;

import android.os.Environment;

/**
 * Settings of the ad code: its servers, where downloads go, the cache and the dialogs.
 */
public class Config {
	/**
	 * AdTarget copies this when it is built, so a later change doesn't reach existing targets.
	 */
	public static String logTag = "es";
	/** The ad server's list of ads of a slot, and where reports go. */
	public static String adListUrl = "http://ads.example/ads.php";
	public static String reportUrl = "http://ads.example/report.php";
	/** Downloaded APKs go to its apk folder. */
	public static String storageDir = Environment.getExternalStorageDirectory().getPath() + "/MTGIF/.ad";
	/** The system-styled download prompt instead of the exchange_dialog_download_window one. */
	public static boolean useDefaultDialog = false;
	/** Keeps each slot's last list of ads, which the next load shows first. */
	public static boolean cacheEnabled = true;
	public static boolean debugMode = false;
	/**
	 * 5000 ms is five seconds.
	 */
	public static int countdownMillis = 5000;
}
