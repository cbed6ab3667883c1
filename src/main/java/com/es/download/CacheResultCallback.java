/*
 * Receives the result of a cache lookup for an AdTarget. A hit (code 1) goes straight to the
 * listener, and then refresh starts background LoadTasks. A miss starts a network LoadTask whose
 * NetworkResultCallback forwards the result and refreshes on success.
 */
package com.es.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.es.common.Logger;

import java.util.List;
import java.util.Map;

/**
 * 透过 CacheResultCallback，在收到广告获取结果、缓存结果，以及调服务器端接口
 * 
 */
class CacheResultCallback implements ResultCallback {

	final AdTarget request;
	private final ResultCallback listener;
	private final boolean fromCache;

	CacheResultCallback (AdTarget request, ResultCallback listener,
			boolean fromCache) {
		this.request = request;
		this.listener = listener;
		this.fromCache = fromCache;
	}

	final void refresh(boolean fromCache) {
		
		// With a cache policy of 0 or more, the cached entry is first removed when the result came
		// from the cache, and then a load with no listener is started.
		if (request.cachePolicy > -1) {
			// 清除缓存后，从服务器再请求一次
			if (fromCache) {
				SharedPreferences preferences = request.context.getSharedPreferences(request.prefsName, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove(request.cacheKey);
				editor.commit();
			}
			LoadTask serverCacheTask = new LoadTask(
					request, null, 0, null);
			serverCacheTask.start();
		}
		if (fromCache) {
			// A second load for cached results uses the request parameters without "sid".
			Map map = request.buildParams();
			if (map.containsKey("sid")) {
				map.remove("sid");
			}
			LoadTask serverCacheTask = new LoadTask(
					request, null, 0, map);
			serverCacheTask.start();
		}
	}

	@Override
	public void onResult(int code, List list) {
		if (code == 1) {
			listener.onResult(code, list);
			refresh(fromCache);
		} else {
			Logger.info(request.logTag, "Get from cache failed...");
			NetworkResultCallback networkResultCallback = new NetworkResultCallback(
					CacheResultCallback.this, listener, fromCache);
			LoadTask networkTask = new LoadTask(request,
					networkResultCallback, 0, null);
			networkTask.start();
		}

	}
}
