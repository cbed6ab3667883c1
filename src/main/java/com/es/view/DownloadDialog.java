/*
 * Builds an AlertDialog titled with the ad's name and showing its introduction. Both buttons route
 * to onClick, which starts a DownloadStarter only for the positive one; the negative one just lets
 * the dialog close.
 */
package com.es.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.es.common.DownloadStarter;
import com.es.download.AdTarget;
import com.es.model.AdInfo;

/**
 * Asks whether to download an ad's app; yes starts the download (DownloadStarter).
 */
public class DownloadDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final AdInfo info;
	private final int uniqueType;
	private final AdTarget target;

	public DownloadDialog(Context context, AdInfo info, int uniqueType, int position, AdTarget target) {
		// The row position is not passed on, and this public form always uses theme 0.
		this(context, info, uniqueType, target, 0);
	}

	/** theme 0 is the system's dialog theme. */
	DownloadDialog(Context context, AdInfo info, int uniqueType, AdTarget target, int theme) {
		super(context, theme);
		this.info = info;
		this.uniqueType = uniqueType;
		this.target = target;
		setTitle(info.name);
		setMessage(info.introduction);
		setButton(BUTTON_POSITIVE, "下载", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			// Constructing the DownloadStarter is the whole call; nothing of it is kept here.
			new DownloadStarter(getContext(), info, uniqueType, 0, target);
		}
	}
}
