/*
 * Checks the result codes that HttpHelper.request and executeRequest give on failure, and the
 * status and result of an empty success. The first test uses URLs handled by StandInServer. The
 * second starts a JDK HttpServer on a free local port that answers 204 for /empty and 500 for any
 * other path, and stops it in finally.
 */
package com.mt.util.net;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void failedRequestsGiveTheirResultCodes() {
		// A 404 keeps its status code while the result is the server-error constant.
		HttpResponse2 missing = HttpHelper.getInstance().request("http://data.stats.example/missing.php", null);
		assertEquals(404, missing.getStatusCode());
		assertEquals(HttpHelper.errorServer, missing.result);

		HashMap params = new HashMap();
		params.put("software", "andriodgif");
		// The unlisted host yields errorNet, kept apart from the errorServer result of an HTTP
		// error status.
		assertEquals(HttpHelper.errorNet, HttpHelper.getInstance().request("http://unlisted.example/action.php", params).result);
		// A local file path that does not exist gives errorPicNotFound.
		assertEquals(HttpHelper.errorPicNotFound,
				HttpHelper.getInstance().executeRequest("http://gif-upload.example/upload.php", params, "uploadfile", "target/no-such.gif").result);
	}

	@Test
	public void emptyFormAndErrorStatusGiveTheirResults() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends no body, so /empty answers 204 with nothing to read.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/empty") ? 204 : 500, -1);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			HttpResponse2 empty = HttpHelper.getInstance().request(url + "/empty", new HashMap());
			assertEquals(204, empty.getStatusCode());
			// A 2xx status with an empty body still counts as success.
			assertEquals("success", empty.result);
			assertEquals(HttpHelper.errorServer, HttpHelper.getInstance().request(url + "/fail", null).result);
		} finally {
			server.stop(0);
		}
	}
}
