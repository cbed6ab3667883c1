/*
 * Installed as the default handler for uncaught exceptions, it logs memory use and the full stack
 * trace, calls AppPaths.cleanup, makes sure a crash activity name is recorded in
 * CrashHandlerInstaller and then ends the process with status 2. It reads CrashHandlerInstaller's
 * static fields, including the context reference that install sets.
 */
package com.mt.tools;

import android.content.Context;

import com.mt.mtgif.AppPaths;

import java.io.PrintWriter;
import java.io.StringWriter;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.logMemory("MEM", "UncaughtException");
        Logger.markStartTime();
        StringWriter result = new StringWriter();
        // Printing the trace into a StringWriter puts the whole stack into one error log entry.
        ex.printStackTrace(new PrintWriter(result));
        Logger.logError(ex.toString() + " " + result.toString());
        AppPaths.cleanup();
        Logger.log("unCatch", "MTUnCatchException->catchEx->CLASSNAME=" + CrashHandlerInstaller.crashActivityName);
        // With no name recorded, a default activity name is written back into the shared static
        // field.
        if (CrashHandlerInstaller.crashActivityName == null) {
            CrashHandlerInstaller.crashActivityName = "com.mt.mtxx.mtxx.TopViewActivity";
        }
        if ("com.mt.mtxx.mtxx.MtxxActivity".equals(CrashHandlerInstaller.crashActivityName)) {
        }
        Logger.log("unCatch", "\u5728SharedPreferences\u4e2d\u8bb0\u5f55\u2460\u5d29\u6e83\u6807\u8bb0\u4f4d\u3001\u2461\u5d29\u6e83\u7684activity");
        CrashHandlerInstaller.contextRef.get().getSharedPreferences("ExceptionScene", Context.MODE_PRIVATE);
        Logger.log("unCatch", "finish activity completed");
        System.gc();
        Logger.log("unCatch", "System.gc() completed");
        // The non-zero status ends the whole process rather than returning to the failing thread.
        System.exit(2);
    }
}
