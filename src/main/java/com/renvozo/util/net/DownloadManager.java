/*
 * Process-wide registry keyed by an observer id, holding the latest progress data and one listener
 * per id; each data or state change is pushed straight to that id's listener. DownloadThread uses
 * url + downloadPath as the id.
 */
package com.renvozo.util.net;

import com.renvozo.util.net.ProgressData.DownloadState;
import com.renvozo.util.net.listener.ProgressListener;

import java.util.HashMap;

public class DownloadManager {
	private static volatile DownloadManager instance;

	private HashMap callbacks = new HashMap();
	private HashMap dataMap = new HashMap();

	private DownloadManager() {
	}

	/**
	 * Double-checked locking on a volatile field creates a single instance even when threads race
	 * on the first call.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	private void putData(ProgressData prData, Object observerId) {
		dataMap.put(observerId, prData);
	}

	public void setState(DownloadState state, Object observerId) {
		DebugLog.logDebug("DownloadManager", "[setState] observerId = " + observerId + " state=" + state);

		ProgressData prData = (ProgressData) dataMap.get(observerId);
		// Setting a state for an id with no data records FAILURE whatever state was asked for,
		// then notifies.
		if (prData == null) {
			prData = new ProgressData(DownloadState.FAILURE);
			putData(prData, observerId);
			notifyChange(observerId);
			return;
		}

		// An unchanged state returns without notifying, so repeated identical states reach the
		// listener once.
		if (prData.downloadState == state)
			return;

		prData.downloadState = state;
		putData(prData, observerId);
		notifyChange(observerId);
	}

	public void setData(ProgressData prData, Object observerId) {
		putData(prData, observerId);
		notifyChange(observerId);
	}

	public void registerCallback(ProgressListener callback, Object observerId) {
		// The first listener registered for an id is kept; later ones for the same id are ignored.
		if (!callbacks.containsKey(observerId))
			callbacks.put(observerId, callback);
	}

	public void notifyCallback(Object observerId) {
		ProgressListener callback = (ProgressListener) callbacks.get(observerId);
		// With no listener for the id the change is dropped.
		if (callback != null)
			callback.onProgress(getData(observerId));
	}

	public ProgressListener getCallback(Object observerId) {
		return (ProgressListener) callbacks.get(observerId);
	}

	public ProgressData getData(Object observerId) {
		return (ProgressData) dataMap.get(observerId);
	}

	public void notifyChange(Object observerId) {
		notifyCallback(observerId);
	}
}
