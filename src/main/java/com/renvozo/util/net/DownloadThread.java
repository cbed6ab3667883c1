/*
 * Worker for one download: the constructor posts an ongoing start notification; run picks the
 * target path, prepares its folder, registers a DownloadCallback with DownloadManager under url +
 * path, and asks HttpManager to fetch the url into that path. Progress returns through the
 * callback to DownloadHandler, which updates the sizes, timestamp, pending intent and notification
 * held here on the handler's thread.
 */
package com.renvozo.util.net;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.renvozo.util.net.listener.ProgressListener;

import java.io.File;

class DownloadThread extends Thread {
	final DownloadService service;
	private String url;
	private String savePath;
	String downloadPath;
	Notification notification = null;
	PendingIntent pendingIntent;
	long completedSize = 0;
	long contentSize = 0;
	long lastTimeMillis;
	int notificationId;
	boolean autoOpenDownloaded;
	boolean isGuideRecommend;
	/**
	 * Created during construction, so the handler binds to the constructing thread's looper and
	 * its messages run there, not on this worker.
	 */
	public Handler handler = new DownloadHandler(this);

	public DownloadThread(DownloadService service, int notificationId, String url, String savePath,
			boolean autoOpenDownloaded, boolean isGuideRecommend) {
		super();
		this.service = service;
		this.url = url;
		this.savePath = savePath;
		this.autoOpenDownloaded = autoOpenDownloaded;
		this.isGuideRecommend = isGuideRecommend;
		this.notificationId = notificationId;
		// The start notification is posted in the constructor, before start() is called.
		showStartNotification(notificationId);
	}

	private void showStartNotification(int notificationId) {
		notification = new Notification(android.R.drawable.stat_sys_download, "已启动下载", System.currentTimeMillis());
		// Ongoing and no-clear keep the notification until DownloadHandler replaces the flags on
		// finish or failure.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		Intent intent = new Intent();
		intent.putExtra(DownloadService.keyDownloading, true);
		pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, 0);
		updateNotification(notification, pendingIntent, notificationId, 0, 0);
	}

	public void updateNotification(Notification notification, PendingIntent pendingIntent, int notificationId,
			int progress, float speed) {
		// Uses the service's current defaultFileName as title and shows percent and speed, e.g.
		// 25% at 51.2.
		notification.setLatestEventInfo(service, service.defaultFileName, "进度:" + progress + "% 速度:" + speed + "KB/s",
				pendingIntent);
		service.notificationManager.notify(notificationId, notification);
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		super.run();
		// A preferred path is used whole; otherwise the folder, which ends with a slash, is joined
		// with the resolved name.
		if (TextUtils.isEmpty(service.preferSavePath)) {
			downloadPath = savePath + service.defaultFileName;
		} else {
			downloadPath = service.preferSavePath;
		}
		File targetFile = new File(downloadPath);
		// 检验是否存在文件的路径
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		} else {
			// 路径存在，删除老文件
			if (targetFile != null && targetFile.exists()) {
				targetFile.delete();
			}
		}
		handler.sendEmptyMessage(service.startWhat);
		// Baseline for the first speed figure computed in DownloadHandler.
		lastTimeMillis = System.currentTimeMillis();
		ProgressListener callback = new DownloadCallback(this);
		// DownloadManager routes progress for this download to the callback by the key url +
		// downloadPath.
		DownloadManager.getInstance().registerCallback(callback, url + downloadPath);

		// The String returned by get is not used here.
		HttpManager.getInstance(service).get(url, downloadPath);
	}

}
