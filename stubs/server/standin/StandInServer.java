/*
 * Stand-in for the app's servers, which cannot be reached from here; not part of the app. The tests
 * and the start command (AppStart) start it. It listens on 127.0.0.1 port 80 (HTTP) and port 443
 * (HTTPS, with the certificate the build makes with keytool, target/standin.p12, which the test JVM
 * trusts), and stubs/hosts makes every host name of the app this machine. Each endpoint keeps what
 * it receives under target/standin/ and answers from what it keeps:
 *   /run.php, /install.php, /updates.php - device reports: one line "kind query" per report in
 *       reports.log; answers "kind n", n being the reports of that kind it holds.
 *   /action.php - click statistics: the posted "software content" in statistics.log; answers the
 *       totals over all it holds, "id!total|" per event id.
 *   /upload.php - file upload: keeps each file of a multipart post in upload/ and answers
 *       {"error_code":0,"url":...}; a GET of that url serves the file, honouring a Range header.
 *   /feedback.php - user feedback: FeedbackStandIn.java.
 *   AdStandIn.java - the ad server: ad lists, images and APKs from stubs/ads/, reports it keeps.
 *   graph.renren.com's /oauth/authorize and api.renren.com's /restserver.do - Renren's sign-in and
 *       REST calls, in RenrenStandIn.java.
 *   graph.qq.com's and openmobile.qq.com's calls - QQ's openid, user, album, picture and face calls, in QqStandIn.java.
 *   /push/ - the push server: PushStandIn.java.
 * Anything else is answered 404. Each request is printed on standard output.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	/** Where the endpoints keep what they receive. */
	public static final File dir = new File("target/standin");
	private static boolean started;

	/**
	 * Starts both listeners, once. Robolectric loads this class once per sandbox: when another copy
	 * already holds the ports, that one serves (it keeps everything in files, so any copy answers
	 * alike).
	 */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		delete(dir);
		new File(dir, "upload").mkdirs();
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", handler(StandInServer::notFound));
			for (String report : new String[] { "/run.php", "/install.php", "/updates.php" }) {
				server.createContext(report, handler(StandInServer::report));
			}
			server.createContext("/action.php", handler(StandInServer::statistics));
			server.createContext("/upload.php", handler(StandInServer::upload));
			server.createContext("/upload/", handler(StandInServer::file));
			FeedbackStandIn.register(server);
			AdStandIn.register(server);
			RenrenStandIn.register(server);
			QqStandIn.register(server);
			PushStandIn.register(server);
			server.start();
		}
	}

	/** The lines kept in one of the files under dir (none if it does not exist yet). */
	public static synchronized List<String> kept(String name) throws IOException {
		File file = new File(dir, name);
		return file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	interface Endpoint {
		void handle(HttpExchange exchange, byte[] body) throws Exception;
	}

	static HttpHandler handler(Endpoint endpoint) {
		return exchange -> {
			try {
				byte[] body = exchange.getRequestBody().readAllBytes();
				System.out.println("Stand-in: " + exchange.getRequestMethod() + " "
						+ exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
				endpoint.handle(exchange, body);
			} catch (Throwable e) {
				e.printStackTrace();
				answer(exchange, 500, e.toString());
			} finally {
				exchange.close();
			}
		};
	}

	private static void notFound(HttpExchange exchange, byte[] body) throws IOException {
		answer(exchange, 404, "not found: " + exchange.getRequestURI().getPath());
	}

	private static void report(HttpExchange exchange, byte[] body) throws IOException {
		String kind = exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", "");
		String query = exchange.getRequestURI().getRawQuery();
		int count = 0;
		for (String line : keep("reports.log", kind + " " + query)) {
			if (line.startsWith(kind + " ")) {
				count++;
			}
		}
		System.out.println("Stand-in: kept " + kind + " report " + count + ": " + query);
		answer(exchange, 200, kind + " " + count);
	}

	private static void statistics(HttpExchange exchange, byte[] body) throws IOException {
		List<String> lines = kept("statistics.log");
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
			lines = keep("statistics.log", form.get("software") + " " + form.get("content"));
			System.out.println("Stand-in: kept statistics of " + form.get("software") + ": " + form.get("content"));
		}
		Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
		for (String line : lines) {
			for (String event : line.substring(line.indexOf(' ') + 1).split("\\|")) {
				String[] idCount = event.split("!");
				if (idCount.length == 2) {
					totals.merge(idCount[0], Integer.parseInt(idCount[1]), Integer::sum);
				}
			}
		}
		StringBuilder answer = new StringBuilder();
		for (Map.Entry<String, Integer> total : totals.entrySet()) {
			answer.append(total.getKey()).append('!').append(total.getValue()).append('|');
		}
		answer(exchange, 200, answer.toString());
	}

	private static void upload(HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> fileNames = new HashMap<String, String>();
		Map<String, String> parts = parts(exchange, body, fileNames);
		String url = null;
		for (Map.Entry<String, String> fileName : fileNames.entrySet()) {
			File file = new File(dir, "upload/" + System.nanoTime() + "-" + new File(fileName.getValue()).getName());
			Files.write(file.toPath(), parts.get(fileName.getKey()).getBytes(StandardCharsets.ISO_8859_1));
			url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/upload/" + file.getName();
			System.out.println("Stand-in: kept upload " + file.getName() + " (" + file.length() + " bytes)");
		}
		answer(exchange, 200, url == null ? "{\"error_code\":1}" : "{\"error_code\":0,\"url\":\"" + url + "\"}");
	}

	/**
	 * The parts of a multipart body by name: a file part as ISO-8859-1 text, which maps each byte to
	 * one char, so that a file's bytes come back unchanged, and its file name into fileNames; any
	 * other part as UTF-8 text.
	 */
	static Map<String, String> parts(HttpExchange exchange, byte[] body, Map<String, String> fileNames) {
		Map<String, String> parts = new LinkedHashMap<String, String>();
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(
				String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
		if (boundary.find()) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote("--" + boundary.group(1)))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(end < 0 ? "" : part.substring(0, end));
				if (name.find()) {
					String value = part.substring(end + 4, part.length() - 2);
					if (name.group(3) != null) {
						fileNames.put(name.group(1), name.group(3));
					} else {
						value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					}
					parts.put(name.group(1), value);
				}
			}
		}
		return parts;
	}

	private static void file(HttpExchange exchange, byte[] body) throws IOException {
		serve(exchange, new File(dir, "upload/" + new File(exchange.getRequestURI().getPath()).getName()));
	}

	/** Answers with the file, or the part of it that a Range header asks for; 404 if it is none. */
	static void serve(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			notFound(exchange, null);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(
				String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
		if (range.matches()) {
			from = range.group(1).isEmpty() ? 0 : Long.parseLong(range.group(1));
			to = range.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(range.group(2)), length - 1);
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] content = new byte[(int) (to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(content);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		exchange.getResponseBody().write(content);
	}

	static synchronized List<String> keep(String name, String line) throws IOException {
		Files.write(new File(dir, name).toPath(), Collections.singletonList(line), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return kept(name);
	}

	static Map<String, String> parseForm(String form) throws IOException {
		return parseForm(form, "UTF-8");
	}

	static Map<String, String> parseForm(String form, String charset) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return fields;
	}

	static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
