package com.mt.tools;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * One shared Toast is reused, so a new message replaces the one showing instead of queuing behind
 * it. init must run before show.
 */
public class ToastHelper {
    public static int durationLong = 1;
    public static int durationShort = 0;
    private static WeakReference<Context> contextRef = null;
    private static Toast toast = null;

    public static void init(Context context) {
        // A new Toast is made only for a different context or on first use.
        if (contextRef == null || contextRef.get() != context || toast == null) {
            contextRef = new WeakReference<Context>(context);
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }

    public static void show(String message) {
        toast.setText(message);
        toast.show();
    }

    public static void showWithDuration(String message, int duration) {
        // Values other than 0 (short) and 1 (long) fall back to short.
        if (duration < 0 || duration > 1) {
            duration = 0;
        }
        toast.setDuration(duration);
        toast.setText(message);
        toast.show();
    }
}
