package com.mt.util.share.managers;

import android.content.Context;

import com.mt.util.net.HttpHelper;
import com.mt.util.net.HttpResponse2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Qzone share manager: posts a picture to the QQ server's set-user-face call with the account of a
 * ShareInfo. Blocks on HTTP, so it runs off the main thread.
 */
public class QzoneManager extends ShareBase {
	/**
	 * Compared with HttpResponse2.result to tell a finished request from a failed one.
	 */
	public static String SUCCESS = successStatus;
	static String setUserFaceUrl = "https://graph.qq.com/user/set_user_face";
	private static QzoneManager instance;

	private QzoneManager(Context context) {
		super(context);
	}

	/**
	 * Synchronized so two threads cannot build two instances; the first caller's context is the
	 * one kept.
	 */
	public static synchronized QzoneManager getInstance(Context context) {
		if (instance == null) {
			instance = new QzoneManager(context);
		}
		return instance;
	}

	/**
	 * Sends the picture at shareInfo.imageUrl as the face of the account of shareInfo's token and
	 * open id. Returns SUCCESS, or the message of what failed.
	 */
	public String setUserFace(ShareInfo shareInfo) {
		HashMap params = new HashMap();
		params.put("access_token", shareInfo.accessToken);
		params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
		params.put("openid", shareInfo.openId);
		params.put("format", "json");
		HttpResponse2 response = HttpHelper.getInstance().executeRequest(setUserFaceUrl, params, "picture",
				shareInfo.imageUrl);
		// A transport failure is reported before any body is read.
		if (!SUCCESS.equals(response.result)) {
			return getErrorMessage(response.result);
		}
		JSONObject json = response.getJsonObject();
		if (json == null) {
			return getErrorMessage(HttpHelper.errorServer);
		}
		// The server marks success with ret 0; a missing ret reads as -1, and any other code is
		// added to the failure message.
		return json.optInt("ret", -1) == 0 ? SUCCESS : failedMessage + " (" + json.optInt("ret", -1) + ")";
	}
}
