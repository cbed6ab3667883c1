/*
 * Stand-in for the ad server (ads.example), registered by StandInServer; not part of the app. A
 * plain stand-in: it serves what stubs/ads/ holds and keeps what it receives under target/standin/.
 *   /ads.php - a slot's ads: keeps each request's form fields in ads.log and answers the JSON array
 *       stubs/ads/<slot>.json (404 for a slot that has none).
 *   /ads/<file> - the apps' images and APKs, files of stubs/ads/, honouring a Range header; each
 *       request, "<path> <Range header>", in downloads.log.
 *   /report.php - keeps each report's form fields in ad-reports.log and answers "ok".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

class AdStandIn {
	private static final File data = new File("stubs/ads");

	static void register(HttpServer server) {
		server.createContext("/ads.php", StandInServer.handler(AdStandIn::ads));
		server.createContext("/ads/", StandInServer.handler(AdStandIn::file));
		server.createContext("/report.php", StandInServer.handler(AdStandIn::report));
	}

	/** The form of a request, keys sorted, as "{key=value, ...}". */
	private static Map<String, String> form(byte[] body) throws IOException {
		return new TreeMap<String, String>(StandInServer.parseForm(new String(body, StandardCharsets.UTF_8)));
	}

	private static void ads(HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> form = form(body);
		StandInServer.keep("ads.log", form.toString());
		StandInServer.serve(exchange, new File(data, new File(form.get("slot") + ".json").getName()));
	}

	private static void file(HttpExchange exchange, byte[] body) throws IOException {
		String path = exchange.getRequestURI().getPath();
		StandInServer.keep("downloads.log", path + " " + exchange.getRequestHeaders().getFirst("Range"));
		StandInServer.serve(exchange, new File(data, new File(path).getName()));
	}

	private static void report(HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> form = form(body);
		StandInServer.keep("ad-reports.log", form.toString());
		System.out.println("Stand-in: kept ad report " + form);
		StandInServer.answer(exchange, 200, "ok");
	}
}
