package com.mt.mtgif;

import android.content.Context;

import com.mt.mtgifx.R;
import com.mt.share.weixin.ShareListener;
import com.mt.tools.NoSearchProgressDialog;

/**
 * The main screen's ShareListener: shows a progress dialog while the GIF uploads, and closes it
 * when the share attempt ends.
 */
class ShareProgress implements ShareListener {
	private final NoSearchProgressDialog dialog;

	ShareProgress(Context context) {
		// One dialog is made per listener and reused: every onPrepare shows the same one that
		// onFail closes.
		dialog = new NoSearchProgressDialog(context);
		dialog.setMessage(context.getString(R.string.share_uploading));
	}

	public void onPrepare() {
		dialog.show();
	}

	/** May come from the upload's thread: dismiss hands itself to the dialog's thread. */
	public void onFail() {
		dialog.dismiss();
	}
}
