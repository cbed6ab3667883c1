/*
 * Dialog button handler that can finish the Activity and then opens a system settings screen. The
 * screen is chosen from the error code and the platform version.
 */
package com.mt.util.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class SettingsDialogListener implements DialogInterface.OnClickListener
{

	final Activity activity;
	final int errorCode;
	final boolean finishActivity;
	
	SettingsDialogListener(boolean finishActivity,Activity activity, int errCode)
	{
		this.finishActivity=finishActivity;
		this.activity = activity;
		this.errorCode = errCode;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if(finishActivity)
		{
			activity.finish();
		}
		// Code -5 opens the APN settings. Any other code opens the wireless settings on API 10 and
		// below, and the general settings screen on later versions.
		if (errorCode == -5)
		{
			activity.startActivityForResult(
				new Intent(android.provider.Settings.ACTION_APN_SETTINGS), 0);
		}
		else
		{
			if (Build.VERSION.SDK_INT <= 10)
			{
				activity.startActivityForResult(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
			}
			else
			{
				activity.startActivityForResult(new Intent(
					android.provider.Settings.ACTION_SETTINGS), 0);
			}
		}
	}

}
