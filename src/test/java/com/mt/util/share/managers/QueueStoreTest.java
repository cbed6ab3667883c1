/*
 * Exercises AtQueue ordering and trimming, QueueStore saving a queue to a file named per store
 * under AppPaths.dataDir and loading it back, and that repeated save and load leave no file
 * descriptors open. AppPaths.dataDir is static, so each test points it at the app's files
 * directory before building a store.
 */
package com.mt.util.share.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mt.mtgif.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Recent @-names, most recent first, 50 kept, saved under dataDir/atContacts and loaded back. */
@RunWith(RobolectricTestRunner.class)
public class QueueStoreTest {

	@Test
	public void namesQueuedMostRecentFirstFiftyKeptSavedAndLoadedBack() {
		AtQueue queue = new AtQueue();
		// An empty queue gives null, not an empty array.
		assertNull(queue.getStrArray());
		for (int i = 0; i < 3; i++) {
			queue.enqueue("name" + i);
		}
		// Re-enqueueing name0 moves it to the front instead of adding a duplicate, so three
		// entries remain.
		queue.enqueue("name0");
		assertArrayEquals(new String[] {"name0", "name2", "name1"}, queue.getStrArray());
		for (int i = 3; i < 53; i++) {
			queue.enqueue("name" + i);
		}
		// 53 names: the three oldest are gone; a name already queued moves to the front.
		queue.enqueue("name10");
		String[] names = queue.getStrArray();
		assertEquals(50, queue.getSize());
		assertEquals(50, names.length);
		assertEquals("name10", names[0]);
		assertEquals("name52", names[1]);
		// Before name10 moves, the queue runs name52 down to name3, since name1, name2 and name0
		// were the oldest. Moving name10 to the front puts name52 through name11 (42 names) at 1
		// to 42 and name9 through name3 at 43 to 49.
		assertEquals("name11", names[42]);
		assertEquals("name9", names[43]);
		assertEquals("name3", names[49]);

		AppPaths.dataDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		QueueStore store = new QueueStore("weibo");
		// Before the first save the file is absent and load returns null.
		assertFalse(store.exists());
		assertNull(store.load());
		assertTrue(store.save(queue));
		assertTrue(store.exists());
		assertArrayEquals(names, store.load().getStrArray());
		store.delete();
		assertFalse(store.exists());
	}

	@Test
	public void saveAndLoadCloseTheFile() {
		AppPaths.dataDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		QueueStore store = new QueueStore("closed");
		// Counts this process's open descriptors through /proc/self/fd, so the check needs a
		// Linux-style /proc.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			assertTrue(store.save(new AtQueue()));
			assertNotNull(store.load());
		}
		// Twenty rounds would add at least forty descriptors if files stayed open; the margin of
		// 10 allows for unrelated ones.
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
