/*
 * Stand-in for the QQ servers (graph.qq.com, openmobile.qq.com), which cannot be reached from here;
 * not part of the app. StandInServer registers it. A token is valid as the QQ SDK's stand-in
 * (stubs/sdk/com/tencent/tauth/Tencent.java) makes it: 32 hex digits, the first 8 its expiry in
 * seconds since 1970; its account's open id is the token's MD5 in hex. An unknown token gets ret
 * 100013, an expired one 100014, an open id not of the token 100016. What it receives it keeps under
 * target/standin/qq/<openid>/: the album pictures in albums/<albumid>/ (each account has the album
 * "mobile", 手机相册, and any album folder put there), the pictures posted with a text in posted/
 * (the texts in posts.log), the face as face-<file name>. Calls:
 *   /oauth2.0/me - the token's open id, as callback( {"openid":...} );
 *   /user/get_simple_userinfo - the nickname, "QQ" and the open id's first 6 digits;
 *   /photo/list_album - the account's albums; /photo/upload_pic - a picture into an album (an
 *       unknown album gets ret 3801); /t/add_pic_t - a picture posted with a text;
 *   /user/set_user_face - the user's face.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QqStandIn {
	static final File dir = new File(StandInServer.dir, "qq");

	public static void register(HttpServer server) {
		server.createContext("/oauth2.0/me", StandInServer.handler(QqStandIn::me));
		for (String call : new String[] { "/user/get_simple_userinfo", "/photo/list_album", "/photo/upload_pic",
				"/t/add_pic_t", "/user/set_user_face" }) {
			server.createContext(call, StandInServer.handler(QqStandIn::call));
		}
	}

	/** The open id of a token, or "" for a token that is not of the stand-in's form. */
	public static String openid(String token) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(token.getBytes(StandardCharsets.UTF_8));
			return token.matches("[0-9A-F]{32}") ? String.format("%032X", new BigInteger(1, md5)) : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** 0 for a valid token (of the open id, when one is given), else the code of what is wrong. */
	static int check(String token, String openid) {
		if (token == null || openid(token).isEmpty()) {
			return 100013;
		}
		if (Long.parseLong(token.substring(0, 8), 16) < System.currentTimeMillis() / 1000) {
			return 100014;
		}
		return openid == null || openid.equals(openid(token)) ? 0 : 100016;
	}

	private static void me(HttpExchange exchange, byte[] body) throws Exception {
		String token = fields(exchange, body, null).get("access_token");
		int ret = check(token, null);
		JSONObject answer = ret == 0 ? new JSONObject().put("openid", openid(token))
				: new JSONObject().put("error", ret).put("error_description", "token");
		// Answers only the open id; graph.qq.com's answer also carries the client_id.
		StandInServer.answer(exchange, 200, "callback( " + answer + " );");
	}

	private static void call(HttpExchange exchange, byte[] body) throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		Map<String, String> fields = fields(exchange, body, files);
		String openid = fields.get("openid");
		int ret = check(fields.get("access_token"), openid);
		JSONObject answer = new JSONObject().put("ret", ret).put("msg", ret == 0 ? "" : "token");
		if (ret == 0) {
			File account = new File(dir, openid);
			File albums = new File(account, "albums");
			new File(albums, "mobile").mkdirs();
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("get_simple_userinfo")) {
				// Only the nickname; QQ's get_simple_userinfo also answers the avatar URLs
				// (figureurl...) and gender.
				answer.put("nickname", "QQ" + openid.substring(0, 6));
			} else if (path.endsWith("list_album")) {
				JSONArray list = new JSONArray();
				String[] ids = albums.list();
				Arrays.sort(ids);
				for (String id : ids) {
					list.put(new JSONObject().put("albumid", id).put("classid", 0).put("desc", "")
							.put("name", "mobile".equals(id) ? "手机相册" : id)
							.put("picnum", new File(albums, id).list().length));
				}
				answer.put("albumnum", list.length()).put("album", list);
			} else if (path.endsWith("upload_pic")) {
				String album = fields.containsKey("albumid") ? fields.get("albumid") : "mobile";
				if (!new File(albums, album).isDirectory()) {
					answer.put("ret", 3801).put("msg", "no album " + album);
				} else {
					answer.put("albumid", album).put("lloc", keep(new File(albums, album), "", fields, files, "picture"));
				}
			} else if (path.endsWith("add_pic_t")) {
				String name = keep(new File(account, "posted"), "", fields, files, "pic");
				StandInServer.keep("qq/" + openid + "/posts.log", name + " " + fields.get("content"));
				answer.put("data", new JSONObject().put("id", name));
			} else {
				keep(account, "face-", fields, files, "picture");
			}
		}
		StandInServer.answer(exchange, 200, answer.toString());
	}

	/** Keeps the file part of that name in folder and answers the kept file's name. */
	private static String keep(File folder, String prefix, Map<String, String> fields, Map<String, String> files,
			String part) throws IOException {
		folder.mkdirs();
		File file = new File(folder, prefix + (prefix.isEmpty() ? System.nanoTime() + "-" : "")
				+ new File(files.get(part)).getName());
		Files.write(file.toPath(), fields.get(part).getBytes(StandardCharsets.ISO_8859_1));
		System.out.println("Stand-in: kept QQ picture " + file + " (" + file.length() + " bytes)");
		return file.getName();
	}

	/**
	 * The fields of the query, of a form post and of a multipart post; a file part stays as
	 * ISO-8859-1 text (each byte one char) and its file name goes into files.
	 */
	private static Map<String, String> fields(HttpExchange exchange, byte[] body, Map<String, String> files)
			throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		fields.putAll(StandInServer.parseForm(query == null ? "" : query));
		Map<String, String> parts = StandInServer.parts(exchange, body, files);
		fields.putAll(parts.isEmpty() ? StandInServer.parseForm(new String(body, StandardCharsets.UTF_8)) : parts);
		return fields;
	}
}
