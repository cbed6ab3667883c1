package com.renvozo.util.net;

import com.renvozo.util.net.listener.NetCallback;

import java.util.HashMap;

/**
 * Holds the arguments for one HttpRequester.execute call so the call can run on another thread.
 */
class DownloadRunnable implements Runnable {
	final HttpRequester requester;
	final String url;
	final HashMap params;
	final HashMap headers;
	final NetCallback callback;

	DownloadRunnable(HttpRequester client, String url, HashMap params, HashMap headers, NetCallback back) {
		this.requester = client;
		this.url = url;
		this.params = params;
		this.headers = headers;
		callback = back;
	}

	@Override
	public void run() {
		requester.execute(url, params, headers, callback);
	}
}
