/*
 * Records which remote path each local file was uploaded to, in the UploadFile table. A lookup
 * first purges rows older than thirty days. A save updates an existing row or inserts a new one,
 * stamping the current time. Each public call opens and closes its own helper.
 */
package com.renvozo.mtgif.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class UploadFileDao {
	
	public static String queryRemotePath(ComicDbHelper db, String localPath) {
		String remotePath = null;
		String sql = "select * from UploadFile where localPath=" + DatabaseUtils.sqlEscapeString(String.valueOf(localPath));
		Cursor cursor = db.query(sql);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Column 1 is remotePath in the table's declared column order: localPath, remotePath,
			// uploadTime.
			remotePath = cursor.getString(1);
		}
		cursor.close();
		return remotePath;
	}
	
	public static String getRemotePath(String localPath) {
		ComicDbHelper db = new ComicDbHelper();
		deleteExpired(db);
		String remotePath = queryRemotePath(db, localPath);
		db.close();
		return remotePath;
	}
	
	/*
	 * 清空1个月之前的数据
	 */
	public static void deleteExpired(ComicDbHelper db) {
		// The last factor is long, so 30*24*3600 = 2,592,000 is widened before multiplying by
		// 1000, giving 2,592,000,000 ms, which would overflow an int.
		long time = System.currentTimeMillis() - 30 * 24 * 3600 * 1000L;
		db.delete("UploadFile", "uploadTime<?", new String[] { String.valueOf(time)});
	}
	
	/*
	 * 保存远程地址
	 */
	public static void saveRemotePath(String localPath, String remotePath) {
		ComicDbHelper db = new ComicDbHelper();
		if (queryRemotePath(db, localPath) != null) {
			ContentValues cv = new ContentValues();
			cv.put("remotePath", remotePath);
			cv.put("uploadTime", System.currentTimeMillis());
			db.update("UploadFile", cv, "localPath=?", new String[] {String.valueOf(localPath)});
		} else {
			ContentValues cv = new ContentValues();
            cv.put("localPath", localPath);
            cv.put("remotePath", remotePath);
            cv.put("uploadTime", System.currentTimeMillis());
            db.insert("UploadFile", null, cv);
		}
		db.close();
	}
	
}
