/*
 * Static file helpers: a file size in kilobytes, recursive deletion, pattern-based and full
 * clearing of a directory's contents, an existence lookup and directory creation.
 */
package com.mt.tools;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class FileUtils2 {

	/**
	 * External storage (SD card) path, ending with "/".
	 */
	public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath() + "/";

	public static int getFileSizeKb(String filePath){
		int result = -1;
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			// available() is a byte count; dividing by 1024 and casting truncates, so 1536 bytes
			// gives 1 and files under 1024 bytes give 0. -1 remains when opening or reading fails.
			result = (int) (in.available()/1024.0f);
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			com.renvozo.util.common.FileUtils.closeQuietly(in);
		}
		return result;
	}
	
    public static boolean deleteRecursively(File path) {

        // Returns false for null, missing paths and plain files; otherwise children go first, then
        // the directory, and true is returned whatever the individual deletes report.
        if (path == null || !path.exists() || path.isFile())
            return false;

        File[] files = path.listFiles();
        for (File file : files) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteRecursively(file);
        }

        path.delete();

        return true;

    }
    
    public static boolean deleteMatchingFiles(File dir, String pattern) {
    	if (dir == null || !dir.exists() || dir.isFile())
            return false;

        File[] files = dir.listFiles();
        for (File file : files) {
            // pattern is a regular expression that must match the whole file name; subdirectories
            // are removed entirely regardless of the pattern, and dir itself is kept.
            if (file.isFile() && file.getName().matches(pattern))
                file.delete();
            else if (file.isDirectory())
                deleteRecursively(file);
        }
        
        return true;
    }
	/**
	 * if file is exist,return file object
	 */
    public static File getExistingFile(String fileName){
    	
    	File file = null;
    	// A null or empty name returns null, as does a name whose file does not exist.
    	if(!StringUtils.isEmpty(fileName)){
    		file = new File(fileName);
    		if(null == file || !file.exists())
    			return null;
    	}
    		return file;
    }

    public static boolean createDirectory(String dir){
    	if(!TextUtils.isEmpty(dir)){
    		File realDir = new File(dir);
    		if(!realDir.exists()){
    			realDir.mkdirs();
    			return true;
    		}
    	}
    	// true in every case, including an empty path and a failed mkdirs.
    	return true;
    }
    
    public static boolean clearDirectory(String dir){

        // Same walk as deleteRecursively, but the directory itself is kept.
        if (StringUtils.isEmpty(dir))
            return false;

        File path = new File(dir);

        if (path == null || !path.exists() || path.isFile())
            return false;

        File[] files = path.listFiles();
        for (File file : files) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteRecursively(file);
        }

        return true;
    
    }
}
