package com.es.common;

import android.content.Context;

import com.mt.tools.NetworkUtils;
import com.renvozo.util.common.PackageUtils;
import com.renvozo.util.common.StorageUtils;

/**
 * What the device offers the ad code: storage, network, installed apps.
 */
public class Env {
	public static boolean hasExternalStorage() {
		return StorageUtils.isStorageAvailable();
	}

	/** A connected network, net or wap. */
	public static boolean isNetworkAvailable(Context context) {
		// A negative type means no connection. Any type of zero or above counts as connected.
		return NetworkUtils.getNetworkType(context) >= 0;
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		return PackageUtils.isPackageInstalled(context, packageName);
	}
}
