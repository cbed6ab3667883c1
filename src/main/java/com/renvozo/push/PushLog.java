/*
 * Logging helpers gated by the static enabled flag. Exceptions print their stack trace, errors go
 * to a fixed tag, and debug messages go to the caller's tag. Clearing enabled silences all three.
 */
package com.renvozo.push;

import android.util.Log;

class PushLog {
    private static long lastTimestamp = 0;
    private static long[] timestamps = new long[8];
    public static boolean enabled = true;
    public static boolean verbose = false;

    public static void logException(Exception e) {
        if (enabled)
            e.printStackTrace();
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e("MTXX", msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }
}
