/*
 * Reads external storage state and free space in kilobytes; storage counts as available only when
 * mounted and at least 10240 KB free.
 */
package com.renvozo.util.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	/**
	 * 判断外部存储空间是否存在，以及是否有空间
	 * 
	 * @return Boolean
	 */
	public static boolean isStorageAvailable() {
		// getAvailableSpaceKb returns -1 when storage is not mounted, so this test also fails
		// then.
		if (getAvailableSpaceKb() < 10240)
			return false;
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取外部存储卡其余空间的大小
	 */
	public static long getAvailableSpaceKb() {
		long size = -1;
		String storageState = Environment.getExternalStorageState();

		// While the medium is being checked the size stays -1.
		if (Environment.MEDIA_CHECKING.equals(storageState)) {
		} else if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			// Available blocks times block size, divided by 1024: 2560 blocks of 4096 bytes give
			// 10240 KB.
			size = availableBlocks * blockSize / 1024; // k
		}
		return size;
	}
	
}
