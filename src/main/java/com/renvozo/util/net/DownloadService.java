/*
 * Android service that starts file downloads and handles taps on failed-download notifications.
 * startDownload packs the url, a per-process notification id, an optional preferred path, the
 * external-storage download folder and two flags into a start intent. onStart, or onBind, resolves
 * the file name into defaultFileName and starts a DownloadThread, which later reads that field,
 * preferSavePath and notificationManager from this service. A tapped failure notification returns
 * here without a url and with keyDownloadFailed set.
 */
package com.renvozo.util.net;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.mt.tools.Logger;

import java.io.File;

public class DownloadService extends Service {

	/**
	 * Percentage granularity for notification updates in DownloadHandler; 1 means every new whole
	 * percent.
	 */
	public static int progressStep = 1;
	/**
	 * Incremented on each startDownload so downloads in one process get distinct notification ids
	 * starting at 0.
	 */
	private static int notificationCounter = 0;
	public static String keyUrl = "url";
	public static String keyNotificationId = "notificationId";
	public static String keyDownloading = "downloading";
	public static String keyDownloadFailed = "downloadFailed";
	public static String logTag = "downloadservice";
	/**
	 * Activity started when a failed-download notification is tapped; nothing starts while it is
	 * null.
	 */
	public static Class resultActivity;
	private static ServiceConnection serviceConnection = new DownloadServiceConnection();
	static Intent serviceIntent;
	NotificationManager notificationManager;
	/**
	 * Shared by every DownloadThread of this service: each start overwrites both fields, and
	 * threads read them when they run and on each notification update.
	 */
	String preferSavePath;
	String defaultFileName = "示例应用下载文件.file";

	Handler handler = new Handler();
	/**
	 * Message codes handled as literal cases 2 to 5 in DownloadHandler.
	 */
	protected final int startWhat = 2;
	protected final int failWhat = 3;
	protected final int pathErrorWhat = 4;
	protected final int progressWhat = 5;

	/**
	 * A savePath that names a file or does not exist yet gives its last component. Otherwise the
	 * name comes from the url, then defaultFileName, made unique within folder.
	 */
	private String resolveFileName(String savePath, String folder, String url) {
		// 如果指定了文件名则使用指定的目标文件名称
		if (!TextUtils.isEmpty(savePath)) {
			File destFile = new File(savePath);
			// A savePath naming an existing directory falls through to the url-derived name.
			if (destFile.isFile() || !destFile.exists()) {
				return destFile.getName();
			}
		}

		String fileName = defaultFileName;
		// 如果url本身就出现文件名信息则使用该提供的文件名
		String name = URLUtil.guessFileName(url, null, null);
		if (name != null)
			fileName = name;

		// The url-guessed name, or defaultFileName, is passed with the folder to
		// FilePathUtils.uniqueFileName.
		return FilePathUtils.uniqueFileName(folder, fileName);
	}

	/**
	 * 开始下载
	 * 
	 * @param context
	 * @param url
	 * @param preferSavePath
	 * @param autoOpenDownloadedFile
	 * @param isGuideRecommend
	 */
	public static void startDownload(Context context, String url, String preferSavePath, boolean autoOpenDownloadedFile,
			boolean isGuideRecommend) {
		serviceIntent = new Intent(context, DownloadService.class);
		// Restricts the start intent to one fixed package.
		serviceIntent.setPackage("com.mt.mtgif");
		// These literal keys equal keyUrl and keyNotificationId, which onStart reads back.
		serviceIntent.putExtra("url", url);
		serviceIntent.putExtra("notificationId", notificationCounter++);
		serviceIntent.putExtra("preferSavePath", preferSavePath);
		String downloadDirectory = "/download/";
		// The folder ends with a slash because DownloadThread appends the file name to it
		// directly.
		serviceIntent.putExtra("savePath", Environment.getExternalStorageDirectory() + downloadDirectory);
		serviceIntent.putExtra("autoOpenDownloadedFile", autoOpenDownloadedFile);
		serviceIntent.putExtra("isGuideRecommend", isGuideRecommend);
		context.startService(serviceIntent);
	}

	public void openFile(String path) {
		try {
			String type = "";
			// 获取扩展名
			String ext = FilePathUtils.getExtension(path);
			// 根据扩展名获取mime
			if (!TextUtils.isEmpty(ext)) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				type = mime.getMimeTypeFromExtension(ext);
			}
			File file = new File(path);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), type);
			// NEW_TASK is required when an activity is started from a non-activity context such as
			// the application; failures, such as no viewer for the type, are only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Application app = getApplication();
			app.startActivity(intent);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.log(logTag, "onBind ");
		// Starts a download from the bind intent the same way onStart does, and returns null, so
		// clients get no binder.
		String url = intent.getStringExtra("url");
		String savePath = intent.getStringExtra("savePath");
		preferSavePath = intent.getStringExtra("preferSavePath");
		int notificationId = intent.getIntExtra("notificationId", 0);
		boolean autoOpenDownloadedFile = intent.getBooleanExtra("autoOpenDownloadedFile", false);
		boolean isGuideRecommend = intent.getBooleanExtra("isGuideRecommend", false);
		defaultFileName = resolveFileName(preferSavePath, savePath, url);
		Logger.log(logTag, "notificationId=" + notificationId + " url=" + url + " savePath=" + savePath + " fileName="
				+ defaultFileName);
		if (url != null && savePath != null) {
			new DownloadThread(this, notificationId, url, savePath, autoOpenDownloadedFile, isGuideRecommend).start();
		}
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		Logger.log(logTag, "onDestroy ");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.log(logTag, "DownloadService onStart intent=" + intent);
		if (intent != null) {
			String url = intent.getStringExtra(keyUrl);
			Logger.log(logTag, "url=" + url);
			// url为空串是用于提醒用户下载失败
			if (url != null && !url.equals("")) {
				String savePath = intent.getStringExtra("savePath");
				preferSavePath = intent.getStringExtra("preferSavePath");
				int notificationId = intent.getIntExtra("notificationId", 0);
				boolean autoOpenDownloadedFile = intent.getBooleanExtra("autoOpenDownloadedFile", false);
				boolean isGuideRecommend = intent.getBooleanExtra("isGuideRecommend", false);

				defaultFileName = resolveFileName(preferSavePath, savePath, url);
				Logger.log(logTag, "notificationId=" + notificationId + " url=" + url + " savePath=" + savePath
						+ " fileName=" + defaultFileName);
				// A missing savePath starts no thread even though a file name was resolved.
				if (url != null && savePath != null) {
					new DownloadThread(this, notificationId, url, savePath, autoOpenDownloadedFile, isGuideRecommend)
							.start();
				}
			} else {
				boolean downloadFailed = intent.getBooleanExtra(keyDownloadFailed, false);
				if (downloadFailed) {
					// -1 stands for no id, since counter ids start at 0, and then nothing is
					// cancelled.
					int notificationId = intent.getIntExtra(keyNotificationId, -1);
					Logger.log(logTag, "notificationId=" + notificationId);
					if (resultActivity != null) {
						Intent resultIntent = new Intent(this, resultActivity);
						resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(resultIntent);
					}
					NotificationManager notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					if (notificationId != -1) {
						notifiManager.cancel(notificationId);
					}
				}
			}
		}
	}
}
