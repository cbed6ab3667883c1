package com.renvozo.mtgif.share;

import android.os.Bundle;

import com.renvozo.mtgif.BaseApplication;
import com.mt.mtgifx.R;
import com.mt.tools.Logger;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.a_2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns Weibo authorization outcomes into messages on the manager's handler, so callbacks run on
 * its thread.
 */
class SinaAuthListener implements com.weibo.sdk.android.f {
	
	final SinaLoginManager manager;
	SinaAuthListener(SinaLoginManager manager) {
		this.manager = manager;
	}

	// cancelled
	@Override
	public void a() {
		manager.handler.sendEmptyMessage(3);
	}

	// completed
	@Override
	public void a(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		manager.accessToken = new a_2(token, expires_in);
		// Credentials are saved and success is sent only when this check passes; otherwise
		// completion sends no message.
		if (manager.accessToken.a()) {
			manager.saveCredentials(token, uid);
			// The expiry moment is formatted only for the log line.
			String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(new Date(manager.accessToken.d()));
			Logger.logChunked(SinaLoginManager.TAG, "登录成功: \r\nexpires_in: "
					+ expires_in + "\r\n有效期："
					+ date);
			com.weibo.sdk.android.b.a.a(BaseApplication.getInstance().getApplicationContext(), manager.accessToken);
			manager.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void a(WeiboDialogError error) {
		manager.postToast(error.getMessage());
	}

	@Override
	public void a(WeiboException exception) {
		manager.postToast(BaseApplication.getInstance().getString(R.string.oauth_sina_fail) + " " + exception.getMessage());
	}
	
}
