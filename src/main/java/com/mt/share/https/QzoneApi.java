/*
 * Talks to the Qzone open API: builds the authorization URL, exchanges an access token for an
 * openid, then fetches the nickname and album list and uploads photos. Network methods return "OK"
 * or a user-facing message instead of throwing, catching every exception and mapping it to a
 * prefixed code. Login state lives in the static session, shared by all instances, and is mirrored
 * into AccountPrefs so fetchAlbumList can restore it. uploadPic and fetchUserInfo read the session
 * as is, so fetchOpenid has to succeed first.
 */
package com.mt.share.https;

import android.content.Context;

import com.mt.network.HttpRequester;
import com.mt.share.Parameter;
import com.mt.tools.Logger;
import com.mt.util.share.managers.AccountPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QzoneApi {
	/**
	 * Used only to create the AccountPrefs store on demand.
	 */
	Context context;

	static String authorizeUrl = "https://graph.qq.com/oauth2.0/authorize";
	static String meUrl = "https://graph.qq.com/oauth2.0/me";
	static String userInfoUrl = "https://openmobile.qq.com/user/get_simple_userinfo";
	static String albumListUrl = "https://graph.qq.com/photo/list_album";
	static String addAlbumUrl = "https://graph.qq.com/photo/add_album";
	static String uploadPicUrl = "https://graph.qq.com/photo/upload_pic";
	/**
	 * Static, so a token set through one instance is visible to every other instance.
	 */
	public static QzoneSession session = new QzoneSession();
	/**
	 * Created lazily by whichever method first needs to save, read or clear stored credentials.
	 */
	AccountPrefs shareStore;
	private String defaultAlbumName = "手机相册";
	/**
	 * Joined directly to short codes such as "B01" or "C" plus ret to form the returned message.
	 */
	private String retryMessagePrefix;

	public QzoneApi(Context ctx) {
		context = ctx;
		retryMessagePrefix = "请重试,错误代码：";
	}

	/**
	 * 获取空间认证的url地址
	 */
	public String getAuthorizeUrl() {
		ArrayList<Parameter> params = new ArrayList<Parameter>();
		// The implicit grant returns the token on the redirect URL, where
		// ParamUtil.extractAccessToken can read the access_token parameter.
		params.add(new Parameter("response_type", "token"));
		params.add(new Parameter("client_id", "YOUR_QQ_APP_ID"));
		params.add(new Parameter("redirect_uri", "http://photo-share.example/1/getIP.php"));
		/**
		 * get_simple_userinfo--获取用户信息 list_album--获取用户相册信息 upload_pic--上传图片
		 * set_user_face--更新头像 get_info--获取用户详细信息
		 */
		params.add(new Parameter("scope",
				"get_simple_userinfo,list_album,upload_pic,add_pic_t,set_user_face,get_info"));
		params.add(new Parameter("display", "mobile"));

		// The list is non-empty, so buildQuery's empty-list throw cannot fire here.
		String queryStr = ParamUtil.buildQuery(params);
		return authorizeUrl + "?" + queryStr;
	}

	/**
	 * 从认证url中可获取access_token和openid ,该处通过access_token获取openid
	 */
	public String fetchOpenid(String access_token) {
		try {
			// Returns before any request, leaving the session untouched.
			if (access_token == null || "".equalsIgnoreCase(access_token)) {
				return retryMessagePrefix + "B01";
			}
			ArrayList<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("access_token", access_token));
			String queryStr = ParamUtil.buildQuery(params);
			String result = HttpRequester.getInstance().httpGet(
					meUrl + "?" + queryStr).getText();
			Logger.log("Qzone", "getOpenid response.getResponseAsString="
					+ result);
			// Null, empty and the literal "error" body all give B011 without any attempt to parse.
			if (result == null || result.equalsIgnoreCase("")
					|| "error".equals(result)) {
				return "请稍后再试(B011)"; // 返回error：解析不成功
			}

			// Keeps only the JSON object: for "callback( {"openid":"X"} );" this yields
			// {"openid":"X"}. With no braces, indexOf gives -1, substring throws and the catch
			// returns ExB01.
			result = result.substring(result.indexOf("{"),
					result.lastIndexOf("}") + 1);
			// 这里直接对json字符串进行分析：通过openid给键值
			JSONObject json = new JSONObject(result);
			// getString throws if the key is absent, which lands in ExB01; B02 covers only an
			// empty openid.
			String openid = json.getString("openid");
			if (openid == null || "".equals(openid)) {
				return retryMessagePrefix + "B02";
			}

			Logger.log("Qzone", "getOpenid openid=" + openid);
			// Session and AccountPrefs are written only after a non-empty openid is in hand, so a
			// failed lookup leaves any earlier login in place.
			session.openid = openid;

			session.accessToken = access_token;

			if (shareStore == null)
				shareStore = new AccountPrefs(context);
			// Persisting token and openid lets fetchAlbumList rebuild the session later.
			shareStore.saveToken("Qzone", access_token);
			shareStore.saveOpenId("Qzone", openid);
			return "OK";
		} catch (Exception e) {
			Logger.logException(e);
			Logger.log("Qzone", "ExB01=" + e.getClass().getName() + " "
					+ e.getMessage());
			return retryMessagePrefix + "ExB01";
		}
	}

	/**
	 * 对错误代码进行描述
	 */
	public String describeErrorCode(String messagePrefix, String rawError) {
		// 各种错误在这里加入
		String errorMessage = messagePrefix + " ";
		// A non-numeric code is echoed after the prefix: ("Failed:", "timeout") gives "Failed:
		// timeout".
		int rc = -1;
		try {
			rc = Integer.parseInt(rawError);
		} catch (NumberFormatException ne) {
			Logger.logException(ne);
			return errorMessage + rawError;
		}

		// Numeric codes map to fixed texts: "100014" appends the token-expired text, while any
		// number outside 100000 to 100031 falls to the unknown-error default.
		switch (rc) {
		case 100000:// 100000 缺少或错误response_type
			errorMessage += "缺少或错误response_type";
			break;
		case 100001:// 100001 缺少参数client_id
			errorMessage += "缺少参数client_id";
			break;
		case 100002:// 100002 缺少参数client_secret
			errorMessage += "缺少参数client_secret";
			break;
		case 100003:// 100003 http head中缺少Authorization
			errorMessage += "http head中缺少Authorization";
			break;
		case 100004:// 100004 缺少或错误grant_type
			errorMessage += "缺少或错误grant_type";
			break;
		case 100005:// 100005 缺少code参数
			errorMessage += "缺少code参数";
			break;
		case 100006:// 100006 缺少refresh token
			errorMessage += "缺少refresh token";
			break;
		case 100007:// 100007 缺少access token
			errorMessage += "缺少access token";
			break;
		case 100008:// 100008 该appid不存在
			errorMessage += "该appid不存在";
			break;
		case 100009:// 100009 appkey(client_secret) 不合法
			errorMessage += "appkey(client_secret) 不合法";
			break;
		case 100010:// 100010 回调地址不合法
			errorMessage += "回调地址不合法";
			break;
		case 100011:// 100011 APP不处于上线状态
			errorMessage += "APP不处于上线状态";
			break;
		case 100012:// 100012 非post方式
			errorMessage += "非post方式";
			break;
		case 100013:// 100013 access token不合法
			errorMessage += "access token不合法";
			break;
		case 100014:// 100014 access token过期
			errorMessage += "access token过期";
			break;
		case 100015:// 100015 access token废除
			errorMessage += "access token废除";
			break;
		case 100016:// 100016 access token验证失败，其它原因
			errorMessage += "access token验证失败，其它原因";
			break;
		case 100017:// 100017 获取appid失败
			errorMessage += "获取appid失败";
			break;
		case 100018:// 100018 获取code值失败
			errorMessage += "获取code值失败";
			break;
		case 100019:// 100019 用code换取access token值失败
			errorMessage += "用code换取access token值失败";
			break;
		case 100020:// 100020 code被重复使用了
			errorMessage += "code被重复使用了";
			break;
		case 100021:// 100021 获取access token值失败
			errorMessage += "获取access token值失败";
			break;
		case 100022:// 100022 获取refresh token值失败
			errorMessage += "获取refresh token值失败";
			break;
		case 100023:// 100023 获取app具有的权限列表失败
			errorMessage += "获取app具有的权限列表失败";
			break;
		case 100024:// 100024 获取uin对某appid的权限列表失败
			errorMessage += "获取uin对某appid的权限列表失败";
			break;
		case 100025:// 100025 获取全量api信息、全量分组信息
			errorMessage += "获取全量api信息、全量分组信息";
			break;
		case 100026:// 100026 设置用户对某app授权api列表失败
			errorMessage += "设置用户对某app授权api列表失败";
			break;
		case 100027:// 100027 设置用户对某app授权时间失败
			errorMessage += "设置用户对某app授权时间失败";
			break;
		case 100028:// 100028 丢失了which的参数
			errorMessage += "丢失了which的参数";
			break;
		case 100029:// 100029 错误的http请求
			errorMessage += "错误的http请求";
			break;
		case 100030:// 100030 用户未授权
			errorMessage += "用户未授权";
			break;
		case 100031:// 100031 第三方app没有该api权限
			errorMessage += "第三方app没有该api权限";
			break;
		default:
			errorMessage += "未知错误";
		}
		return errorMessage;
	}

	/**
	 * 上传照片到空间相册
	 * 
	 * @return 成功返回OK，否则返回错误信息
	 */

	public String uploadPic(String photodesc, String picPath, String title,
			String albumid, String x, String y) {
		try {
			Logger.log("Qzone", "QzoneInterface->uploadPic photodesc="
					+ photodesc + "\n\t picPath=" + picPath + "\t title="
					+ title + "\n\t albumid=" + albumid + "\t x=" + x + " y="
					+ y);
			// Unlike fetchAlbumList, this never restores credentials from AccountPrefs, so an
			// empty session fails with G01 or G02.
			String accessToken = session.accessToken;
			if (accessToken == null || "".equals(accessToken)) {
				Logger.log("Qzone", "accessToken is null");
				return "请重试,错误代码：G01";
			}
			String mOpenid = session.openid;
			if (mOpenid == null || mOpenid.equals("")) {
				Logger.log("Qzone", "mOpenid is null");
				return "请重试,错误代码：G02";
			}
			ArrayList<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("oauth_consumer_key",
					"YOUR_QQ_APP_ID"));
			params.add(new Parameter("access_token", accessToken));
			params.add(new Parameter("openid", mOpenid));
			params.add(new Parameter("photodesc", photodesc));
			params.add(new Parameter("title", title));
			if (albumid != null && !"".equals(albumid)) {
				params.add(new Parameter("albumid", albumid));
			}
			// x and y go out only as a pair; if either is null or empty, neither is sent.
			if (x != null && !"".equals(x) && y != null && !"".equals(y)) {
				params.add(new Parameter("x", x));
				params.add(new Parameter("y", y));
			}
			params.add(new Parameter("format", "json"));
			HttpsUploader httpUploader = new HttpsUploader();
			// The returned string is read as the service's code: "0" means success, "3801" gets
			// its own message, and anything else goes through describeErrorCode.
			String response = httpUploader.postMultipartFile(uploadPicUrl,
					picPath, params);
			if (response.equals("0"))
				return "OK";
			else if (response.equals("3801")) {
				return "发送失败，该相册不存在";
			} else {
				return describeErrorCode(
						"上传图片失败，请重试或在设置中重新登录，错误原因：", response);
			}
		} catch (Exception e) {
			// Any exception, including a null response reaching equals above, becomes the generic
			// network message.
			Logger.logException(e);
			return "网络不稳定，请稍后再试。";
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 成功返回OK，否则返回错误信息
	 */
	public String fetchUserInfo() {
		try {
			ArrayList<Parameter> params = new ArrayList<Parameter>();
			// Uses whatever fetchOpenid left in the session; it is not reloaded from AccountPrefs
			// here.
			params.add(new Parameter("access_token", session.accessToken));
			params.add(new Parameter("oauth_consumer_key",
					"YOUR_QQ_APP_ID"));
			params.add(new Parameter("openid", session.openid));
			params.add(new Parameter("format", "json"));
			String queryStr = ParamUtil.buildQuery(params);
			String result = HttpRequester.getInstance().httpGet(
					userInfoUrl + "?" + queryStr).getText();
			Logger.log("Qzone", "getUserInfo response.getResponseAsString="
					+ result + "###");

			JSONObject json = new JSONObject(result);
			String ret = json.getString("ret");
			// Any ret other than "0" is a failure, compared as a string. Permission code 100030
			// and token codes 100013 to 100015 clear the stored Qzone login before returning;
			// other codes become the prefix plus "C", e.g. "C100031".
			if (!"0".equalsIgnoreCase(ret)) {
				if (shareStore == null)
					shareStore = new AccountPrefs(context);
				// 需要额外处理的错误
				if (ret.equals("100030")) {
					shareStore.clearOpenAuth("Qzone");
					return "未获得足够权限";
				}
				if (ret.equals("100013") || ret.equals("100014")
						|| ret.equals("100015")) {
					shareStore.clearOpenAuth("Qzone");
					return "请重新登录";
				}
				else
					return retryMessagePrefix + "C" + ret;
			}
			String name = json.getString("nickname");
			if (name == null)
				return retryMessagePrefix + "C01";
			// The nickname is cached in the session and persisted only after a successful ret.
			session.nickname = name;
			Logger.log("Qzone", "mName=" + session.nickname);
			if (shareStore == null)
				shareStore = new AccountPrefs(context);
			shareStore.saveUserName("Qzone", name);
			return "OK";
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("Qzone", "ExC01=" + e.getClass().getName() + " "
					+ e.getMessage());
			return retryMessagePrefix + "ExC01";
		}
	}

	/**
	 * Decodes only these six entities; any other entity is left as is.
	 */
	String unescapeHtml(String text) {
		String unescaped = text;
		unescaped = unescaped.replace("&#39;", "'");
		unescaped = unescaped.replace("&quot;", "\"");
		unescaped = unescaped.replace("&#37;", "%");
		unescaped = unescaped.replace("&lt;", "<");
		unescaped = unescaped.replace("&gt;", ">");
		// &amp; is replaced last so "&amp;lt;" becomes "&lt;" and not "<"; placing it earlier
		// would decode it twice.
		unescaped = unescaped.replace("&amp;", "&");
		return unescaped;
	}

	/**
	 * 获取相册列表
	 */
	public String fetchAlbumList() {
		String ret="";
		try {
			// Falls back to AccountPrefs only when the session lacks a token or openid; the
			// restored values stay in the static session for later calls.
			if (session.accessToken == null || session.accessToken.equals("")
					|| session.openid == null || session.openid.equals("")) {
				if (shareStore == null)
					shareStore = new AccountPrefs(context);
				session.accessToken = shareStore.getToken("Qzone");
				session.openid = shareStore.getOpenId("Qzone");
				// Still empty after restoring means no saved login, so D01 is returned without a
				// request.
				if (session.accessToken == null
						|| session.accessToken.equals("")
						|| session.openid == null || session.openid.equals("")) {
					Logger.log("Qzone", "get album failed:access_token is empty");
					return retryMessagePrefix + "D01";
				}
			}
			ArrayList<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("access_token", session.accessToken));
			params.add(new Parameter("oauth_consumer_key",
					"YOUR_QQ_APP_ID"));
			params.add(new Parameter("openid", session.openid));
			params.add(new Parameter("format", "json"));
			String queryStr = ParamUtil.buildQuery(params);
			String result = HttpRequester.getInstance().httpGet(
					albumListUrl + "?" + queryStr).getText();
			Logger.log("Qzone", "getAlbumsInfo response.getResponseAsString="
					+ result);
			// Anything not starting with '{', including null, is rejected as the prefix plus "D"
			// before JSON parsing.
			if (result == null || !result.startsWith("{")) {
				return retryMessagePrefix + "D";
			}

			JSONObject json = new JSONObject(result);
			String jsonreturn = json.getString("ret");
			if (jsonreturn.equalsIgnoreCase("0")) {
				// albumnum drives the loop, so an album array shorter than that count throws and
				// returns ExD01; albums is replaced on every successful call, even when the count
				// is zero.
				session.albumCount = json.getInt("albumnum");
				session.albums = new ArrayList(session.albumCount);
				if (session.albumCount != 0) {
					JSONArray albumInfos = json.getJSONArray("album");
					for (int i = 0; i < session.albumCount; i++) {
						QzoneAlbum ab = new QzoneAlbum();
						ab.albumId = albumInfos.getJSONObject(i).getString(
								"albumid");
						ab.classId = albumInfos.getJSONObject(i)
								.getLong("classid");
						ab.desc = albumInfos.getJSONObject(i).getString("desc");
						// Only the name passes through unescapeHtml.
						ab.name = unescapeHtml(albumInfos.getJSONObject(i)
								.getString("name"));
						ab.picCount = albumInfos.getJSONObject(i).getLong(
								"picnum");
						session.albums.add(ab);
					}
				}
				ret = "OK";
			} else {
				Logger.log("Qzone", "ret=" + jsonreturn + " "
						+ jsonreturn.equals("100030"));
				if (shareStore == null)
					shareStore = new AccountPrefs(context);
				// Same special codes as fetchUserInfo, but other failures get a longer message
				// with a "D" code.
				if (jsonreturn.equals("100030")) {
					shareStore.clearOpenAuth("Qzone");
					return "未获得足够权限";
				} else if (jsonreturn.equals("100013")
						|| jsonreturn.equals("100014")
						|| jsonreturn.equals("100015")) {
					shareStore.clearOpenAuth("Qzone");
					return "请重新登录";
				} else {
					return "请重试或者在\"设置\"中重新登录,错误代码：D" + jsonreturn;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("Qzone", "ExD01=" + e.getClass().getName() + " "
					+ e.getMessage());
			return retryMessagePrefix + "ExD01";
		}
		// Only the success path reaches here, with ret set to "OK".
		return ret;
	}

	public String loginAndFetchUserInfo(String access_token) {
		String rc;
		rc = fetchOpenid(access_token);
		// == works because both callees return the literal "OK", which is interned; fetchUserInfo
		// is skipped when fetchOpenid fails, and the first non-OK message is returned unchanged.
		if ("OK" == rc) {
			rc = fetchUserInfo();
			if ("OK" == rc) {
				return "OK";
			} else {
				return rc;
			}
		} else {
			return rc;
		}
	}

}
