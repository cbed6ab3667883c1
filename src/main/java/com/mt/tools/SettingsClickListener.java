package com.mt.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Simple listener that opens network settings.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	private final boolean finishOnConfirm;
	private final Activity activity;
	private final int networkType;

	SettingsClickListener(boolean finishOnConfirm, Activity activity,
			int networkType) {
		this.finishOnConfirm = finishOnConfirm;
		this.activity = activity;
		this.networkType = networkType;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		// The activity is finished before the settings screen is launched from it.
		if (finishOnConfirm) {
			activity.finish();
		}
		// Type 0 opens APN settings. Other types open wireless settings up to GINGERBREAD_MR1 and
		// the top settings screen on newer versions.
		if (networkType == 0) {
			activity.startActivityForResult(new Intent(Settings.ACTION_APN_SETTINGS), 0);
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS),
					0);
		} else {
			activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
		}
	}
}
