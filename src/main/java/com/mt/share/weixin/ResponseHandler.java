/*
 * Turns a NetCallback reply into onSuccess or onFailure. The body is parsed as a JSON object with
 * error_code and url; a reply that yields a url goes to onSuccess whatever its error code, and any
 * other body or a network error goes to onFailure.
 */
package com.mt.share.weixin;

import com.renvozo.util.net.listener.NetCallback;
import com.mt.util.net.JsonValidator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler extends NetCallback {

	@Override
	public void onResult(int statuCode, Object content) {
		// The reply body must be a String; the cast throws for any other type.
		parseResponse(statuCode, (String) content);
	}

	public void parseResponse(int statuCode, String content) {
		super.onResult(statuCode, content);
		UploadResult result = new UploadResult();
		JsonValidator validator = new JsonValidator();
		// Empty, non-JSON or incomplete replies leave url null and end in onFailure.
		if (null != content && !content.equalsIgnoreCase("") && validator.isJsonObject(content)) {
			try {
				JSONObject json = new JSONObject(content);
				result.setErrorCode(json.getInt("error_code"));
				result.setUrl(json.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (null != result.getUrl()) {
			onSuccess(result);
		} else {
			onFailure(content);
		}
	}

	@Override
	public void onError(int error, String msg, String url) {
		super.onError(error, msg, url);
		onFailure(msg);
	}

	public abstract void onSuccess(UploadResult jsResult);

	public abstract void onFailure(String reason);

}
