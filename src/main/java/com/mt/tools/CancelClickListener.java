/*
 * Dialog button handler that cancels the dialog and, when built with finishOnCancel true, also
 * finishes the given activity; NetworkUtils uses it for its cancel button.
 */
package com.mt.tools;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancels the dialog and optionally finishes the activity.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	private final boolean finishOnCancel;
	private final Activity activity;

	CancelClickListener(boolean finishOnCancel, Activity activity) {
		this.finishOnCancel = finishOnCancel;
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
		if (finishOnCancel) {
			activity.finish();
		}
	}

}
