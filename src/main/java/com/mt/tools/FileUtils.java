/*
 * Storage helpers: total external storage size, a list of gif files in a directory ordered newest
 * first, a media scanner request for one file and a free space check against a fixed threshold.
 * Failures are caught and logged, and a default result is returned instead.
 */
package com.mt.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件相关的工具方法
 * 
 */
public class FileUtils {

	/**
	 * 返回SD卡总大小(KB)，SD卡不可用时返回-1
	 * 
	 * @return
	 */
	public static long getSdcardTotalSize() {
		// Stays -1 when storage is not mounted or StatFs throws.
		long totalSize = -1;
		try {
			// 判断存储卡是否可以用，可用则获得他的根路径
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File dirFile = Environment.getExternalStorageDirectory();

				// 获取映象文件系统状态
				StatFs statFs = new StatFs(dirFile.getPath());

				long blocSize = statFs.getBlockSize();
				long totalBlocks = statFs.getBlockCount();
				long availaBlock = statFs.getAvailableBlocks();

				// Total size in KB, for example 1,000,000 blocks of 4096 bytes give 4,000,000 KB.
				totalSize = totalBlocks * blocSize / 1024;
				Logger.logMessage("block大小:" + blocSize + ",block数目:" + totalBlocks
						+ ",总大小:" + totalBlocks * blocSize / 1024 + "KB");
				Logger.logMessage("可用的block数目：:" + availaBlock + ",剩余空间:"
						+ availaBlock * blocSize / 1024 + "KB");
			}
		} catch (Exception e) {
			Logger.logMessage("SD卡不可用");
			Logger.logException(e);
		}
		return totalSize;
	}

	/**
	 * 获取指定目录所有gif文件列表
	 * 
	 * @param dir
	 * @return
	 */
	public static ArrayList listGifFiles(String dir) {
		ArrayList fileList = new ArrayList();
		try {
			File file = new File(dir);
			// 判断目录是否存在，不存在进行创建
			if (!file.exists()) {
				// A missing directory is created and the empty list is returned.
				file.mkdir();
			} else {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (isGifFile(files[i].getPath())) {
						// 获取文件最后修改时间，进行排序
						long lastModified = files[i].lastModified();
						int index = 0;
						// 把文件安装最后修改时间从大到小进行排序
						while (index < fileList.size()) {
							if (new File((String) fileList.get(index))
									.lastModified() >= lastModified) {
								index++;
							} else {
								break;
							}
						}
						fileList.add(index, files[i].getPath());
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a null listing, is logged and the paths collected
			// so far are returned.
			Logger.logException(e);
		}
		return fileList;
	}

	/**
	 * 扫描媒体文件
	 * 
	 * @param path
	 *            所要扫描的文件路径
	 * @param context
	 */
	public static void scanMediaFile(String path, Context context) {
		try {
			Uri uri = Uri.parse("file://" + path);
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public static boolean hasEnoughSpace() {
		long sdcardFreeSize = com.renvozo.util.common.StorageUtils.getAvailableSpaceKb();
		// The threshold is 10 * 1024 KB, which is 10 MB of free space on the card.
		return sdcardFreeSize >= 10 * 1024;
	}

	private static boolean isGifFile(String fileName) {
		boolean isGIF = false;
		try {
			// Without a dot, lastIndexOf gives -1 and the whole name is compared; "/x/A.GIF"
			// yields "gif" and matches.
			String subfix = fileName.substring(
					fileName.lastIndexOf(".") + 1, fileName.length())
					.toLowerCase();
			if (subfix.equals("gif")) {
				isGIF = true;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return isGIF;
	}

}
