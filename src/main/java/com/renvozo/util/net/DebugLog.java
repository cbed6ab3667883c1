/*
 * Static switch for debug output: exceptions are printed and messages sent to the Android log only
 * while enabled is true, which starts false.
 */
package com.renvozo.util.net;

import android.util.Log;

class DebugLog {
	public static boolean verbose = false;
	private static long lastTime = 0;
	private static long[] timings = new long[8];
	public static boolean enabled = false;

	public static void logException(Exception e) {
		if (enabled) {
			e.printStackTrace();
		}
	}

	public static void logDebug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

}
