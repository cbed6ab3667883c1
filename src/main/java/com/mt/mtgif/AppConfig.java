package com.mt.mtgif;

/**
 * Build switches read once at start by BaseApplication.
 */
public class AppConfig {
	/**
	 * Change the switches here; callers read them only through the methods.
	 */
	private static final boolean LOG_ENABLED = true;
	private static final boolean FILE_LOG_ENABLED = false;

	/**
	 * Whether Logger writes to logcat.
	 */
	public static boolean isLogEnabled() {
		return LOG_ENABLED;
	}

	/**
	 * Whether Logger also appends to its file on the SD card.
	 */
	public static boolean isFileLogEnabled() {
		return FILE_LOG_ENABLED;
	}
}
