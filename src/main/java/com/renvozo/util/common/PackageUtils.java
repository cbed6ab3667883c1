/*
 * Reports whether a package is installed by asking the package manager for its info, with
 * NameNotFoundException treated as not installed.
 */
package com.renvozo.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	/**
	 * 该包名的应用程序是否已安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null)
			return false;
		else
			return true;
	}
}
