package com.es.common;

import java.util.TimerTask;

/**
 * Stops the download service when no download is left.
 */
class IdleCheckTask extends TimerTask {
	final DownloadingService service;

	IdleCheckTask(DownloadingService service) {
		this.service = service;
	}

	public void run() {
		// The check and the stop happen together under the service's lock.
		synchronized (service) {
			if (DownloadingService.activeUrls.isEmpty()) {
				service.stopSelf();
			}
		}
	}
}
