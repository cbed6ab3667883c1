package com.mt.mtgif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.mt.tools.FileUtils2;

import java.io.File;

/**
 * The app's folders, screen density and version, set up when the app starts.
 */
public class AppPaths {
	/** The app's folder on the SD card, the one Logger writes to. */
	public static String dir = Environment.getExternalStorageDirectory().getPath() + "/MTGIF";
	/** The app's private data folder. */
	public static String dataDir;
	public static float density = 0;
	public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	public static String versionName;
	public static int versionCode;
	public static String partner;
	/** The first two parts of versionName. */
	public static String majorVersion;
	public static String minorVersion;

	/**
	 * Creates the folders and reads the density of the display.
	 */
	public static void init(Context context) {
		// Set again at init because the path is read at class load; mkdirs creates missing
		// parents.
		dir = Environment.getExternalStorageDirectory().getPath() + "/MTGIF";
		new File(dir).mkdirs();
		dataDir = context.getFilesDir().getPath();
		getDensity(context);
	}

	public static float getDensity(Context context) {
		// 0 means the density has not been read yet. The first call fixes it for the process.
		if (density == 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	/**
	 * Deletes the temporary files under the app's folder.
	 */
	public static void cleanup() {
		// Deletes dir/.temp with everything under it.
		FileUtils2.deleteRecursively(new File(dir, ".temp"));
	}
}
