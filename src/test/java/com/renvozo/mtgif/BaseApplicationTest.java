/*
 * Checks what BaseApplication sets up once Robolectric creates it: the shared instance, Logger
 * flags copied from AppConfig, and an uncaught exception handler of class
 * com.mt.tools.CrashHandler. The second test calls that handler directly and checks that it
 * deletes the .temp directory under AppPaths.dir and asks the JVM to exit with status 2.
 */
package com.renvozo.mtgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mt.mtgif.AppConfig;
import com.mt.mtgif.AppPaths;
import com.mt.tools.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Test
	public void startSetsLoggerFlagsAndInstallsCrashHandler() {
		assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
		assertEquals(AppConfig.isLogEnabled(), Logger.enabled);
		assertEquals(AppConfig.isFileLogEnabled(), Logger.fileLogEnabled);
		assertEquals("com.mt.tools.CrashHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
	}

	/** The handler's exit is turned into an exception so that the test JVM lives on. */
	@SuppressWarnings("removal")
	@Test
	public void crashCleansUpAndEndsTheProcessWithStatusTwo() {
		// As on platforms that refuse world-writable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		File temp = new File(AppPaths.dir, ".temp/ad");
		// mkdirs must create the path fresh, so no earlier run may leave .temp/ad behind.
		assertTrue(temp.mkdirs());
		SecurityManager previous = System.getSecurityManager();
		// checkPermission is left empty so that installing this manager blocks nothing but exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message so that the catch below can check it is 2.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Calling the handler on the current thread runs it synchronously inside the test.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
			// Reached only if the handler returns without calling exit.
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 2", e.getMessage());
		} finally {
			// The previous manager comes back even when an assertion fails, so later code can exit
			// normally.
			System.setSecurityManager(previous);
		}
		// The whole .temp directory is gone, not just ad.
		assertFalse(new File(AppPaths.dir, ".temp").exists());
	}
}
