/*
 * Turns progress reports for one download thread into messages on its handler: a null report or
 * FAILURE state sends the service's fail code, anything else sends the progress code with the data
 * attached.
 */
package com.renvozo.util.net;

import android.os.Message;

import com.renvozo.util.net.ProgressData.DownloadState;
import com.renvozo.util.net.listener.ProgressListener;

class DownloadCallback implements ProgressListener {
	final DownloadThread thread;

	DownloadCallback(DownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void onProgress(ProgressData progress) {
		Message msg = new Message();
		if (progress == null || progress.downloadState == DownloadState.FAILURE) {
			thread.handler.sendEmptyMessage(thread.service.failWhat);
		} else {
			msg.what = thread.service.progressWhat;
			msg.obj = progress;
			thread.handler.sendMessage(msg);
		}
	}

}
