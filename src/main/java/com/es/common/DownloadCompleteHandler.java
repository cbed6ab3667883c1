package com.es.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Told the path of a downloaded APK (msg.obj): clears the task's notification and offers the APK
 * for install.
 */
class DownloadCompleteHandler extends Handler {
	final DownloadTask task;

	DownloadCompleteHandler(DownloadTask task) {
		this.task = task;
	}

	public void handleMessage(Message msg) {
		// Cleared first, so the finished download's notification doesn't stay beside the install
		// prompt.
		task.service.notificationManager.cancel(task.notificationId);
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
				"application/vnd.android.package-archive");
		// Needed because task.context may not be an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		task.context.startActivity(install);
	}
}
