/*
 * Opens one SQLite file holding the UploadFile and ImageInfo tables. It wraps update, delete,
 * insert and raw query around a single writable connection that is opened lazily. Each operation
 * opens the connection on first use and reuses it until close, which releases it and nulls the
 * field so the next call reopens it. The tables are created only when the file is first made.
 */
package com.renvozo.mtgif.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.mtgif.BaseApplication;
import com.mt.tools.Logger;

public class ComicDbHelper extends SQLiteOpenHelper {

	private static final String TAG = ComicDbHelper.class.getSimpleName();
	
	public ComicDbHelper() {
		// Uses the application instance, so BaseApplication.onCreate must have run before any
		// helper is built.
		super(BaseApplication.getInstance(), "comic.db", null, 1);
	}
	
	/**
	 * Shared connection: null until the first operation, and null again after close.
	 */
	SQLiteDatabase database;

	/**
	 * 更新操作
	 */
	public synchronized int update(String tableName, ContentValues cv,
			String whereClause, String[] whereArgs) {
		if (database == null) {
			database = this.getWritableDatabase();
		}
		return database.update(tableName, cv, whereClause, whereArgs);
	}
	/**
	 * 删除操作
	 */
	public synchronized int delete(String tableName, String whereClause,
			String[] whereArgs) {
		if (database == null) {
			database = this.getWritableDatabase();
		}
		return database.delete(tableName, whereClause, whereArgs);
	}
	
	/**
	 * 插入操作
	 * 
	 * @return 行号
	 */
	public long insert(String tablename, String nullColumnHack,
			ContentValues values) {
		if (database == null) {
			database = this.getWritableDatabase();
		}
		return database.insert(tablename, nullColumnHack, values);
	}
	
	/**
	 *  查询操作
	 * @return 数据游标
	 */
	public synchronized Cursor query(String sql) {
		if (database == null) {
			database = this.getWritableDatabase();
		}
		// Raw SQL with no bind arguments, so callers must escape values themselves and close the
		// returned cursor.
		return database.rawQuery(sql, null);
	}

	@Override
	public synchronized void close() {
		Logger.log(TAG, "SQLiteDBHelper is close");
		if (database != null) {
			database.close();
			database = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.log(TAG, "SQL OnCreate");
		db.execSQL("CREATE TABLE IF NOT EXISTS UploadFile(localPath VARCHAR primary key, remotePath VARCHAR, uploadTime LONG)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ImageInfo(localPath VARCHAR primary key, material VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
