package com.es.download;

import android.content.Context;
import android.os.Handler;

import com.es.common.Config;
import com.es.common.Logger;
import com.es.model.AdInfo;
import com.renvozo.util.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a target's ads (a JSON array of AdInfo), from the ad server or from the target's cache, and
 * hands the list, or null when there is none, to its LoadResultHandler. Build it on a Looper
 * thread: the listener is told there.
 */
public class LoadTask extends Thread {
	final ResultCallback listener;
	final AdTarget target;
	/** 0 the ad server, 1 the cache. */
	private final int dataSource;
	/** The server request's parameters; null for the target's own. */
	private final Map params;
	private final Handler handler;

	LoadTask(AdTarget target, ResultCallback listener, int dataSource, Map params) {
		this.target = target;
		this.listener = listener;
		this.dataSource = dataSource;
		this.params = params;
		handler = new LoadResultHandler(this);
	}

	/**
	 * Loads the target's ads cache-first: the cached ones when there are, else the server's.
	 */
	public static void loadCacheFirst(Context context, AdTarget target, ResultCallback callback) {
		// The application context, so the thread never holds an Activity.
		target.context = context.getApplicationContext();
		// Source 1 reads the target's cache first, and CacheResultCallback gets that result.
		new LoadTask(target, new CacheResultCallback(target, callback, true), 1, null).start();
	}

	@Override
	public void run() {
		List ads = null;
		String json;
		if (dataSource == 1) {
			json = target.context.getSharedPreferences(target.prefsName, Context.MODE_PRIVATE)
					.getString(target.cacheKey, null);
		} else {
			json = HttpRequester.getInstance().request(Config.adListUrl,
					new HashMap(params != null ? params : target.buildParams()), null);
		}
		try {
			// A missing cache entry or no server reply gives a null list, not an empty one.
			if (json != null) {
				JSONArray array = new JSONArray(json);
				ads = new ArrayList();
				for (int i = 0; i < array.length(); i++) {
					ads.add(new AdInfo(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			Logger.errorWithCause(target.logTag, "bad ad list", e);
			// A single bad entry drops the whole list, not just that entry.
			ads = null;
		}
		// Sent through the handler, so the listener runs on the thread that built this task.
		handler.sendMessage(handler.obtainMessage(0, ads));
	}
}
