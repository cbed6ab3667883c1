/*
 * Each method looks up an id by its resource name through LayoutRes.find in the app's own package,
 * so the host app must define these ids; getIdentifier gives 0 for a name it lacks.
 */
package com.es.view.resources;

import android.content.Context;

/**
 * The views of the download notification (LayoutRes.downloadNotification), found by name.
 */
public class IdRes {
	public static int progressBar(Context context) {
		return LayoutRes.find(context, "exchange_progress_bar", "id");
	}

	public static int progressText(Context context) {
		return LayoutRes.find(context, "exchange_progress_text", "id");
	}

	public static int title(Context context) {
		return LayoutRes.find(context, "exchange_title", "id");
	}

	public static int description(Context context) {
		return LayoutRes.find(context, "exchange_description", "id");
	}

	public static int icon(Context context) {
		return LayoutRes.find(context, "exchange_icon", "id");
	}
}
