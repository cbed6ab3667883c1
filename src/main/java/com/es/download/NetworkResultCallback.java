/*
 * Forwards a network load result to the delegate first, and asks the parent CacheResultCallback to
 * refresh only on status 1.
 */
package com.es.download;

import java.util.List;

class NetworkResultCallback implements ResultCallback {

	final CacheResultCallback parent;
	private final ResultCallback delegate;
	private final boolean fromCache;

	NetworkResultCallback(CacheResultCallback parent,
			ResultCallback delegate, boolean fromCache) {
		this.parent = parent;
		this.delegate = delegate;
		this.fromCache = fromCache;
	}

	@Override
	public void onResult(int status, List data) {

		delegate.onResult(status, data);
		if (status == 1) {
			parent.refresh(fromCache);
		}
	}

}
