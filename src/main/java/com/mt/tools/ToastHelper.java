/*
 * Keeps one Toast that init creates for a context and reuses it for every message, changing its
 * text and duration before showing it. init must have run before show or showWithDuration, because
 * they use the toast field directly.
 */
package com.mt.tools;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastHelper {
    public static int durationLong = Toast.LENGTH_LONG;
    public static int durationShort = Toast.LENGTH_SHORT;
    private static WeakReference<Context> contextRef = null;
    private static Toast toast = null;

    public static void init(Context context) {
        // A new toast is made only when there is no toast yet, the context has changed, or the old
        // one has been collected. Calling init again with the same live context keeps the existing
        // toast.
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
        // Values other than LENGTH_SHORT and LENGTH_LONG fall back to short.
        if (duration < Toast.LENGTH_SHORT || duration > Toast.LENGTH_LONG) {
            duration = Toast.LENGTH_SHORT;
        }
        toast.setDuration(duration);
        toast.setText(message);
        toast.show();
    }
}
