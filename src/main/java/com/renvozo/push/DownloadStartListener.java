/*
 * Download listener for the web view that starts at most one download per second. The first
 * onDownloadStart sets the delivered flag and hands the URL to the activity, and a ResetHandler
 * message one second later clears the flag again.
 */
package com.renvozo.push;

import android.os.Handler;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {

    final WebviewActivity activity;
    boolean delivered;
    Handler handler;

    DownloadStartListener(WebviewActivity webviewActivity) {
        activity = webviewActivity;

        delivered = false;
        handler = new ResetHandler(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        PushLog.logDebug("push", "onDownloadStart delay=" + delivered);

        // Requests that arrive while delivered is true are dropped, so a page that fires several
        // download events within a second starts only one download.
        if (!delivered) {
            delivered = true;

            PushLog.logDebug("push", "url=" + url + " userAgent=" + userAgent + " contentDisposition=" + contentDisposition + " mimetype=" + mimetype + " contentLength=" + contentLength);

            activity.startDownload(url);
            // Sends message 0 after 1000 ms. ResetHandler ignores the message content and just
            // clears delivered.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
