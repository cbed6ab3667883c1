/*
 * Saves and loads one AtQueue with Java serialization, in a file inside an atContacts folder under
 * the app data directory, named by the constructor's argument. AppPaths.dataDir must be set before
 * construction, because the path is fixed then. save overwrites the whole file, and load, exists
 * and delete all use the same path.
 */
package com.mt.util.share.managers;

import com.mt.mtgif.AppPaths;
import com.mt.tools.Logger;
import com.renvozo.util.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class QueueStore {

	public static String tag = "queue";

	private static String dirName = "atContacts/";
	private String fileName = null;
	private String filePath = null;

	public QueueStore(String _fileName) {
		fileName = _fileName;
		filePath = (AppPaths.dataDir.endsWith("/") ? AppPaths.dataDir
				: AppPaths.dataDir + "/") + dirName + fileName;
	}

	/**
	 * Ensures the contacts directory and the queue file exist.
	 */
	public File ensureFile(String savePath) {
		// The argument is not read; the path comes from the constructor, and null is returned if
		// the folder or file cannot be created.
		File file = null;
		try {
			String mDirPath = AppPaths.dataDir + "/" + dirName;
			File mDataDirFolder = new File(mDirPath);
			if (mDataDirFolder != null) {
				if (!mDataDirFolder.exists()) {
					mDataDirFolder.mkdirs();
				}
			}
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception ex) {
			Logger.logException(ex);
			file = null;
		}
		return file;
	}

	public boolean exists() {
		File f = new File(filePath);
		return f.exists();
	}

	public boolean save(AtQueue obj) {
		FileOutputStream fos = null;
		try {
			File f = ensureFile(filePath);
			fos = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			FileUtils.closeQuietly(fos);
		}
		return true;
	}

	/**
	 * Returns null when the file is missing or unreadable, or when it does not hold an AtQueue.
	 */
	public AtQueue load() {
		AtQueue obj = null;
		FileInputStream fis = null;
		try {
			obj = new AtQueue();
			File f = new File(filePath);
			if (!f.exists()) {
				return null;
			}

			fis = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(fis);
			obj = (AtQueue) ois.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
			obj = null;
		} finally {
			FileUtils.closeQuietly(fis);
		}
		return obj;
	}

	public void delete() {
		try {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
