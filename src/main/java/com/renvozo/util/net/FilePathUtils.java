/*
 * Path string helpers that split a path into name, extension and parent directory. uniqueFileName
 * checks the filesystem and appends _1, _2 and so on until the name is free. ensureFileExists
 * creates a missing file, creating its parent directories first when needed.
 */
package com.renvozo.util.net;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class FilePathUtils {

	/*
	 * strip path's extension for given path
	 */
	public static String stripExtension(String path) {
		String name = null;
		if (path != null && !"".equals(path)) {
			int dotIndex = path.lastIndexOf(".");
			// Requires a dot after the first character, so "photo" and ".nomedia" both give null.
			name = dotIndex > 0 ? path.substring(0, dotIndex) : name;
		}
		return name;
	}

	/*
	 * make sure no same file in folder
	 */
	public static String uniqueFileName(String folder, String path) {
		// folder is joined to path directly, so it must end with a separator. Each try adds the
		// suffix to the original name: if "a.jpg" and "a_1.jpg" exist, the result is "a_2.jpg",
		// not "a_1_1.jpg".
		int i = 1;
		String newPath = path;
		File file = new File(folder + newPath);
		while (file.exists()) {
			newPath = FilePathUtils.renameWithSuffix(path, "_" + i);
			file = new File(folder + newPath);
			i++;
		}
		return newPath;
	}

	/*
	 * rename path with suffix string
	 */
	public static String renameWithSuffix(String path, String suffix) {
		String name = stripExtension(path);
		if (name != null) {
			name += suffix;
		}
		// Example: "photo.jpg" with "_2" gives "photo_2.jpg"; "photo" gives "photo_2".
		return name != null ? name + "." + getExtension(path) : path + suffix;
	}

	/*
	 * get file extension with given path
	 */

	public static String getExtension(String path) {
		String ext = null;
		if (path != null && !"".equals(path)) {
			int dotIndex = path.lastIndexOf(".");
			int extEnd = path.length();
			// A trailing dot gives an empty extension: "file." returns "".
			ext = dotIndex > 0 && (dotIndex + 1) <= path.length() ? path.substring(
					dotIndex + 1, extEnd) : ext;
		}
		return ext;
	}
	
	public static String getParentDir(String path) {
		// Keeps everything up to and including the last slash, so "/sd/pics/a.jpg" gives
		// "/sd/pics/".
		return !TextUtils.isEmpty(path)?path.substring(0, path.lastIndexOf("/") + 1):null;
	}
	
	public static boolean ensureFileExists(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				return true;
			}else {
				if (file.isDirectory()) {
					return file.mkdirs();
				}else {
					String parentDir = getParentDir(path);
					// Creates the parent directories first when they are missing. Returns false if
					// mkdirs fails, if createNewFile reports false, or if it throws.
					if (new File(parentDir).exists()) {
						try {
							return file.createNewFile();
						} catch (IOException e) {
							DebugLog.logException(e);
						}
					}else {
						if (new File(parentDir).mkdirs()) {
							try {
								return file.createNewFile();
							} catch (IOException e) {
								DebugLog.logException(e);
							}
						}
					}
					
				}
			}
			
		}
		return false;
	}

}
