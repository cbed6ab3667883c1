/*
 * Handler that clears its DownloadStartListener's delivered flag whenever a message arrives, which
 * reopens the listener for the next download. The message content is not read.
 */
package com.renvozo.push;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler {
    final DownloadStartListener owner;

    ResetHandler(DownloadStartListener downloadstartlistener) {
        owner = downloadstartlistener;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        owner.delivered = false;
    }
}
