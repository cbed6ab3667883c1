package com.mt.mtgif.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.mtgif.BaseApplication;

/**
 * The app's own settings store.
 */
public class AppPreferences {
	/** Path of the last file a guide download saved, and the id of its notification. */
	public static final String KEY_DOWNLOAD_FILE_PATH = "download_file_path";
	public static final String KEY_DOWNLOAD_NOTIFICATION_ID = "download_notification_id";

	public static SharedPreferences getPreferences() {
		// Reached through the application instance, so callers need no Context of their own.
		// MODE_PRIVATE keeps the file to this app.
		return BaseApplication.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}
}
