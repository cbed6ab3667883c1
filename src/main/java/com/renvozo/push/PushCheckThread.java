/*
 * Background thread started by PushManager.startPush that runs the push check off the calling
 * thread. It first finds the first push entry that passes the filters, stores it as
 * PushManager.currentData and reports it to the callback. It then reads the update section fetched
 * by the same request. It reports the update only when its version is above both the installed
 * version code and the highest update version already shown.
 */
package com.renvozo.push;

import android.content.Context;

final class PushCheckThread extends Thread {
    final Context context;

    PushCheckThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PushData pushData = PushManager.findPushToShow(context);
        PushLog.logDebug(PushManager.logTag, "push data:" + pushData);
        if (pushData != null) {
            PushManager.currentData = pushData;
            //监听调用
            if (PushManager.dialogCallback != null) {
                PushManager.dialogCallback.onPushData(pushData);
            }
        }

        // updateDataJson is filled by fetchPushJson during findPushToShow above, so this step must
        // run after it.
        PushData updateData = PushManager.parseUpdateInfo(PushManager.updateDataJson);
        if (updateData == null) {
            return;
        }

        int newVersionCode;
        try {
            newVersionCode = Integer.parseInt(updateData.version);
        }
        catch (NumberFormatException e) {
            PushLog.logException(e);
            return;
        }
        int versionCode = PushUtils.getVersionCode(context);
        int maxVersionCode = PushUtils.getMaxVersionCode(context);
        PushLog.logDebug(PushManager.logTag, "updateData.version=" + updateData.version + " localVersionCode=" + versionCode + " maxVersionCode=" + maxVersionCode + " updateData.updateType=" + updateData.updateType);
        // Example: installed 120 and saved maximum 125. An offered 124 is dropped, while 126
        // passes both tests.
        if ((newVersionCode <= versionCode) || (newVersionCode <= maxVersionCode)) {
            return;
        }

        //监听调用
        if (PushManager.dialogCallback != null) {
            PushManager.dialogCallback.onUpdateFound(updateData);

            // onUpdateFound fires for every newer update. Only update type 1 is also kept as
            // pendingUpdate and passed to onUpdate.
            if (updateData.updateType == 1) {
                PushManager.pendingUpdate = updateData;
                PushManager.dialogCallback.onUpdate(updateData);
            }
        }
    }
}
