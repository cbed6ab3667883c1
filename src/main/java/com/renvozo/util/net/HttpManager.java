/*
 * Singleton front end that passes range downloads and parameter requests to a shared
 * RequestExecutor, the HttpRequester instance obtained from the first context given.
 */
package com.renvozo.util.net;

import android.content.Context;

import com.renvozo.util.net.listener.RequestExecutor;

import java.util.HashMap;

public class HttpManager implements RequestExecutor {
	static volatile HttpManager instance = null;
	static RequestExecutor httpClient;

	private HttpManager() {
	}

	private HttpManager(Context context) {
		if (httpClient == null) {
			// httpClient is static and assigned once; a first call through the no-argument
			// getInstance passes a null context to HttpRequester.getInstance.
			httpClient = HttpRequester.getInstance(context);
		}
	}

	public static HttpManager getInstance() {
		return getInstance(null);
	}

	/**
	 * 单例方法
	 * 
	 * @param context
	 * @return HttpManager
	 */
	public static HttpManager getInstance(Context context) {
		// Only the first call constructs the instance; contexts given later are ignored.
		if (instance == null) {
			instance = new HttpManager(context);
		}
		return instance;
	}

	public String get(String url, String localPath) {
		// Passes null for both range bounds.
		return requestWithRange(url, localPath, null, null);
	}

	@Override
	public String requestWithRange(String url, String localPath, Long rangeFrom, Long rangeTo) {
		return httpClient.requestWithRange(url, localPath, rangeFrom, rangeTo);
	}

	public String post(String url, HashMap params) {
		// Passes null for the files map.
		return requestWithParams(url, params, null);
	}

	@Override
	public String requestWithParams(String url, HashMap params, HashMap files) {
		return httpClient.requestWithParams(url, params, files);
	}

}
