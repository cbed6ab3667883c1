/*
 * Handles QQ sign-in, album listing, picture posting and setting the user's face for one activity.
 * login starts SDK authorization unless a token is stored, and results return as numbered messages
 * to a TencentLoginHandler that calls the stored callback. The network methods read credentials
 * from TencentTokenStore, post through HttpManager and return their results synchronously,
 * treating a JSON reply whose ret is 0 as success. createShareData and requestAlbumList also write
 * the static QzoneApi session.
 */
package com.renvozo.mtgif.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvozo.util.net.HttpManager;
import com.mt.mtgifx.R;
import com.mt.share.https.QzoneAlbum;
import com.mt.share.https.QzoneApi;
import com.mt.tools.Logger;
import com.mt.util.share.managers.QzoneManager;
import com.mt.util.share.managers.ShareInfo;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentLoginManager {
	
	TencentLoginCallback callback;

	/**
	 * Static, so each new manager overwrites it with the text from its own activity's resources.
	 */
	public static String shareFailedText;
	
	WeakReference activityRef;
	Handler handler = new TencentLoginHandler(this);
	
	public TencentLoginManager(Activity activity) {
		activityRef = new WeakReference(activity);
		// Builds the SDK instance that login, logout and onActivityResult all go through.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ((Activity)activityRef.get()).getApplicationContext());
		shareFailedText = ((Activity)activityRef.get()).getString(R.string.share_failedTryAgain);
	}
	
	/**
	 * Marker returned on success by requestAlbumList and publishImage; callers compare it with
	 * equals.
	 */
	public static String successText = "success";
	
	/**
	 * Returns successText when ret is 0, otherwise ret as a string, which is "-1" when the reply
	 * is missing or not JSON. If anything throws, including a field missing from a success reply,
	 * it returns the localized failure text instead.
	 */
	private String requestAlbumList(ShareInfo shareInfo){
		String result;
		int ret = -1;
		JSONObject response = null;

		try {

			tencent.setAccessToken(shareInfo.accessToken, shareInfo.expiresIn);
			tencent.setOpenId(shareInfo.openId);
			
			HashMap params = new HashMap();
			params.put("access_token", shareInfo.accessToken);
			params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
			params.put("openid", shareInfo.openId);
			
			String output = HttpManager.getInstance().post(
					"https://graph.qq.com/photo/list_album", params);
			if (output != null) {
				try {
					response = new JSONObject(output);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (response != null)
					ret = response.optInt("ret", -1);
			}
			if(ret==0){
				// albumnum sizes the list and bounds the loop, so the album array must hold at
				// least that many entries or getJSONObject throws into the catch.
				shareInfo.albumCount = response.getInt("albumnum");
				shareInfo.albums = new ArrayList<>(shareInfo.albumCount);
				if (response.has("album")) {
					JSONArray array = response.getJSONArray("album");
					for (int i = 0; i < shareInfo.albumCount; i++) {
						QzoneAlbum album = new QzoneAlbum();
						album.albumId = array.getJSONObject(i).getString(
								"albumid");
						album.name = unescapeHtml(array.getJSONObject(i)
								.getString("name"));
						shareInfo.albums.add(album);
					}
					// The shared session gets album data only when the reply has an album array;
					// otherwise only shareInfo is filled.
					QzoneApi.session.albumCount = shareInfo.albumCount;
					QzoneApi.session.albums = shareInfo.albums;
				}
				result =  successText;
			}
			else{
				result = String.valueOf(ret);
			}
		}
		catch (Exception e) {
			Logger.logException(e);
			result = ((Activity)activityRef.get()).getString(R.string.share_failedTryAgain);
		}
		return result;
	}
	
	/**
	 * Returns result plus a space plus a description of ret. Codes listed without text add nothing
	 * after the space, and unlisted codes add the unknown-error text with the number. For example,
	 * ("", 3801) gives " 该相册不存在" and ("", 42) gives " 未知错误(42)".
	 */
	public static String getErrorMessage(String result, int ret){
		String returnStr = result + " ";
		switch (ret) {
		// 回调和通用错误码
		case 100000: 	case 100001: 	case 100002:
		case 100003: 	case 100004: 	case 100005:
		case 100006: 	case 100007: 	case 100008:
		case 100009:	returnStr += "请求不合法";
			break;
		case 100010: returnStr += "回调地址不合法";
			break;
		case 100011: returnStr += "APP不处于上线状态";
			break;
		case 100012: returnStr += "非post方式";
			break;
		case 100013: break;
		case 100014: break;
		case 100015: break;
		case 100016: break;
		case 100017: returnStr += "获取appid失败";
			break;
		case 100018: returnStr += "获取code值失败";
			break;
		case 100019: returnStr += "用code换取access token值失败";
			break;
		case 100020: returnStr += "code被重复使用了";
			break;
		case 100021: returnStr += "获取access token值失败";
			break;
		case 100022: returnStr += "获取refresh token值失败";
			break;
		case 100023: returnStr += "获取app具有的权限列表失败";
			break;
		case 100024: returnStr += "获取uin对某appid的权限列表失败";
			break;
		case 100025: returnStr += "获取全量api信息、全量分组信息";
			break;
		case 100026: returnStr += "设置用户对某app授权api列表失败";
			break;
		case 100027: returnStr += "设置用户对某app授权时间失败";
			break;
		case 100028: returnStr += "丢失了which的参数";
			break;
		case 100029: returnStr += "错误的http请求";
			break;
		case 100030: break;
		case 100031: returnStr += "第三方app没有该api权限";
			break;
			// Qzone相册错误码
		case -64:	case -22:		case -21:
			break;
		case -23:
			break;
		case 3801:
			returnStr += "该相册不存在";
			break;
		default: returnStr += "未知错误(" + ret + ")";
			break;
		}
		return returnStr;
	}
	
	void postToast(String text) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = text;
		handler.sendMessage(msg);
	}
	
	// 工具函数
	private String unescapeHtml(String str){
		str = str.replace("&#39;", "'");
		str = str.replace("&quot;", "\"");
		str = str.replace("&#37;", "%");
		str = str.replace("&lt;", "<");
		str = str.replace("&gt;", ">");
		str = str.replace("&amp;", "&");
		return str;
	}
	
	// 腾讯登录
	private Tencent tencent;
	
	/**
	 * Copies the stored token and openid into the static QzoneApi session and returns the token,
	 * expiry and openid in a fresh ShareInfo; values that were never saved are null.
	 */
	private ShareInfo createShareData() {
		ShareInfo shareInfo = new ShareInfo();
		String token = TencentTokenStore.getAccessToken(((Activity)activityRef.get()).getApplicationContext());
		String expires_in = TencentTokenStore.getExpiresIn(((Activity)activityRef.get()).getApplicationContext());
		String openid = TencentTokenStore.getOpenId(((Activity)activityRef.get()).getApplicationContext());
	
		QzoneApi.session.accessToken = token;
		QzoneApi.session.openid = openid;
		
		shareInfo.openId = openid;
		shareInfo.accessToken = token;
		shareInfo.expiresIn = expires_in;
		return shareInfo;
	}
	
	/**
	 * Sends the text and the file at filepath with the stored openid and token. Returns
	 * successText when ret is 0 and getErrorMessage("", ret) otherwise. Returns shareFailedText
	 * when either credential is empty or anything throws.
	 */
	public String publishImage(String shuoshuo, String filepath){
		String result = shareFailedText;
		int ret = -1;
		JSONObject response = null;
		
		try{
			String openId = TencentTokenStore.getOpenId(((Activity)activityRef.get()).getApplicationContext());
			String accessToken = TencentTokenStore.getAccessToken(((Activity)activityRef.get()).getApplicationContext());

			if(!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)){
				HashMap params = new HashMap();
				params.put("content", shuoshuo);
				params.put("access_token", accessToken);
				params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
				params.put("openid", openId);
				
				HashMap binaryParams = new HashMap();
				binaryParams.put("pic", new File(filepath));
				
				String url = "https://graph.qq.com/t/add_pic_t";
				String output = HttpManager.getInstance().requestWithParams(url, params, binaryParams);
				// No reply or unparseable JSON leaves ret at -1, which falls to the default case
				// as unknown error (-1).
				if (output != null) {
					try {
						response = new JSONObject(output);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (response != null) {
						ret = response.optInt("ret", -1);
					}
				}
				if(ret==0){
					result =  successText;
				}
				else{
					result = getErrorMessage("", ret);
				}
			}
		}
		catch(Exception e){
			Logger.logException(e);
			result = shareFailedText;
		}
		return result;
	}
	
	public void logout() {
		tencent.logout(((Activity)activityRef.get()).getApplicationContext());
	}
	
	/**
	 * The activity must forward its results here for the SDK to complete a login started by login.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The callback is stored before branching so both the SDK result and message 4 reach it; a
	 * later login replaces it.
	 */
	public void login(TencentLoginCallback callback) {
		this.callback = callback;
		if (!isLoggedIn()) {
			tencent.login((Activity) activityRef.get(), 
					"get_simple_userinfo,list_album,upload_pic,add_pic_t,set_user_face,get_info", 
					new TencentAuthListener(this));
		} else {
			handler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * True whenever any access token is stored; the stored expiry is not consulted.
	 */
	public boolean isLoggedIn() {
		return TencentTokenStore.getAccessToken(((Activity) activityRef.get()).getApplicationContext()) != null;
	}
	
	/**
	 * A failed album request is toasted but does not stop the user-info call. fetchUserInfo
	 * signals success with "OK", and any other result is toasted too.
	 */
	public void fetchAlbumList() {
		ShareInfo shareData = createShareData();
		QzoneApi qzone = new QzoneApi(((Activity) activityRef.get()).getApplicationContext());
		
		String result = requestAlbumList(shareData);
		if(!TencentLoginManager.successText.equals(result)){
			postToast(result);
		}
		String userInfoResult = qzone.fetchUserInfo();
		if(!"OK".equals(userInfoResult)){
			postToast(userInfoResult);
		}
	}
	
	/**
	 * Sets the picture at filepath as the user's face and returns QzoneManager's result;
	 * createShareData also refreshes the QzoneApi session before the call.
	 */
	public String setUserFace(String filepath) {
		ShareInfo shareData = createShareData();
		shareData.imageUrl = filepath;
		String result = QzoneManager.getInstance(((Activity)activityRef.get()).getApplicationContext()).setUserFace(shareData);
		
		if(!QzoneManager.SUCCESS.equals(result)){
			postToast(result);
		}
		return result;
	}
	
}
