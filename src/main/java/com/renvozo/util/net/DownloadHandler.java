/*
 * Handles a download thread's messages on the looper of the thread that built the DownloadThread,
 * the service's main thread for both start paths. Cases 2, 3, 4 and 5 match the service's
 * startWhat, failWhat, pathErrorWhat and progressWhat. Progress messages copy sizes into the
 * thread and refresh the notification when the percentage reaches a new step; on completion the
 * handler opens the file, stores its path for later, or shows a completion notification, then
 * stops the service.
 */
package com.renvozo.util.net;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renvozo.util.net.ProgressData.DownloadState;
import com.mt.mtgif.prefs.AppPreferences;
import com.mt.tools.AppUtils;
import com.mt.tools.Logger;

import java.io.File;

class DownloadHandler extends Handler {
	final DownloadThread downloadThread;
	/**
	 * Highest percentage already shown; starting at 0 means a 0% report never updates and each
	 * later percentage updates once.
	 */
	protected int lastProgress;

	DownloadHandler(DownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 4:
			Toast.makeText(downloadThread.service.getApplicationContext(), "保存路径不可用", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(downloadThread.service.getApplicationContext(),
					"已启动下载:" + downloadThread.service.defaultFileName, Toast.LENGTH_SHORT).show();
			break;
		case 3: {
			Toast.makeText(downloadThread.service.getApplicationContext(),
					downloadThread.service.defaultFileName + "下载失败!", Toast.LENGTH_SHORT).show();
			// Tapping the failure notification sends this intent to DownloadService.onStart; with
			// no url extra it reaches the failure branch, which starts resultActivity and cancels
			// this notification id.
			Intent intent = new Intent(downloadThread.service.getApplicationContext(), DownloadService.class);
			intent.putExtra(DownloadService.keyDownloadFailed, true);
			intent.putExtra(DownloadService.keyNotificationId, downloadThread.notificationId);

			// Using the notification id as request code with FLAG_UPDATE_CURRENT keeps a separate
			// pending intent per download.
			downloadThread.pendingIntent = PendingIntent.getService(downloadThread.service.getApplicationContext(),
					downloadThread.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			downloadThread.notification.setLatestEventInfo(downloadThread.service,
					downloadThread.service.defaultFileName, "下载失败", downloadThread.pendingIntent);
			// Replacing the flags drops the ongoing and no-clear flags set at start, so the
			// failure notification can be dismissed.
			downloadThread.notification.flags = Notification.FLAG_AUTO_CANCEL;// 先点击后自动消失
			downloadThread.service.notificationManager.notify(downloadThread.notificationId,
					downloadThread.notification);
			break;
		}
		case 5:
			ProgressData prData = (ProgressData) msg.obj;
			if (prData == null)
				break;

			// Sizes are copied before the notification check so the thread's fields stay current
			// even without a notification.
			downloadThread.completedSize = prData.completeSize;
			downloadThread.contentSize = prData.totalSize;

			if (downloadThread.notification == null || downloadThread.notification.contentView == null)
				break;
			// Truncated percentage: 512000 of 2048000 bytes gives 25.
			int progress = (int) (downloadThread.completedSize / (float) downloadThread.contentSize * 100);
			// With progressStep 1 every new whole percentage passes; a larger step passes only its
			// multiples, and the lastProgress test ignores repeats of an already shown value.
			if (progress % DownloadService.progressStep == 0 && progress > lastProgress) {
				long time = System.currentTimeMillis();
				long usedTime = time - downloadThread.lastTimeMillis;
				// Bytes per step divided by milliseconds since the last update gives bytes per
				// millisecond, shown as KB/s and cut to two decimals: 2048000 bytes, step 1 and
				// 400 ms give 20480 / 400 = 51.2.
				float progressSize = (int) (downloadThread.contentSize / 100.0f * DownloadService.progressStep
						/ usedTime * 100) / 100.0f;

				downloadThread.lastTimeMillis = time;
				Logger.log(DownloadService.logTag, "handleMessage fileName="
						+ downloadThread.service.defaultFileName + " notificationId="
						+ downloadThread.notificationId + " progress=" + progress + " usedTime="
						+ usedTime + " speed=" + progressSize + " compeleteSize="
						+ downloadThread.completedSize + " contentSize="
						+ downloadThread.contentSize);

				downloadThread.updateNotification(downloadThread.notification, downloadThread.pendingIntent,
						downloadThread.notificationId, progress, progressSize);
				lastProgress = progress;
				// Completion is examined only when this report advanced the percentage, and is
				// then either 100% or an explicit SUCCESS state.
				if (progress >= 100 || prData.downloadState == DownloadState.SUCCESS) {// 完成
					String type = "";
					// 获取扩展名
					String ext = FilePathUtils.getExtension(downloadThread.downloadPath);
					// 根据扩展名获取mime
					if (!TextUtils.isEmpty(ext)) {
						MimeTypeMap mime = MimeTypeMap.getSingleton();
						// MimeTypeMap returns null for an unknown extension; a path with no
						// extension keeps the empty type.
						type = mime.getMimeTypeFromExtension(ext);
					}
					File file = new File(downloadThread.downloadPath);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), type);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The viewer intent replaces the downloading pending intent, so a tap on the
					// finished notification opens the file.
					downloadThread.pendingIntent = PendingIntent.getActivity(
							downloadThread.service.getApplicationContext(), 0, intent, 0);

					// The finished notification plays the default sound, and AUTO_CANCEL replaces
					// the ongoing flags so it clears once tapped.
					downloadThread.notification.defaults = Notification.DEFAULT_SOUND;
					downloadThread.notification.setLatestEventInfo(downloadThread.service, "下载完毕",
							downloadThread.downloadPath, downloadThread.pendingIntent);
					downloadThread.notification.flags = Notification.FLAG_AUTO_CANCEL;
					// Auto-open launches the file and removes the notification instead of posting
					// the finished one.
					if (downloadThread.autoOpenDownloaded) {
						downloadThread.service.openFile(downloadThread.downloadPath);
						downloadThread.service.notificationManager.cancel(downloadThread.notificationId);
					} else {
						boolean appRunning = AppUtils
								.isAppInForeground(downloadThread.service.getApplicationContext());
						Logger.log(DownloadService.logTag, "mIsGuideRecommend="
								+ downloadThread.isGuideRecommend + " isRunningForeground=" + appRunning);
						// For a guided recommendation the path and notification id are saved to
						// preferences, and the file opens at once only when the app is in the
						// background; this branch posts no finished notification, so the last
						// progress one stays.
						if (downloadThread.isGuideRecommend) {
							// 先保存下载路径
							SharedPreferences sp = AppPreferences.getPreferences();
							SharedPreferences.Editor edit = sp.edit();
							edit.putString(AppPreferences.KEY_DOWNLOAD_FILE_PATH, downloadThread.downloadPath);
							edit.putInt(AppPreferences.KEY_DOWNLOAD_NOTIFICATION_ID, downloadThread.notificationId);
							edit.commit();
							if (!appRunning) {// 导流推荐应用时应用为后台则打开
								downloadThread.service.openFile(downloadThread.downloadPath);
								downloadThread.service.notificationManager.cancel(downloadThread.notificationId);
							}
						} else {
							// 显示通知
							downloadThread.service.notificationManager.notify(downloadThread.notificationId,
									downloadThread.notification);
						}
					}
					// Every completion branch stops the service; onDestroy only logs.
					downloadThread.service.stopService(new Intent(downloadThread.service, DownloadService.class));
				}
			}
			break;
		}
	}
}
