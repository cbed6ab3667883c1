package com.renvozo.push;

/**
 * Receives push check results. Every method is called on the PushCheckThread, not the UI thread.
 */
public interface PushCallback {
    /**
     * when server responses
     */
    void onResponse(String resp);

    /**
     * when retrieve push data
     */
    void onPushData(PushData pushData);

    /**
     * when the found update has update type 1
     */
    void onUpdate(PushData pushData);

    /**
     * when find an update
     */
    void onUpdateFound(PushData updateData);
}
