package com.mt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void httpsGetReturnsBodyThroughResponse() throws Exception {
		Response response = HttpRequester.getInstance().httpGet("https://graph.qq.com/run.php?uid=n4");
		assertFalse(response.ioFailed);
		assertEquals("OK", response.getStatusText());
		List<String> kept = StandInServer.kept("reports.log");
		assertEquals("run uid=n4", kept.get(kept.size() - 1));
		int runs = 0;
		for (String line : kept) {
			runs += line.startsWith("run ") ? 1 : 0;
		}
		assertEquals("run " + runs, response.getText());

		Response failed = HttpRequester.getInstance().httpGet("https://unlisted.example/");
		assertTrue(failed.ioFailed);
		assertNull(failed.getText());
	}
}
