package com.renvozo.util.common;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Closes a {@link Closeable}, printing any IOException that may occur.
	 * 
	 * @param closeable
	 *            {@link Closeable}
	 */
	public static void closeQuietly(Closeable closeable) {
		// A null closeable is ignored; an IOException from close is printed, never rethrown.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * copy file
	 * 
	 * @param sourceFile
	 * @param targetFile
	 * @throws IOException
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException {
		// Both streams are closed in finally even if opening the target or copying throws; the copy
		// has no length limit.
		InputStream input = new FileInputStream(sourceFile);
		OutputStream output = null;
		try {
			output = new FileOutputStream(targetFile);
			copyStream(input, output, -1);// 不进行长度检查
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
	}

	/**
	 * Copies bytes from an {@link InputStream} source to an
	 * {@link OutputStream} dest
	 * 
	 * @param input
	 *            the <code>InputStream</code> to read from
	 * @param output
	 *            the <code>OutputStream</code> to write to
	 * @param contentLength
	 *            the maximum number of bytes to copy, negative for no limit
	 * @throws IOException
	 *             In case an error occurs
	 */
	public static void copyStream(InputStream input, OutputStream output, long contentLength) throws IOException {
		// A negative contentLength copies to end of stream. Otherwise copying stops after
		// contentLength bytes: with 10000, the first read writes 8192 and the second writes only
		// the remaining 1808.
		byte[] buffer = new byte[8192];
		long remain = contentLength;
		if (remain < 0) {
			while (true) {
				int read = input.read(buffer);
				if (read == -1) {
					break;
				}
				output.write(buffer, 0, read);
			}
		} else {// 检测长度
			while (true) {
				int read = input.read(buffer);
				if (read == -1) {
					break;
				}
				if (remain <= read) {// 最后一次读就写那么多
					output.write(buffer, 0, (int) remain);
					break;
				}
				output.write(buffer, 0, read);// 正常写
				remain -= read;
			}

		}
		output.flush();
	}

	/**
	 * 创建文件夹
	 */
	public static boolean createDirectories(String path) {
		// Returns true if the directory exists or mkdirs succeeds; false for a null path or when
		// StorageUtils reports storage unavailable.
		boolean flag = false;
		if (StorageUtils.isStorageAvailable() && path != null) {
			File directory = new File(path);
			if (!directory.exists()) {
				flag = directory.mkdirs();
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
