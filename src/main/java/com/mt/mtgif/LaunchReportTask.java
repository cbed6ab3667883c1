package com.mt.mtgif;

import android.content.Context;

import com.mt.network.DeviceReporter;
import com.mt.tools.VersionChecker;

/**
 * The device report of a launch, sent off the main thread: install on the first run, update after
 * an upgrade, run otherwise.
 */
class LaunchReportTask implements Runnable {
	private final Context context;

	LaunchReportTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// 1 is a first run and 2 a run after an upgrade. Any other value reports a plain run.
		switch (VersionChecker.getLaunchState(context)) {
		case 1:
			DeviceReporter.sendInstall(context);
			break;
		case 2:
			DeviceReporter.sendUpdate(context);
			break;
		default:
			DeviceReporter.sendRun(context);
		}
	}
}
