package com.es.view;

import android.content.Context;

import com.es.download.AdTarget;
import com.es.model.AdInfo;

/**
 * The download prompt in the ad code's own window style.
 */
public class StyledDownloadDialog extends DownloadDialog {
	public StyledDownloadDialog(Context context, AdInfo info, int uniqueType, int position,
			AdTarget target, int styleResId) {
		// styleResId is passed to AlertDialog as its theme; 0 means the system's theme.
		super(context, info, uniqueType, target, styleResId);
	}
}
