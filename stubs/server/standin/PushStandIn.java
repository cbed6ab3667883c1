/*
 * Stand-in for the app's push server (push.example, push-test.example), which cannot be reached from
 * here; not part of the app. StandInServer.start() registers it. It serves the files of stubs/push/
 * under /push/: the push data that PushManager fetches (androidgif.json, and androidgif_test.json in
 * test mode: "pushdata" items and "updatedata", with the keys PushManager reads), and the web page and
 * update package that they point at (with Range support, for DownloadService).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

class PushStandIn {
	static final File dir = new File("stubs/push");

	static void register(HttpServer server) {
		server.createContext("/push/", StandInServer.handler(PushStandIn::push));
	}

	private static void push(HttpExchange exchange, byte[] body) throws IOException {
		StandInServer.serve(exchange, new File(dir, new File(exchange.getRequestURI().getPath()).getName()));
	}
}
