/*
 * Calls the owning CountdownThread's callback when its message arrives, whatever the message
 * holds.
 */
package com.es.download;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final CountdownThread thread;

	CountdownHandler(CountdownThread thread) {
		this.thread = thread;
	}

	public void handleMessage(Message msg) {
		thread.callback.onCountdownFinished();
	}

}
