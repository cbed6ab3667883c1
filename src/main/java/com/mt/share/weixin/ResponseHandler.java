package com.mt.share.weixin;

import com.renvozo.util.net.listener.NetCallback;
import com.mt.util.net.JsonValidator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler extends NetCallback {

	@Override
	public void onResult(int statuCode, Object content) {
		// content must be a String; anything else throws ClassCastException.
		parseResponse(statuCode, (String) content);
	}

	public void parseResponse(int statuCode, String content) {
		super.onResult(statuCode, content);
		UploadResult result = new UploadResult();
		JsonValidator validator = new JsonValidator();
		// onSuccess is reached even for empty, non-JSON or incomplete replies. The result then
		// keeps errorCode 0 and url null.
		if (null != content && !content.equalsIgnoreCase("") && validator.isJsonObject(content)) {
			try {
				JSONObject json = new JSONObject(content);
				result.setErrorCode(json.getInt("error_code"));
				result.setUrl(json.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		onSuccess(result);
	}

	@Override
	public void onError(int error, String msg, String url) {
		// Transport errors reach onFailure with only the message.
		super.onError(error, msg, url);
		onFailure(msg);
	}

	public abstract void onSuccess(UploadResult jsResult);

	public abstract void onFailure(String reason);

}
