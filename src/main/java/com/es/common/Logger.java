/*
 * Each method hands its tag and message, and for the WithCause ones also the exception with its
 * stack trace, to android.util.Log at the matching priority.
 */
package com.es.common;

import android.util.Log;

/**
 * The ad code's log, to logcat.
 */
public class Logger {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void infoWithCause(String tag, String msg, Exception e) {
		Log.i(tag, msg, e);
	}

	public static void errorWithCause(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
