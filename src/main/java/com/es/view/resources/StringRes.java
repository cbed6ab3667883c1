package com.es.view.resources;

import android.content.Context;

/**
 * The ad code's texts, found by name in the app's resources.
 */
public class StringRes {
	public static String networkError(Context context) {
		// A missing string gives id 0, and getString then throws.
		return context.getString(LayoutRes.find(context, "exchange_network_error", "string"));
	}
}
