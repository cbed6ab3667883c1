/*
 * Receives the result of a QQ sign-in started by TencentLoginManager. A non-empty JSON result has
 * its token, expiry and openid written to TencentTokenStore before message 2 is sent. An empty or
 * null result posts a failure toast. Cancel sends message 3, errors post the SDK's message, and
 * non-JSON results are ignored.
 */
package com.renvozo.mtgif.share;

import android.app.Activity;

import com.mt.mtgifx.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class TencentAuthListener implements IUiListener {
	
	final TencentLoginManager manager;
	
	TencentAuthListener(TencentLoginManager manager) {
		this.manager = manager;
	}
	
	public void saveLoginInfo(JSONObject values) {
		if(null!=values && values.length()>0) {
			String token = values.optString("access_token");
			String expires_in = values.optString("expires_in");
			String openid = values.optString("openid");
			
			// optString gives an empty string for a missing key, so a reply lacking a field stores
			// an empty value rather than null.
			TencentTokenStore.saveAccessToken(((Activity)manager.activityRef.get()).getApplicationContext(), token);
			TencentTokenStore.saveExpiresIn(((Activity)manager.activityRef.get()).getApplicationContext(), expires_in);
			TencentTokenStore.saveOpenId(((Activity)manager.activityRef.get()).getApplicationContext(), openid);
			manager.handler.sendEmptyMessage(2);
		} else {
			manager.postToast(((Activity)manager.activityRef.get()).getApplicationContext().getString(R.string.sso_tencent_failed));
		}
	}

	@Override
	public void onCancel() {
		manager.handler.sendEmptyMessage(3);
	}

	@Override
	public void onComplete(Object obj) {
		if(obj instanceof JSONObject) {
			saveLoginInfo((JSONObject)obj);
		}
	}

	@Override
	public void onError(UiError error) {
		manager.postToast(error.errorMessage);
	}
	
}
