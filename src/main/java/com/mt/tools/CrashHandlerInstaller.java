/*
 * Holds the static state the crash handler reads and installs that handler as the default for
 * every thread.
 */
package com.mt.tools;

import android.content.Context;

import java.lang.ref.WeakReference;

public class CrashHandlerInstaller {
    public static String crashActivityName = null;
    /**
     * The context is held weakly, so holding it here does not keep it alive until a crash.
     */
    static WeakReference<Context> contextRef;
    public static boolean enabled = false;

    public static void install(Context context) {
        contextRef = new WeakReference<Context>(context);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
}
