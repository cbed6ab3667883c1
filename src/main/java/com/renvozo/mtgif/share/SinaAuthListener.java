/*
 * Receives the result of a Weibo sign-in started by SinaLoginManager and reports it through the
 * manager's handler. On completion it builds an access token from the returned bundle. Only when
 * that session is valid does it save token and uid to account prefs, keep the token through the
 * SDK keeper and send message 2. Cancel sends message 3, and errors become toast text via
 * postToast.
 */
package com.renvozo.mtgif.share;

import android.os.Bundle;

import com.renvozo.mtgif.BaseApplication;
import com.mt.mtgifx.R;
import com.mt.tools.Logger;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;

class SinaAuthListener implements WeiboAuthListener {
	
	final SinaLoginManager manager;
	SinaAuthListener(SinaLoginManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCancel() {
		manager.handler.sendEmptyMessage(3);
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		manager.accessToken = new Oauth2AccessToken(token, expires_in);
		// An invalid session sends no message, so the callback hears neither success nor cancel.
		if (manager.accessToken.isSessionValid()) {
			manager.saveCredentials(token, uid);
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(new Date(manager.accessToken.getExpiresTime()));
			Logger.logChunked(SinaLoginManager.TAG, "登录成功: \r\nexpires_in: "
					+ expires_in + "\r\n有效期："
					+ date);
			AccessTokenKeeper.keepAccessToken(BaseApplication.getInstance().getApplicationContext(), manager.accessToken);
			manager.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onError(WeiboDialogError error) {
		manager.postToast(error.getMessage());
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		manager.postToast(BaseApplication.getInstance().getString(R.string.oauth_sina_fail) + " " + exception.getMessage());
	}
	
}
