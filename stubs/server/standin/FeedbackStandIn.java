/*
 * Stand-in for the app's feedback server (http://data.example/feedback.php); not part of the app,
 * registered by StandInServer.start(). Each feedback it receives, its contact and message (GBK,
 * as DeviceReporter encodes them), goes into feedback.log under StandInServer.dir as one line
 * "contact<TAB>message"; it answers "feedback n", n being the feedback it holds. While stopped
 * (stop(true), a file, so that every copy of this class sees it) it keeps nothing and answers 503,
 * so that a send fails.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FeedbackStandIn {
	private static final File stopped = new File(StandInServer.dir, "feedback.stopped");

	static void register(HttpServer server) {
		server.createContext("/feedback.php", StandInServer.handler(FeedbackStandIn::feedback));
	}

	/** Stops (true) or starts again (false) the feedback server. */
	public static void stop(boolean stop) throws IOException {
		if (stop) {
			stopped.createNewFile();
		} else {
			stopped.delete();
		}
	}

	private static void feedback(HttpExchange exchange, byte[] body) throws IOException {
		if (stopped.exists()) {
			StandInServer.answer(exchange, 503, "stopped");
			return;
		}
		Map<String, String> query = StandInServer.parseForm(exchange.getRequestURI().getRawQuery(), "GBK");
		String line = query.get("contact") + "\t" + query.get("message");
		int count = StandInServer.keep("feedback.log", line).size();
		System.out.println("Stand-in: kept feedback " + count + ": " + line);
		StandInServer.answer(exchange, 200, "feedback " + count);
	}
}
