/*
 * Checks that launching MainActivity uploads the click events recorded through StatisticsManager
 * as one line kept by StandInServer under statistics.log, and that nothing is left to send
 * afterwards. The server is started once for the class, and lines kept before the test's own
 * events are counted so that only its upload is measured.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mt.mtgif.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void launchUploadsRecordedClicksAndClearsThem() throws Exception {
		// Sends what earlier tests may have recorded.
		StatisticsManager.sendStatistics();
		int before = StandInServer.kept("statistics.log").size();
		StatisticsManager.recordEvent("1110801");
		StatisticsManager.recordEvent("1110803");
		StatisticsManager.recordEvent("1110801");

		Robolectric.buildActivity(MainActivity.class).setup();
		List<String> kept = StandInServer.kept("statistics.log");
		// Polls up to 100 times at 100 ms, about ten seconds, because the upload completes after
		// setup returns.
		for (int i = 0; i < 100 && kept.size() == before; i++) {
			Thread.sleep(100);
			kept = StandInServer.kept("statistics.log");
		}
		assertEquals(before + 1, kept.size());
		// Three recordings of two codes become counts: the first code twice and the second once,
		// each written as code!count| after the software name.
		assertEquals("andriodgif 1110801!2|1110803!1|", kept.get(before));
		// False here shows the launch emptied the recorded events, so a second send has nothing to
		// upload.
		assertFalse(StatisticsManager.sendStatistics());
	}
}
