/*
 * Delivers a LoadTask's result to its listener on the handler's thread, and does nothing when
 * there is no listener.
 */
package com.es.download;

import android.os.Handler;
import android.os.Message;

import com.es.common.Config;

import java.util.List;

/**
 * 将加载任务的结果转发给监听者
 */
class LoadResultHandler extends Handler {
	
	final LoadTask task;

	/**
	 * 加载广告结果回调
	 * 
	 * @param task
	 */
	LoadResultHandler(LoadTask task) {
		this.task = task;
	}

	public void handleMessage(Message msg) {

		if (task.listener != null) {
			// A non-null list is cached when caching is enabled and reported with code 1; a
			// missing message object reports 0 with null.
			if (msg != null && msg.obj != null) {
				List value = (List) msg.obj;
				if (Config.cacheEnabled) {
					AdTarget.cacheAds(task.target, value);
				}
				task.listener.onResult(1, value);
			} else {
				task.listener.onResult(0, null);
			}
		}
	}

}
