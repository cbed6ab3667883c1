/*
 * Downloads one file over HTTP on its own thread into a ".apk.tmp" file while a notification shows
 * percent progress. It then renames the file without ".tmp" and passes the path to
 * DownloadCompleteHandler. After success, a report JSON given to the task is stamped with date and
 * time and sent through ReportTask. On failure, downloadFile waits 30 seconds and calls itself,
 * resuming with an HTTP Range request when the total size is known. run places the work between
 * the service's markDownloading and onDownloadFinished, which keep the shared list of active URLs.
 */
package com.es.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.es.download.ReportTask;
import com.es.view.resources.IdRes;
import com.es.view.resources.LayoutRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

class DownloadTask extends Thread {

	private Handler handler;

	private String url;
	Context context;
	String adName;
	private String downloadDir;
	private Notification notification;
	int notificationId;
	private String reportJson;
	/**
	 * Both byte counters start at -1 and are set by the first fresh attempt; a totalBytes below 1
	 * makes a retry start over instead of resuming.
	 */
	private int downloadedBytes;
	private int totalBytes;
	private int taskId;
	/**
	 * Counts failed attempts within one run; the download gives up after the fourth failure.
	 */
	private int retryCount;
	final DownloadingService service;

	public DownloadTask(DownloadingService service, Context context,
			String adName, String url, String reportLog) {
		this.service = service;
		retryCount = 0;
		downloadedBytes = -1;
		totalBytes = -1;
		handler = new DownloadCompleteHandler(this);
		try {
			// 给线程一个记号
			Random random = new Random();
			taskId = random.nextInt(1000);

			this.context = context;
			this.adName = adName;
			this.url = url;
			this.reportJson = reportLog;

			// With external storage the file goes under Config.storageDir plus "/apk", which is
			// created if missing; otherwise it goes into the app's private files directory.
			if (Env.hasExternalStorage()) {
				downloadDir = Config.storageDir + "/apk";
				new File(downloadDir).mkdirs();
			} else {
				downloadDir = context.getFilesDir().getAbsolutePath();
			}

			/* 创建下载通知 */
			notification = new Notification(android.R.drawable.stat_sys_download, "正在下载应用", 1L);
			RemoteViews contentView = new RemoteViews(context.getPackageName(), LayoutRes.downloadNotification(context));
			contentView.setProgressBar(IdRes.progressBar(context), 100, 0, false);
			contentView.setTextViewText(IdRes.progressText(context), "0%");
			contentView.setTextViewText(IdRes.title(context), ("正在下载应用" + this.adName));
			contentView.setTextViewText(IdRes.description(context), "");
			contentView.setImageViewResource(IdRes.icon(context), android.R.drawable.stat_sys_download);

			notification.contentView = contentView;

			notification.contentIntent = PendingIntent.getActivity(context, 0,
					new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

			// The current time in milliseconds, truncated to int, gives tasks created at different
			// moments separate notifications.
			this.notificationId = (int) System.currentTimeMillis();
			service.notificationManager.notify(this.notificationId, notification);
		} catch (Exception e) {
			Logger.infoWithCause(service.logTag, e.getMessage(), e);
			service.notificationManager.cancel(this.notificationId);
		}
	}

	private void showFailure(Exception e) {
		Logger.error(service.logTag, new StringBuilder(String.valueOf(taskId)).append("  Net Connect  can not install. ").append(e.getMessage()).toString());
		notification.contentView.setTextViewText(IdRes.title(context), (new StringBuilder()).append(adName).append(" 下载失败，请检查网络。").toString());
		service.notificationManager.notify(this.notificationId, notification);
		service.notificationManager.cancel(this.notificationId);
	}


	private void downloadFile(boolean resume) {
		InputStream input = null;
		FileOutputStream output = null;
		try {
			String path = StringUtils.fileNameFor(url);
			String fileName = (new StringBuilder()).append(path).append(".apk.tmp").toString();
			Logger.info(service.logTag, String.format("Downloading: url = %1$15s\t|\tfilename = %2$15s", url, fileName));
			output = null;
			File theFile;
			if (Env.hasExternalStorage()) { // 优先存储到SD卡
				theFile = new File(downloadDir, fileName);
				// Append mode keeps bytes from an earlier attempt so the Range request below can
				// continue them.
				output = new FileOutputStream(theFile, true);
			} else { // 否则存储在内部存储
				downloadDir = context.getFilesDir().getAbsolutePath();
				output = context.openFileOutput(fileName,
						Context.MODE_APPEND + Context.MODE_WORLD_READABLE);
				theFile = context.getFileStreamPath(fileName);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Connection", "keep-alive");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// For example, a temp file of 4096 bytes sends "Range: bytes=4096-" so only the rest
			// is fetched.
			if (theFile.exists() && theFile.length() > 0) {
				conn.setRequestProperty("Range", "bytes=" + theFile.length()
						+ "-");
				Logger.info(
						service.logTag,
						(new StringBuilder())
								.append(taskId)
								.append("  Net Connect  Range = ")
								.append(theFile.length()).toString());
			}
			conn.connect();
			input = conn.getInputStream();
			if (theFile.length() > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// The server ignored the Range and sends the whole file: write it from the start.
				output.close();
				output = new FileOutputStream(theFile);
				downloadedBytes = 0;
			}
			// On a fresh attempt the counters reset and totalBytes takes the Content-Length, which
			// is -1 when the server sends none. On a resume both keep their earlier values, so
			// progress stays measured against the whole file.
			if (!resume) {
				downloadedBytes = 0;
				totalBytes = conn.getContentLength();
			}
			byte[] bytes = new byte[4 * 1024];
			int bytesLength;
			boolean repeat = true;
			int readCount = 0;
			Logger.debug(service.logTag, (new StringBuilder()).append(taskId)
					.append("  Net Connect  httplenth:")
					.append(String.valueOf(totalBytes)).toString());
			while ((bytesLength = input.read(bytes)) > 0) {
				output.write(bytes, 0, bytesLength);
				downloadedBytes += bytesLength;
				// Progress work runs on the first read and on every 50th read after it; with 4 KiB
				// reads that is about every 200 KiB.
				if (readCount++ % 50 != 0) {
					continue;
				}
				// The network is checked only on those reads; if it is unavailable the loop stops
				// and leaves the temp file in place for a later Range request.
				if (Env.isNetworkAvailable(context)) {
					int progress;
					if (resume && theFile.exists()) {
						if (theFile.length() > 0) {
							progress = (int) (downloadedBytes * 100f / totalBytes);
						} else {
							progress = (int) (downloadedBytes * 100f / totalBytes);
						}
					} else {
						progress = (int) (downloadedBytes * 100f / totalBytes);
					}
					// For example, 512000 of 1024000 bytes gives 50, shown on the bar and as
					// "50%".
					notification.contentView.setProgressBar(IdRes.progressBar(context), 100, progress, false);
					notification.contentView.setTextViewText(IdRes.progressText(context), (new StringBuilder()).append(String.valueOf(progress)).append("%").toString());
					service.notificationManager.notify(notificationId, notification);
					Logger.info(service.logTag, String.format("Notification: mNotificationId = %1$15s\t|\tprogress = %2$15s", notificationId, progress));
					continue;
				}
				repeat = false;
				break;
			}
			/* 下载完成，或者中途终止 */
			input.close();
			output.close();
			if (!repeat) {// 网络不可用，取消通知
				service.notificationManager.cancel(notificationId);
				return;
			}
			/* 生成文件 */
			File dstFile = new File(theFile.getParent(), theFile.getName()
					.replace(".tmp", ""));
			// Dropping ".tmp" turns "name.apk.tmp" into "name.apk" in the same directory.
			theFile.renameTo(dstFile);
			
			/* 通知消息 */
			Message msg = Message.obtain();
			msg.obj = dstFile.getAbsolutePath();
			handler.sendMessage(msg);
			try {
				if (!TextUtils.isEmpty(reportJson)) {
					JSONObject extraJsonObj = new JSONObject(reportJson);
					// StringUtils.now() is split on spaces: the first token goes to "date" and the
					// second to "time".
					String formatVal = StringUtils.now();
					String logKey = "date";
					String dateTime = formatVal.split(" ")[0];
					String time = formatVal.split(" ")[1];
					extraJsonObj.put(logKey, dateTime);
					extraJsonObj.put("time", time);
					reportJson = extraJsonObj.toString();
					// Every JSON key is copied into a map, and ReportTask.fromExtras starts a
					// report from it once the iterator is exhausted.
					Iterator iterator = extraJsonObj.keys();
					Map extrasMap = new HashMap();
					do { // 下载成功，上报广告日志
						if (!iterator.hasNext()) {
							ReportTask.fromExtras(context, extrasMap).start();
							break;
						} 
						Object objKey = iterator.next();
						extrasMap.put(objKey.toString(), extraJsonObj.get(objKey.toString()));
					} while (true);
				}
				retryCount = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logger.errorWithCause(
					service.logTag,
					(new StringBuilder())
							.append(taskId)
							.append("  Net Connect  error ")
							.append(e.toString()).toString(), e);
			// retryCount reaches 1, 2 and 3 on the first three failures, and each is followed by a
			// retry. The fourth failure reaches 4 and shows the failure notice, so at most four
			// attempts run.
			if (++retryCount > 3) {
				showFailure(e);
				return;
			}
			Logger.info(service.logTag, "wait for repeating Test network repeat count=" + retryCount);
			try {
				// The wait runs on this worker thread; an interrupt ends the task with the failure
				// notice.
				Thread.sleep(30 * 1000);
			} catch (InterruptedException ex) {
				showFailure(ex);
				return;
			}
			// With no known size the retry starts over; otherwise it resumes from the bytes
			// already on disk.
			if (totalBytes < 1) {
				downloadFile(false);
			} else {
				downloadFile(true);
			}
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 执行下载，结束后通知服务
	 * 
	 */
	public void run() {
		// markDownloading ignores a URL that is already listed, as it is when the service started
		// this task, and onDownloadFinished removes the URL after downloadFile returns.
		retryCount = 0;
		service.markDownloading(url);
		downloadFile(false);
		service.onDownloadFinished(url);
	}
}
