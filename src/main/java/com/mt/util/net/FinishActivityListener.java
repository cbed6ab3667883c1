/*
 * Dialog button handler that closes the given Activity when clicked, but only if finishActivity
 * was true at construction; otherwise a click does nothing.
 */
package com.mt.util.net;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{

	final Activity activity;
	final boolean finishActivity;
	
	FinishActivityListener(boolean finishActivity,Activity activity)
	{
		this.finishActivity=finishActivity;
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if(finishActivity)
		{
			activity.finish();
		}
		 
	}

}
