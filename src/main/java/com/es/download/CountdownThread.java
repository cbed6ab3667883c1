/*
 * Sleeps for Config.countdownMillis and then posts a message whose handler calls the callback.
 */
package com.es.download;

import android.os.Handler;

import com.es.common.Config;

/**
 * 倒计时工作线程, 在结束的时侯通知callback动作执行结束
 */
public class CountdownThread extends Thread {

	public CountdownCallback callback;
	final Handler handler;

	public CountdownThread(CountdownCallback callback) {
		handler = new CountdownHandler(this);
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			if (Config.debugMode) {
				// Debug mode rewrites the shared Config value to 3000 ms, which later readers also
				// see.
				Config.countdownMillis = 3000;
			}
			Thread.sleep(Config.countdownMillis);
			handler.sendEmptyMessage(0);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
