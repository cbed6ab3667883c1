/*
 * Small helpers of the ad code: an empty check that defers to the app's own StringUtils, the
 * download file name of a URL, a timestamp, and starting an activity for a URI or an installed
 * package.
 */
package com.es.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return com.mt.tools.StringUtils.isEmpty(str);
	}

	/**
	 * The file name under which a URL is downloaded: its last path segment without ".apk".
	 */
	public static String fileNameFor(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (isEmpty(name)) {
			// A URL with no last path segment, such as a bare host, is named by the hex of its
			// hash code, so one URL always maps to one name.
			name = Integer.toHexString(url.hashCode());
		}
		// Only a trailing ".apk" is cut: a path ending in "app.apk" gives "app", while "app.zip"
		// stays as it is.
		return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
	}

	/** Date and time, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static void openUri(Context context, String uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launcher activity, and then nothing starts.
		if (intent != null) {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
