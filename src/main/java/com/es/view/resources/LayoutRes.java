package com.es.view.resources;

import android.content.Context;

/**
 * The ad code's layouts, found by name in the app's resources.
 */
public class LayoutRes {
	public static int downloadNotification(Context context) {
		return find(context, "exchange_download_notification", "layout");
	}

	static int find(Context context, String name, String type) {
		// Looks only in the host app's package; gives 0 when the name is absent.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
