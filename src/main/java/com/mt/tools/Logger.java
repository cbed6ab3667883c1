/*
 * Static logging helpers gated by two switches. enabled sends messages to Android's Log.
 * fileLogEnabled also appends them to /sdcard/MTGIF/test.log, but for these helpers only when
 * enabled is true as well. Each file write opens, appends and closes the file, so nothing stays
 * open between calls. logException differs: it prints to standard error unconditionally and writes
 * to the file on fileLogEnabled alone. markStartTime sets the reference point that logElapsedTime
 * measures from.
 */
package com.mt.tools;

import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    public static boolean enabled = false;
    public static boolean fileLogEnabled = false;
    /**
     * This stays 0 until markStartTime runs, so logElapsedTime called before then reports the time
     * since the epoch.
     */
    private static long startTime = 0;

    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Always prints the stack trace, even when logging is disabled. The file copy is appended to the
     * log.
     */
    public static void logException(Exception ex) {
        ex.printStackTrace();
        if (fileLogEnabled) {
            File file = new File("/sdcard/MTGIF/test.log");
            try {
                PrintWriter writer = new PrintWriter(new FileWriter(file, true));
                ex.printStackTrace(writer);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logMessage(String msg) {
        log("log", msg);
    }

    public static void logText(String msg) {
        log("log", msg);
    }

    /**
     * Unlike log, this uses Log.e with a fixed tag and writes error as the tag in the file.
     */
    public static void logError(String msg) {
        if (enabled) {
            Log.e("MTXX", msg);
            if (fileLogEnabled) {
                try {
                    PrintWriter writer = new PrintWriter(new FileWriter("/sdcard/MTGIF/test.log", true));
                    writer.append("[time]=" + getTimestamp() + " [tag]=" + "error" + " [val]=" + msg + "\r\n");
                    writer.flush();
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            if (fileLogEnabled) {
                try {
                    PrintWriter writer = new PrintWriter(new FileWriter("/sdcard/MTGIF/test.log", true));
                    writer.append("[time]=" + getTimestamp() + " [tag]=" + tag + " [val]=" + msg + "\r\n");
                    writer.flush();
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logMemoryUsage(String tag) {
        logMemory("log", tag);
    }

    /**
     * Returns true whether or not anything was logged.
     */
    public static boolean logElapsedTime(String tag, String msg) {
        long time = System.currentTimeMillis() - startTime;
        if (enabled) {
            log(tag, "【" + msg + "】time used=" + time);
        }
        return true;
    }

    public static void logMemory(String tag, String msg) {
        if (enabled) {
            // The name usedMem is misleading: the value is the heap's total size, and subtracting
            // freeMem gives the heap in use. All figures are in MiB (1048576 bytes). For example,
            // a total of 20 and 5 free give used=15.000.
            double usedMem = ((double) Runtime.getRuntime().totalMemory()) / 1048576.0d;
            double freeMem = ((double) Runtime.getRuntime().freeMemory()) / 1048576.0d;
            double maxMem = ((double) Runtime.getRuntime().maxMemory()) / 1048576.0d;
            // The native heap size is divided by 1024 twice, which gives the same MiB unit as the
            // Java heap figures.
            double nativeUsedMem = (((double) Debug.getNativeHeapAllocatedSize()) / 1024.0d) / 1024.0d;
            DecimalFormat nf = new DecimalFormat("0.000");
            log(tag, "[" + msg + "][Memery Test] [used]=" + nf.format(usedMem - freeMem) + "[exernalMem]=" + nf.format(nativeUsedMem) + " [totalUsed]=" + nf.format((usedMem - freeMem) + nativeUsedMem) + " [maxMem]=" + nf.format(maxMem));
        }
    }

    public static String getMaxMemoryMb() {
        // Integer division rounds down to whole MiB, so 100,000,000 bytes gives 95.
        return "" + (Runtime.getRuntime().maxMemory() / 1048576);
    }

    public static String getTimestamp() {
        return new SimpleDateFormat("yy/MM/dd/ HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Messages longer than 150 characters are logged in 150-character pieces, and every piece
     * after the first is indented with two tabs. For example, a 400-character message logs 0-150
     * plain, then 150-300 and 300-400 with tabs. An exactly 300-character message logs 0-150 and
     * then 150-300.
     */
    public static void logChunked(String tag, String msg) {
        int chunkSize = 150;
        int length = msg.length();
        if (length <= 150) {
            log(tag, msg);
            return;
        }
        int startIndex = 0;
        while (chunkSize < length) {
            String text = msg.substring(startIndex, chunkSize);
            if (chunkSize == 150) {
                log(tag, text);
            } else {
                log(tag, "\t\t" + text);
            }
            startIndex = chunkSize;
            chunkSize += 150;
        }
        log(tag, "\t\t" + msg.substring(startIndex));
    }
}
