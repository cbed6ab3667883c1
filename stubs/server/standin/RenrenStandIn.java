/*
 * Stand-in for Renren's servers (graph.renren.com, api.renren.com), which cannot be reached from
 * here; not part of the app. StandInServer registers it on both its listeners. It holds one app,
 * the app's placeholder key and secret, and one local account, with two albums (the avatar album
 * and a mobile album), and keeps under target/standin/:
 *   renren-tokens.log - the tokens it hands out;
 *   renren/<aid>/ - the photos uploaded to each album.
 * /oauth/authorize - the sign-in page: for the app's key and response_type=token it signs the local
 *     account in and redirects to redirect_uri with #access_token=...&expires_in=...&scope=...
 * /restserver.do - the REST calls, a multipart post with method, access_token, ... and sig, the MD5
 *     of the sorted name=value pairs followed by the app's secret. A wrong sig gets error_code 104, a
 *     token it did not hand out 2002. users.getInfo answers the token's user; photos.getAlbums the
 *     albums of uid with the photos each holds; photos.upload keeps the file part "upload" in album
 *     aid (the mobile album when none is given) and answers its pid, or error_code 1 for an unknown
 *     album.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RenrenStandIn {
	static final String API_KEY = "YOUR_RENREN_API_KEY";
	static final String SECRET = "YOUR_RENREN_APP_SECRET";
	static final int UID = 100001;
	static final String NAME = "Stand-in user";
	static final String[] ALBUMS = { "头像相册", "手机相册" };
	/** The mobile album's aid; an album's aid is its index in ALBUMS plus one. */
	static final int MOBILE_ALBUM = 2;

	static void register(HttpServer server) {
		server.createContext("/oauth/authorize", StandInServer.handler(RenrenStandIn::authorize));
		server.createContext("/restserver.do", StandInServer.handler(RenrenStandIn::rest));
	}

	/** The folder of album aid's photos. */
	public static File album(int aid) {
		return new File(StandInServer.dir, "renren/" + aid);
	}

	private static void authorize(HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> query = StandInServer.parseForm(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
		if (!API_KEY.equals(query.get("client_id")) || !"token".equals(query.get("response_type"))
				|| query.get("redirect_uri") == null) {
			StandInServer.answer(exchange, 400, "invalid_request");
			return;
		}
		String token = UID + "-" + UUID.randomUUID().toString().replace("-", "");
		StandInServer.keep("renren-tokens.log", token);
		exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "#access_token=" + token
				+ "&expires_in=2592000&scope=" + URLEncoder.encode(String.valueOf(query.get("scope")), "UTF-8"));
		// Redirects at once without showing a sign-in page, unlike Renren's authorize page, where
		// the user signs in first.
		exchange.sendResponseHeaders(302, -1);
	}

	private static void rest(HttpExchange exchange, byte[] body) throws IOException {
		Map<String, String> fileNames = new HashMap<String, String>();
		Map<String, String> parts = StandInServer.parts(exchange, body, fileNames);
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> part : parts.entrySet()) {
			if (!fileNames.containsKey(part.getKey()) && !"sig".equals(part.getKey())) {
				pairs.add(part.getKey() + "=" + part.getValue());
			}
		}
		Collections.sort(pairs);
		String method = parts.get("method");
		String answer;
		if (!md5(String.join("", pairs) + SECRET).equals(parts.get("sig"))) {
			answer = error(104, "Incorrect signature");
		} else if (!StandInServer.kept("renren-tokens.log").contains(parts.get("access_token"))) {
			answer = error(2002, "Invalid access_token");
		} else if ("users.getInfo".equals(method)) {
			answer = "[{\"uid\":" + UID + ",\"name\":\"" + NAME + "\"}]";
		} else if ("photos.getAlbums".equals(method)) {
			StringBuilder albums = new StringBuilder();
			for (int aid = 1; aid <= ALBUMS.length && String.valueOf(UID).equals(parts.get("uid")); aid++) {
				String[] photos = album(aid).list();
				albums.append(aid > 1 ? "," : "").append("{\"aid\":").append(aid).append(",\"uid\":").append(UID)
						.append(",\"name\":\"").append(ALBUMS[aid - 1]).append("\",\"size\":")
						.append(photos == null ? 0 : photos.length).append('}');
			}
			answer = "[" + albums + "]";
		} else if ("photos.upload".equals(method)) {
			answer = upload(parts, fileNames.get("upload"));
		} else {
			answer = error(3, "Unknown method " + method);
		}
		System.out.println("Stand-in: Renren " + method + " answered " + answer);
		StandInServer.answer(exchange, 200, answer);
	}

	private static String upload(Map<String, String> parts, String fileName) throws IOException {
		int aid = parts.containsKey("aid") ? Integer.parseInt(parts.get("aid")) : MOBILE_ALBUM;
		if (aid < 1 || aid > ALBUMS.length) {
			return error(1, "No such album " + aid);
		}
		if (fileName == null) {
			return error(300, "No photo sent");
		}
		File album = album(aid);
		album.mkdirs();
		long pid = System.nanoTime();
		File photo = new File(album, pid + "-" + new File(fileName).getName());
		Files.write(photo.toPath(), parts.get("upload").getBytes(StandardCharsets.ISO_8859_1));
		System.out.println("Stand-in: kept Renren photo " + photo.getName() + " in " + ALBUMS[aid - 1] + " (" + photo.length() + " bytes)");
		return "{\"pid\":" + pid + ",\"aid\":" + aid + ",\"uid\":" + UID + "}";
	}

	private static String error(int code, String message) {
		return "{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}";
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
