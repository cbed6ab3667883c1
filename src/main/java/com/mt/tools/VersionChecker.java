/*
 * Tells whether this launch is the first run, the first after a version upgrade, or an ordinary
 * one, by comparing the installed version code with one stored in the "software_information"
 * preferences. Each call updates that stored state, so only the first call after install or
 * upgrade reports it.
 */
package com.mt.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionChecker {

    /**
     * 判断程序软件状态 返回值 0:默认，不做处理 1:首次启动 2:软件已升级
     */
    public static int getLaunchState(Context context) {
        // Stays 1 only on the first-run branch.
        int launchState = 1;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("software_information",
                    Context.MODE_PRIVATE);
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (sharedPreferences.getBoolean("isFirstRun", true)) {
                // Clearing the flag and storing the version mean later calls reach the version
                // comparison instead.
                sharedPreferences.edit().putBoolean("isFirstRun", false).commit();
                sharedPreferences.edit().putInt("versioncode", versionCode).commit();
            } else if (sharedPreferences.getInt("versioncode", 0) < versionCode) {
                sharedPreferences.edit().putInt("versioncode", versionCode).commit();
                launchState = 2;
            } else {
                launchState = 0;
            }
        } catch (Exception e) {
            // Any failure, such as a missing package lookup, counts as an ordinary launch.
            launchState = 0;
            Logger.logException(e);
        }
        return launchState;
    }

}
