/*
 * ServiceConnection whose callbacks are empty; WebviewActivity keeps one so it has an object to
 * pass to unbindService. Connecting to or losing the service triggers no action here.
 */
package com.renvozo.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class EmptyServiceConnection implements ServiceConnection {
    final WebviewActivity activity;

    EmptyServiceConnection(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
    }
}
