package com.es.download;

import java.util.List;

/**
 * Told the result of loading a target's ads: code 1 and the list of AdInfo, or 0 and null.
 */
public interface ResultCallback {
	/**
	 * Runs on the Looper thread that the LoadTask was built on.
	 */
	public void onResult(int code, List list);
}
