/*
 * Turns on Logger's enabled and fileLogEnabled flags, logs a tagged line and an error, and checks
 * that both were appended in order to /sdcard/MTGIF/test.log, each as time, tag and value fields
 * ending in CRLF.
 */
package com.mt.tools;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@After
	public void tearDown() {
		// The flags are static, so they are switched off after each test to keep later tests in
		// the run from logging to the file.
		Logger.enabled = false;
		Logger.fileLogEnabled = false;
	}

	@Test
	public void fileFlagAppendsEachLineToTheLogFile() throws Exception {
		File log = new File("/sdcard/MTGIF/test.log");
		log.getParentFile().mkdirs();
		log.delete();
		Logger.enabled = true;
		Logger.fileLogEnabled = true;
		Logger.log("tag1", "first");
		Logger.logError("second");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text, text.matches("(?s)\\[time\\]=.* \\[tag\\]=tag1 \\[val\\]=first\r\n\\[time\\]=.* \\[tag\\]=error \\[val\\]=second\r\n"));
	}
}
