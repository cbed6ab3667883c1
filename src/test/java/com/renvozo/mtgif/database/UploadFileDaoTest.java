/*
 * Checks that UploadFileDao.getRemotePath ignores rows of the UploadFile table uploaded more than
 * 30 days ago. Rows are written straight through ComicDbHelper with times one day either side of
 * that limit.
 */
package com.renvozo.mtgif.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadFileDaoTest {
	/**
	 * One day in milliseconds. Being long keeps 31 * day, about 2.68 billion, from overflowing
	 * int.
	 */
	private static final long day = 24 * 3600 * 1000L;

	@Test
	public void remotePathOlderThan30DaysIsDropped() {
		ComicDbHelper db = new ComicDbHelper();
		put(db, "/old.gif", System.currentTimeMillis() - 31 * day);
		put(db, "/recent.gif", System.currentTimeMillis() - 29 * day);
		db.close();
		assertNull(UploadFileDao.getRemotePath("/old.gif"));
		assertEquals("http://u//recent.gif", UploadFileDao.getRemotePath("/recent.gif"));
	}

	private static void put(ComicDbHelper db, String localPath, long uploadTime) {
		ContentValues row = new ContentValues();
		row.put("localPath", localPath);
		row.put("remotePath", "http://u/" + localPath);
		row.put("uploadTime", uploadTime);
		db.insert("UploadFile", null, row);
	}
}
