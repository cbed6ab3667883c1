/*
 * Helpers that decide whether a push fits this device and app. They read the installed version
 * code, cached after the first read, and the highest update version already shown. They also
 * filter on app version, OS release and device model. Each filter takes a flag: 0 or below means
 * no restriction, 1 and 2 select one of two comparisons, and any other value rejects the push.
 * toStringList turns JSON arrays from the server into lists of strings.
 */
package com.renvozo.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PushUtils {
    /**
     * 0 means not yet read; the first getVersionCode call fills it from PackageManager.
     */
    public static int cachedVersionCode;

    public static int getVersionCode(Context ctx) {
        if (cachedVersionCode == 0) {
            PackageManager packagemanager = ctx.getPackageManager();
            PackageInfo packageinfo = null;
            try {
                packageinfo = packagemanager.getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                PushLog.logException(e);
            }
            cachedVersionCode = packageinfo.versionCode;
        }
        return cachedVersionCode;
    }

    public static ArrayList toStringList(JSONArray arr) {
        ArrayList list = null;
        // A null or empty array gives null rather than an empty list.
        if (arr != null && arr.length() > 0) {
            list = new ArrayList(arr.length());

            int len = arr.length();
            String s = null;
            for (int i = 0; i < len; i++) {
                try {
                    // getString turns numbers and other values into their text.
                    s = arr.getString(i);
                }
                catch (JSONException ex) {
                    PushLog.logException(ex);
                }
                list.add(i, s);
            }
        }

        return list;
    }

    public static boolean checkOsVersion(int osType, String osVersion) {
        boolean canPush = true;
        String curOsVersion = Build.VERSION.RELEASE;

        // A missing current release, a missing required version or a flag of 0 or below all allow
        // the push.
        if (TextUtils.isEmpty(curOsVersion) || TextUtils.isEmpty(osVersion) || osType <= 0) {
            return canPush;
        }

        // Flag 1 needs a release strictly above osVersion, and flag 2 strictly below. For example,
        // with "4.1" required, "4.4" passes flag 1 and "4.0.3" passes flag 2, while "4.1" itself
        // passes neither.
        if (osType == 1) {
            if (compareVersions(curOsVersion, osVersion) > 0)
                canPush = true;
            else
                canPush = false;
        }
        else if (osType == 2) {
            if (compareVersions(curOsVersion, osVersion) < 0)
                canPush = true;
            else
                canPush = false;
        }
        else {
            canPush = false;
        }

        return canPush;
    }

    /**
     * Compares dotted versions part by part, numbers by value ("10" is above "9", "4.0.3" below
     * "4.1") and other parts as text; a missing part counts as 0.
     */
    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            // Padding with "0" makes "4.1" compare equal to "4.1.0".
            String part = i < parts.length ? parts[i] : "0";
            String otherPart = i < otherParts.length ? otherParts[i] : "0";
            // Only parts of one to nine digits are compared as numbers, which keeps parseInt and
            // the subtraction within int range. Example: "4.4" against "4.1" gives 4-4=0, then
            // 4-1=3, which is positive.
            int diff = part.matches("\\d{1,9}") && otherPart.matches("\\d{1,9}")
                    ? Integer.parseInt(part) - Integer.parseInt(otherPart) : part.compareToIgnoreCase(otherPart);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    public static boolean checkDeviceModel(int deviceTypeFlag, ArrayList deviceList) {
        boolean canPush = false;
        String curDeviceModel = Build.MODEL;

        // No flag, or an empty model name, means no device restriction.
        if ((deviceTypeFlag <= 0) || (TextUtils.isEmpty(curDeviceModel))) {
            return true;
        }

        // Flag 1 is an include list: the push passes only if the model contains one of the entries
        // as a substring. For example, model "X1 Pro" matches the entry "X1". An empty list blocks
        // the push.
        if (deviceTypeFlag == 1) {
            if ((deviceList == null) || (deviceList.size() == 0)) {
                return canPush;
            }

            for (int i = 0; i < deviceList.size(); i++) {
                if (curDeviceModel.contains((CharSequence)deviceList.get(i))) {
                    return true;
                }
            }
        }
        else if (deviceTypeFlag == 2) {
            if ((deviceList == null) || (deviceList.size() == 0)) {
                return true;
            }

            boolean hasExcluded = false;
            for (int i = 0; i < deviceList.size(); i++) {
                if (curDeviceModel.contains((CharSequence)deviceList.get(i))) {
                    hasExcluded = true;
                    break;
                }
            }

            if (!hasExcluded)
                canPush = true;
        }

        return canPush;
    }

    public static boolean saveMaxVersionCode(Context ctx, int versionCode) {
        // Stored in the same "push" preferences file that PushManager uses, under its own key.
        return ctx.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt("maxversioncode", versionCode).commit();
    }

    /**
     * Flag 1 needs the installed version code strictly above version, and flag 2 strictly below.
     * For example, installed 120 passes flag 1 for "119" and flag 2 for "121". A version that is
     * not a whole number rejects the push.
     */
    public static boolean checkAppVersion(Context ctx, int versionFlag, String version) {
        boolean canPush = true;
        if (versionFlag <= 0)
            return canPush;

        int appVersion = getVersionCode(ctx);

        try {
            int versionNo = Integer.parseInt(version);
            if (versionFlag == 1) {
                if (appVersion > versionNo)
                    canPush = true;
                else
                    canPush = false;
            }
            else if ((versionFlag == 2)) {
                if (appVersion < versionNo)
                    canPush = true;
                else
                    canPush = false;
            }
            else {
                canPush = false;
            }
        }
        catch (NumberFormatException e) {
            PushLog.logException(e);
            canPush = false;
        }

        return canPush;
    }

    public static int getMaxVersionCode(Context ctx) {
        // Returns 0 when no update has been shown, so any positive update version exceeds it.
        return ctx.getSharedPreferences("push", Context.MODE_PRIVATE).getInt("maxversioncode", 0);
    }
}
