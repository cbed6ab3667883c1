/*
 * Round-trips both stores of FolderPicStore, the list of folders' first pictures and the map of
 * each folder's pictures: save, check the store exists, load back and compare fields, then delete,
 * after which the has check is false and loading returns null.
 */
package com.mt.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mt.mtgif.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The folder picture lists are saved under AppPaths.dir, loaded back and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FolderPicStoreTest {

	@Test
	public void folderListsSavedLoadedBackAndDeleted() {
		// The store lives under AppPaths.dir; pointing it at the app's files dir gives a writable
		// folder with no list yet, as the next assert needs.
		AppPaths.dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		FolderFirstPic first = new FolderFirstPic();
		first.setFirstPicPath(AppPaths.dir + "/DCIM/a.jpg");
		first.setPicCount(3);
		ListFolderFirstPic list = new ListFolderFirstPic();
		list.getList_FirPic().add(first);
		assertFalse(FolderPicStore.hasFolderList());
		assertTrue(FolderPicStore.saveFolderList(list));
		assertTrue(FolderPicStore.hasFolderList());
		FolderFirstPic loaded = (FolderFirstPic) FolderPicStore.loadFolderList().getList_FirPic().get(0);
		assertEquals(first.getFirstPicPath(), loaded.getFirstPicPath());
		assertEquals(3, loaded.getPicCount());
		FolderPicStore.deleteFolderList();
		assertFalse(FolderPicStore.hasFolderList());
		assertNull(FolderPicStore.loadFolderList());

		FolderAllPic all = new FolderAllPic();
		all.setmLastModifyTime(1234);
		// The string array is compared element by element after the round trip.
		all.setmSmallPic(new String[] {"a.jpg", "b.jpg"});
		MapFolderAllPic map = new MapFolderAllPic();
		map.getmSealFolderPic().put("DCIM", all);
		assertTrue(FolderPicStore.saveAllPics(map));
		assertTrue(FolderPicStore.hasAllPics());
		FolderAllPic back = (FolderAllPic) FolderPicStore.loadAllPics().getmSealFolderPic().get("DCIM");
		assertEquals(1234, back.getmLastModifyTime());
		assertArrayEquals(all.getmSmallPic(), back.getmSmallPic());
		FolderPicStore.deleteAllPics();
		assertFalse(FolderPicStore.hasAllPics());
		assertNull(FolderPicStore.loadAllPics());
	}
}
