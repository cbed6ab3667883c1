package com.mt.tools;

/**
 * Runs one statistics upload off the caller's thread, ignoring its result.
 */
final class StatisticsUploadTask implements Runnable {

    StatisticsUploadTask() {
    }

    public void run() {
        StatisticsManager.sendStatistics();
    }
}
