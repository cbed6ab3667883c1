/*
 * Connection callback that ignores connection and only logs disconnection under the service's log
 * tag; DownloadService keeps one static instance.
 */
package com.renvozo.util.net;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mt.tools.Logger;

final class DownloadServiceConnection implements ServiceConnection {
	public DownloadServiceConnection() {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder boundService) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.log(DownloadService.logTag, "onServiceDisconnected name=" + name);
	}
}
