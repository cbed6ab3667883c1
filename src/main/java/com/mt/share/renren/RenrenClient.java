/*
 * Client for a REST photo API: it builds the login URL, then signs and posts calls for the user's
 * profile, album list and photo upload, turning each JSON reply into a result string. All
 * instances share the static session: fetchUserInfo expects session.accessToken already set, fills
 * the user id and name and saves them to AccountPrefs; fetchAlbums reloads them from there when
 * the session is empty; uploadPhoto sends the token. Calls return RESULT_SUCCESS or a user-facing
 * message, RESULT_EXCEPTION on any exception, and clear stored authorisation when the server
 * reports an invalid session.
 */
package com.mt.share.renren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mt.mtgif.RenrenWebViewActivity;
import com.mt.share.Parameter;
import com.mt.tools.HttpClient;
import com.mt.tools.JsonParser;
import com.mt.tools.Logger;
import com.mt.tools.StringUtils;
import com.mt.util.share.managers.AccountPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenrenClient {
	String appId = "YOUR_RENREN_API_KEY";
	String appSecret = "YOUR_RENREN_APP_SECRET";
	String redirectUri = "http://graph.renren.com/oauth/login_success.html";
	String scope = "read_user_album photo_upload";
	String apiUrl = "http://api.renren.com/restserver.do";
	String authorizeUrl = "https://graph.renren.com/oauth/authorize";
	String sessionKeyUrl = "https://graph.renren.com/renren_api/session_key";
	/**
	 * Static, so every client in the process reads and writes the same session.
	 */
	public static RenrenSession session = new RenrenSession();

	/**
	 * Overwritten by every API call; holds the most recent reply.
	 */
	HttpResult lastResponse = null;
	public String logTag = "renren";
	public String RESULT_SUCCESS = "success";
	public String RESULT_EXCEPTION = "exception";
	private Context context;
	public static String PLATFORM_KEY = "renren";
	AccountPrefs sessionManager;
	HttpClient httpRequester;
	private JsonParser responseParser;

	public RenrenClient(Context context) {
		this.context = context;
	}

	/**
	 * Created on first use and reused for the rest of this client's life; the two getters below
	 * work the same way.
	 */
	private AccountPrefs getSessionManager() {
		if (sessionManager == null) {
			sessionManager = new AccountPrefs(context);
		}
		return sessionManager;
	}

	private HttpClient getHttpRequester() {
		if (httpRequester == null) {
			httpRequester = new HttpClient();
		}
		return httpRequester;
	}

	private JsonParser getResponseParser() {
		if (responseParser == null) {
			responseParser = new JsonParser();
		}
		return responseParser;
	}

	/**
	 * Sorts the key=value strings as whole strings, joins them with no separator, appends the
	 * secret and returns the MD5 as lower-case hex, or null if MD5 is unavailable. Callers sign
	 * before adding sig, so sig never signs itself; for {v=1.0, format=JSON} the hashed text is
	 * format=JSONv=1.0 followed by the secret.
	 */
	private String signRequest(Bundle parameters, String secret) {

		List<String> pairs = toParamList(parameters);
		Collections.sort(pairs);

		StringBuffer sb = new StringBuffer();
		for (String kv : pairs) {
			sb.append(kv);
		}

		sb.append(secret);
		String result = null;

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuffer hex = new StringBuffer();
			try {
				for (byte b : digest.digest(sb.toString().getBytes("UTF-8"))) {
					// High nibble then low nibble, so each byte gives exactly two digits: byte
					// 0xAB gives a then b, and 0x0A gives 0 then a.
					hex.append(Integer.toHexString((b & 0xF0) >>> 4));
					hex.append(Integer.toHexString(b & 0x0F));
				}
			} catch (UnsupportedEncodingException e) {
				for (byte b : digest.digest(sb.toString().getBytes())) {
					hex.append(Integer.toHexString((b & 0xF0) >>> 4));
					hex.append(Integer.toHexString(b & 0x0F));
				}
			}
			logLong("getSignature=" + hex.toString());
			result = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.logException(e);
		}

		return result;
	}

	/**
	 * Order follows the Bundle's key set, which is why signRequest sorts the result.
	 */
	private List<String> toParamList(Bundle params) {
		List<String> list = new ArrayList<String>();
		for (String key : params.keySet()) {
			list.add(key + "=" + params.getString(key));
		}

		return list;
	}

	/**
	 * Requests response_type=token, under which OAuth returns the token in the fragment of the
	 * redirect URL, the part that extractUrlParam reads.
	 */
	public String getAuthUrl() {
		ArrayList params = new ArrayList();
		params.add( new Parameter("client_id", appId));
		params.add(new Parameter("response_type", "token"));		
		params.add(new Parameter("redirect_uri", redirectUri));
		params.add(new Parameter("scope", scope));
		params.add(new Parameter("state", "true"));
		params.add(new Parameter("display", "touch"));
		params.add(new Parameter("x_renew", "true"));
		String param = com.mt.share.tencent.QueryEncoder.encode(params);
		return authorizeUrl + "?" + param;
	}

	/**
	 * Signs the API parameters first, then reads the whole image into memory and posts it as the
	 * multipart field upload. A 200 reply with pid means success; an error_code reply clears
	 * stored auth for session codes, maps code 1 to an album-missing message and others to the
	 * server's error_msg; any other 200 body is returned raw, and a non-200 status gives a
	 * connection-failure message.
	 */
	public String uploadPhoto(String note,int albumId,String fileName,String imagePath) {
		String result="";
		try{
			Bundle params = new Bundle();
			params.putString("method", "photos.upload");
			params.putString("v", "1.0");
			params.putString("access_token", session.accessToken);
			params.putString("caption", note);

			// A zero or negative albumId leaves aid out of both the request and the signature.
			if (albumId > 0) {
				params.putString("aid", "" + albumId); // aid为可选参数
			}
			params.putString("format", "JSON");
			String signature =signRequest(params, appSecret);
			params.putString("sig", signature);
			
			File f = new File(imagePath);
			if(f==null||!f.exists()){
				result="图片不存在";
				return result;
			}
			FileInputStream fStream = new FileInputStream(imagePath);
			byte[] imgByteArray;
			try {
				int bufferSize = fStream.available();
				imgByteArray = new byte[bufferSize];
				fStream.read(imgByteArray, 0, bufferSize);
			} finally {
				fStream.close();
			}
		
			String mimeType = getHttpRequester().getMimeType(f);
			lastResponse = getHttpRequester().postMultipart(apiUrl, params, "upload", fileName,mimeType,imgByteArray);
			
			logLong("upload response=" + lastResponse);
			if(lastResponse.statusCode == 200){
				Map map = new HashMap();
				getResponseParser().parseJsonObjectToMap(map, lastResponse.responseContent);
				if (map.containsKey("pid") ) {
					result = RESULT_SUCCESS;
				}
				else if(map.containsKey("error_code")&&map.containsKey("error_msg")){
					// The parser must yield an Integer here; any other type throws
					// ClassCastException, which the outer catch turns into RESULT_EXCEPTION.
					lastResponse.errorCode = (Integer)map.get("error_code");
					lastResponse.errorMessage = (String)map.get("error_msg");
					if (isSessionInvalid(lastResponse.errorCode)) {
						this.getSessionManager().clearUserAuth();
						result = "授权失效，请重新登录";
					}
					else if (lastResponse.errorCode == 1) {
						result = "发送失败，该相册不存在"; 
					}
					else {
						result = lastResponse.errorMessage; 
					}
					
				}
				else{
					result=lastResponse.responseContent;
				}
			}
			else{
				result="连接服务器失败";
			}
		}
		catch (Exception e){
			Logger.logException(e);
			result=RESULT_EXCEPTION;
		}
		return result;
	}
	
	/**
	 * A JSON array replaces the contents of session.albums with every album that has a non-empty
	 * name other than the one excluded below; a JSON object is read as an error; any other body
	 * returns the HTTP response message. If the parser fails, its own result string is returned as
	 * is.
	 */
	String parseAlbumList(HttpResult result){
		String res = "";
		String content=result.responseContent;
		if (getResponseParser().isJsonArray(content)) {
			List listJson = new ArrayList();
			res = getResponseParser().parseJsonArrayToList(listJson, content);
			if (RESULT_SUCCESS.equals(res)) {
				// The existing list is cleared rather than replaced, so references to it elsewhere
				// see the new albums.
				if (session.albums == null) {
					session.albums = new ArrayList<AlbumInfo>();
				} else {
					session.albums.clear();
				}
				Map map;
				AlbumInfo albumInfo;
				for(int i=0;i<listJson.size();i++){
					albumInfo=new AlbumInfo();
					map =(Map)listJson.get(i);
					albumInfo.albumName=(String)map.get("name");
					albumInfo.albumId=(Integer)map.get("aid");
					//不存储头像相册
					if(TextUtils.isEmpty(albumInfo.albumName)||"头像相册".equals(albumInfo.albumName)){
						continue;
					}
					session.albums.add(albumInfo);
				}
				logLong(session.albums.toString());
				res = RESULT_SUCCESS;
			}
		}
		else if (getResponseParser().isJsonObject(content)) {
			Map map = new HashMap();
			res = getResponseParser().parseJsonObjectToMap(map, content);
			if (RESULT_SUCCESS.equals(res)) {
				if (map.containsKey("error_code") && isSessionInvalid((Integer)map.get("error_code"))) {
					this.getSessionManager().clearUserAuth();
					res = "授权码失效，请重新登录";
				}
				else if(map.containsKey("error_msg")){
					res = (String)map.get("error_msg");
				}
				else {
					res = "获取相册名失败，未知错误";
				}
			}
		}
		else {
			res = result.responseMessage;
		}
		return res;
	}

	/**
	 * These are error codes from the reply body, not the HTTP status, so code 200 here means a
	 * failed call.
	 */
	boolean isSessionInvalid(int errorCode) {
		
		// 200、2001、2002 表示授权无效，需要重新登录
		
		return (errorCode == 200 || errorCode == 2001 || errorCode == 2002);
	}

	/**
	 * Parsed fields go into lastResponse's extras map; only a reply with both uid and name fills
	 * the session and saves token, uid and name under PLATFORM_KEY. If parsing fails, the parser's
	 * own result string is returned.
	 */
	public String fetchUserInfo() {
		String result="";
		try {
			Bundle  params=new Bundle ();
			params.putString("method", "users.getInfo");
			params.putString("v", "1.0");
			params.putString("format", "JSON");
			params.putString("fields", "uid,name");
			params.putString("access_token", session.accessToken);
			String signature = signRequest(params, appSecret);
			params.putString("sig", signature);
		
			lastResponse = getHttpRequester().postMultipart(apiUrl, params, null, null, null, null);
			logLong("getUserInfo response=" + lastResponse);
			if(lastResponse.statusCode == 200){
				Map map = lastResponse.getExtras();
				result=getResponseParser().parseJsonAuto(map, lastResponse.responseContent);
				if (result.equals(getResponseParser().successResult)){
					if(map.containsKey("uid")&&map.containsKey("name")){
						session.userId = (Integer)map.get("uid");
						session.userName= (String)map.get("name");
						getSessionManager().saveToken(PLATFORM_KEY, session.accessToken);
						getSessionManager().saveUid(PLATFORM_KEY, "" + session.userId);
						getSessionManager().saveUserName(PLATFORM_KEY, session.userName);
						result = RESULT_SUCCESS;
					}
					else if (map.containsKey("error_code") && isSessionInvalid((Integer)map.get("error_code"))) {
						this.getSessionManager().clearUserAuth();
						result = "授权码失效，请重新登录";
					}
					else if(map.containsKey("error_msg")){
						result = (String)map.get("error_msg");
					}
					else {
						result = "登录失败，未知错误";
					}
				}
			}
			else{
				result="登录失败，返回码："+lastResponse.statusCode;
			}
			
		}
		catch (Exception e){
			Logger.logException(e);
			result=RESULT_EXCEPTION;
		}
		return result;
	}
	
	public String fetchAlbums() {
		
		String result=null;
		
		try {
			// An empty session is refilled from saved prefs; if the uid or token is still missing,
			// the login activity starts and null is returned. A saved uid that is not a number
			// throws and gives RESULT_EXCEPTION.
			if (session.userId ==0 || session.accessToken==null || session.accessToken .equalsIgnoreCase("")) {
				session.accessToken = getSessionManager().getToken(PLATFORM_KEY);
				String uid = getSessionManager().getUid(PLATFORM_KEY);
				session.userId = TextUtils.isEmpty(uid) ? 0 : Integer.parseInt(uid);
				if (session.userId == 0 || session.accessToken==null || session.accessToken .equalsIgnoreCase("")) {
					Intent intent = new Intent(context,RenrenWebViewActivity.class);
					if (!(context instanceof Activity)) {
						// Starting an activity from a context that is not an Activity needs
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
					return result;
				}
			}
			
			Bundle params=new Bundle();
			params.putString("method","photos.getAlbums");
			params.putString("v", "1.0");
			params.putString("uid", "" + session.userId);
			params.putString("access_token", session.accessToken);
			params.putString("format", "JSON");
			String signature = signRequest(params, appSecret);
			params.putString("sig", signature);
			lastResponse = getHttpRequester().postMultipart(apiUrl, params, null, null, null, null);
			logLong("getAlbums response=" + lastResponse);
			
			if(lastResponse.statusCode == 200){
				result=parseAlbumList(lastResponse);
			}
			else{
				result="连接服务器失败";
			}
		}
		catch (Exception e){
			Logger.logException(e);
			result=RESULT_EXCEPTION;
		}
		
			
		return result;
	}
	
	/**
	 * Logs text in chunks of 150 characters, the first plain and the rest after two tabs; a
	 * 400-character text logs 0-150 and 150-300 in the loop, then the tail 300-400.
	 */
	void logLong(String details){
		int max = 150;
		int length = details.length();
		if(length<=max){
			Logger.log(logTag, details);
			return;
		}
		else{
			int pointer=0;
			while(pointer+max<length){
				String part = details.substring(pointer,pointer+max);
				if (pointer==0){
				     Logger.log(logTag, part);
				}
				else{
					Logger.log(logTag,  "\t\t"+part);
				}
				pointer=pointer+max;
			}
			String part = details.substring(pointer);
			Logger.log(logTag,  "\t\t"+part);
			
		}
	}
	
	/**
	 * Reads a parameter from the part after the first '#', or from the whole string if there is
	 * none, splitting on '&' and then '='. Values stay raw, are cut at a second '=', and a
	 * repeated name keeps its last value; for #access_token=abc&expires_in=3600 and access_token
	 * the result is abc. Empty input or an absent name returns null, since the outer catch
	 * swallows the exception.
	 */
	public String extractUrlParam(String locationUrl, String nameString) {
		String valeString = null;
		try {
			if (StringUtils.isEmpty(locationUrl))
				throw new NullPointerException("URL is null");

			if (StringUtils.isEmpty(nameString))
				throw new NullPointerException("paramater name is null");

			HashMap map = new HashMap();
			map.clear();
			locationUrl = locationUrl.substring(locationUrl.indexOf('#') + 1);
			String[] strs = locationUrl.split("&");
			String[] sstr;

			for (String s : strs) {
				sstr = s.split("=");
				// A part without a value is skipped, so the other parts are still found.
				if (sstr.length > 1) {
					map.put(sstr[0], sstr[1]);
				}

			}

			try {
				valeString = (String) map.get(nameString);
			} catch (Exception e) {
				e.printStackTrace();
				throw new NullPointerException("valeString name is null");
			}

		} catch (Exception e) {

		}
		return valeString;
	}
}
