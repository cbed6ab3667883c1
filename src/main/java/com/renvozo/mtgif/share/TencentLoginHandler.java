/*
 * Turns numbered messages from the QQ sign-in code into effects. Message 1 toasts msg.obj with the
 * activity as context. Messages 2 to 4 call onSuccess, onCancel and onAlreadyLoggedIn when a
 * callback is set, and other codes are ignored.
 */
package com.renvozo.mtgif.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class TencentLoginHandler extends Handler {
	
	final TencentLoginManager manager;

	TencentLoginHandler(TencentLoginManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			String text = ((String) msg.obj);
			Toast.makeText(
					(Context) manager.activityRef.get(), 
					text, 
					Toast.LENGTH_SHORT)
			.show();
			break;
		}
		case 2: {
			if (manager.callback != null) manager.callback.onSuccess();
			break;
		}
		case 3: {
			if (manager.callback != null) manager.callback.onCancel();
			break;
		}
		case 4: {
			if (manager.callback != null) manager.callback.onAlreadyLoggedIn();
			break;
		}
		}
	}
	
}
