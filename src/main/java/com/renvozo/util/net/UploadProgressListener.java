/*
 * Upload byte-count listener that only logs the running total, visible while DebugLog.enabled is
 * true.
 */
package com.renvozo.util.net;

class UploadProgressListener implements ByteCountListener {
	final HttpRequester client;

	UploadProgressListener(HttpRequester client) {
		this.client = client;
	}

	@Override
	public void onBytesWritten(long bytesWritten) {
		DebugLog.logDebug("httpclient", "upload content length=" + bytesWritten);
	}

}
