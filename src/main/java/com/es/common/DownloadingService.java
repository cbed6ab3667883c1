/*
 * Runs downloads requested through started Intents, one DownloadTask thread per URL. A static list
 * of active URLs lets onStart refuse a URL that is still downloading. When the last download
 * finishes, an IdleCheckTask is scheduled 20 seconds later. Each task uses the NotificationManager
 * obtained in onCreate for its progress notification.
 */
package com.es.common;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.es.view.resources.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 接收下载开始的消息，然后进行下载操作
 */
public class DownloadingService extends Service {

	NotificationManager notificationManager;

	String logTag = "Download";
	/**
	 * Holds the URLs in progress; entries are compared with equals, and the methods that change
	 * the list run under this service's monitor.
	 */
	static ArrayList activeUrls = new ArrayList();

	/** 结束当前URL下载 **/
	final synchronized void onDownloadFinished(String url) {
		if (activeUrls.contains(url)) {
			activeUrls.remove(url);
		}
		// Each time the list becomes empty, a new Timer schedules one IdleCheckTask 20000 ms
		// later.
		if((activeUrls.size()) <= 0)
		{
			
			new Timer().schedule(new IdleCheckTask(this), 20*1000);
		}
	}

	/** 开始下载当前URL **/
	synchronized void markDownloading(String url) {
		if (!activeUrls.contains(url)) {
			activeUrls.add(url);
		}
	}

	static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground; otherwise a process named like the
		// package must have foreground importance.
		if (appProcesses == null) {
			return false;
		}
		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is used only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info(logTag, "onCreate'd");

		notificationManager = (NotificationManager) getSystemService(
				NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(logTag, "onDestroy'd");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) { // a sticky restart after the process was killed brings no intent
			return;
		}
		String adName = intent.getStringExtra("adName");
		String adUrl = intent.getStringExtra("adUrl");
		String reportLog = intent.getStringExtra("reportLog");
		Logger.info(logTag, String.format(
				"Service onStart'd: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s", adName, adUrl, reportLog));
		if (!Env.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					StringRes.networkError(getApplicationContext()), 3)
					.show();
		} else {
			// This lock is the same monitor that markDownloading and onDownloadFinished use, so
			// the check and the mark happen as one step. Two starts for one URL therefore cannot
			// both create a task.
			synchronized (this) {
				if (activeUrls.contains(adUrl)) {
					Toast.makeText(getApplicationContext(),
							new StringBuilder().append(adName).append("正在下载中，请稍等 ...")
									.toString(), 3)
							.show();
				} else {
					markDownloading(adUrl);
					new DownloadTask(this, getApplicationContext(), adName,
							adUrl, reportLog).start();
				}
			}
		}

	}
}
