/*
 * Holds one request's url, parameters, files and callback so HttpRequester.execute can run them on
 * another thread; run passes them straight through.
 */
package com.renvozo.util.net;

import com.renvozo.util.net.listener.NetCallback;

import java.util.HashMap;

class DownloadRunnable implements Runnable {
	final HttpRequester requester;
	final String url;
	final HashMap params;
	final HashMap files;
	final NetCallback callback;

	DownloadRunnable(HttpRequester requester, String url, HashMap params, HashMap files, NetCallback callback) {
		this.requester = requester;
		this.url = url;
		this.params = params;
		this.files = files;
		this.callback = callback;
	}

	@Override
	public void run() {
		requester.execute(url, params, files, callback);
	}
}
