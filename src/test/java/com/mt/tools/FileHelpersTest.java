/*
 * Checks GIF listing, copying, size, pattern deletion and free-space checks against files the test
 * writes itself and storage figures set through ShadowStatFs. It then checks the version-state
 * counter across an app upgrade, package lookups and two-digit formatting. The steps in each test
 * build on one another, reusing files and settings from earlier steps.
 */
package com.mt.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.renvozo.util.common.PackageUtils;
import com.renvozo.util.common.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** File, storage and package helpers of com.mt.tools and com.renvozo.util.common. */
@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Writes a file of the given number of zero bytes and sets its modification time, which
	 * listGifFiles sorts by.
	 */
	private static File write(File dir, String name, int bytes, long modified) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		file.setLastModified(modified);
		return file;
	}

	@Test
	public void gifsNewestFirstCopyDeleteByPatternAndSpace() throws Exception {
		File dir = new File(app.getCacheDir(), "gifs");
		// Listing a directory that does not exist returns an empty list and creates the directory.
		assertTrue(FileUtils.listGifFiles(dir.getPath()).isEmpty());
		assertTrue(dir.isDirectory());
		File a = write(dir, "a.gif", 2560, 1000000);
		write(dir, "b.GIF", 10, 3000000);
		write(dir, "c.txt", 10, 5000000);
		write(dir, "d.gif", 10, 2000000);
		// Only .gif names are kept, in any letter case, newest first: b (3000000), d (2000000), a
		// (1000000). c.txt is newer but is left out.
		assertEquals(Arrays.asList(dir + "/b.GIF", dir + "/d.gif", dir + "/a.gif"), FileUtils.listGifFiles(dir.getPath()));

		File copy = new File(dir, "a.tmp");
		com.renvozo.util.common.FileUtils.copyFile(a, copy);
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(copy.toPath()));
		// 2560 bytes is 2.5 KB, reported as 2.
		assertEquals(2, FileUtils2.getFileSizeKb(copy.getPath()));
		// Counts this process's open file descriptors. After 20 more size lookups fewer than 10
		// extra may be open, so the lookups do not keep files open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			FileUtils2.getFileSizeKb(copy.getPath());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		File sub = new File(dir, "sub");
		sub.mkdir();
		write(sub, "keep.gif", 1, 1000);
		// The pattern removes a.tmp. The sub folder, with the non-matching keep.gif inside it, is
		// also gone afterwards, which leaves only the four top-level files.
		assertTrue(FileUtils2.deleteMatchingFiles(dir, ".*\\.tmp"));
		assertEquals(Arrays.asList("a.gif", "b.GIF", "c.txt", "d.gif"), sorted(dir.list()));

		// 100000 blocks of 4 KB, 5000 of them free.
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(card, 100000, 5000, 5000);
		// 100000 blocks * 4 KB = 400000 KB in total.
		assertEquals(400000, FileUtils.getSdcardTotalSize());
		assertTrue(FileUtils.hasEnoughSpace());
		// 5000 free blocks * 4 KB = 20000 KB available, which hasEnoughSpace accepts.
		assertEquals(20000, StorageUtils.getAvailableSpaceKb());
		assertTrue(com.renvozo.util.common.FileUtils.createDirectories(card + "/MTGIF/a/b"));
		assertTrue(new File(card, "MTGIF/a/b").isDirectory());
		// With 2000 free blocks, or 8000 KB, storage counts as unavailable, space as too little,
		// and creating a directory fails.
		ShadowStatFs.registerStats(card, 100000, 2000, 2000);
		assertFalse(StorageUtils.isStorageAvailable());
		assertFalse(FileUtils.hasEnoughSpace());
		assertFalse(com.renvozo.util.common.FileUtils.createDirectories(card + "/MTGIF/c"));
		// clearDirectory empties MTGIF but keeps the folder itself.
		assertTrue(FileUtils2.clearDirectory(card + "/MTGIF"));
		assertEquals(0, new File(card, "MTGIF").list().length);
	}

	private static java.util.List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void versionStateAcrossAnUpgradeAndInstalledPackages() throws Exception {
		// As on platforms that refuse world-writable preferences.
		app.getApplicationInfo().targetSdkVersion = 24;
		// On a first run both calls report 1. A third call with true reports 0.
		assertEquals(1, AppUtils.checkVersionState(app, false));
		assertEquals(1, AppUtils.checkVersionState(app, true));
		assertEquals(0, AppUtils.checkVersionState(app, true));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		// After versionCode becomes 2, the next call reports 2 once and the call after it 0.
		assertEquals(2, AppUtils.checkVersionState(app, false));
		assertEquals(0, AppUtils.checkVersionState(app, false));

		// AppUtils answers 1 or 0 for the same lookups where PackageUtils answers with a boolean.
		assertEquals(1, AppUtils.isPackageInstalled(app, app.getPackageName()));
		assertEquals(0, AppUtils.isPackageInstalled(app, "com.tencent.mm"));
		assertTrue(PackageUtils.isPackageInstalled(app, app.getPackageName()));
		assertFalse(PackageUtils.isPackageInstalled(app, "com.tencent.mm"));
		// Numbers below 10 get a leading zero; 12 stays as it is.
		assertEquals("07", StringUtils.formatTwoDigits(7));
		assertEquals("12", StringUtils.formatTwoDigits(12));
	}
}
