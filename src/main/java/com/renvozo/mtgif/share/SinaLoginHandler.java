/*
 * Turns the numbered messages from the Weibo sign-in code into visible effects. Message 1 shows
 * msg.obj as a toast, 2 toasts success and calls onSuccess, 3 calls onCancel, and 4 calls
 * onAlreadyLoggedIn. Each callback is skipped while none is set, and other codes are ignored.
 */
package com.renvozo.mtgif.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renvozo.mtgif.BaseApplication;

class SinaLoginHandler extends Handler {
	
	final SinaLoginManager manager;
	
	SinaLoginHandler(SinaLoginManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1: {
			String text = (String) msg.obj;
			Context context = BaseApplication.getInstance().getApplicationContext();
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			break;
		}
		case 2: {
			// The application context, as above: the activity may be gone when the sign-in ends.
			Toast.makeText(BaseApplication.getInstance().getApplicationContext(), 
					"登录成功", 
					Toast.LENGTH_SHORT).show();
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
