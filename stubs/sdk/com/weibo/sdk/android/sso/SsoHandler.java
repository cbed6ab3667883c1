/*
 * Stand-in for the Weibo SDK's single sign-on handler (com.weibo.sdk.android.sso), compiled with
 * the app in place of the SDK's jar, which no registry serves; not the SDK. A sign-in service for a
 * local account: authorize completes on the main looper through the listener handed in, with a new
 * random access token, its lifetime (expires_in, 30 days) and a uid; a cancelled result handed on
 * through authorizeCallBack while the sign-in is pending cancels it. Without a redirect URL the
 * sign-in page cannot answer: the listener gets a WeiboDialogError.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SsoHandler {
	private final Weibo weibo;
	private WeiboAuthListener pending;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.weibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener) {
		// Opens nothing, unlike the Weibo SDK, which hands the sign-in to the Weibo app or a web
		// page.
		pending = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (pending != listener) {
					return;
				}
				pending = null;
				if (TextUtils.isEmpty(weibo.redirectUrl)) {
					listener.onError(new WeiboDialogError("no redirect URL"));
					return;
				}
				SecureRandom random = new SecureRandom();
				Bundle values = new Bundle();
				values.putString("access_token", new BigInteger(128, random).toString(16));
				values.putString("expires_in", String.valueOf(30L * 24 * 3600));
				values.putString("uid", String.valueOf(1000000000L + random.nextInt(1000000000)));
				listener.onComplete(values);
			}
		});
	}

	/** A cancelled result cancels the pending sign-in. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (pending != null && resultCode == Activity.RESULT_CANCELED) {
			WeiboAuthListener listener = pending;
			pending = null;
			listener.onCancel();
		}
	}
}
