/*
 * Stand-in for the QQ SDK's entry class (com.tencent.tauth), compiled with the app in place of the
 * SDK's jar, which no registry serves; not the SDK. A sign-in service for a local account: login
 * completes on the main looper through the listener handed in, with a new access token, its
 * expiry and an open id; a cancelled result handed on through onActivityResult while the sign-in
 * is pending cancels it. A token is 32 hex digits: 8 of its expiry (seconds since 1970), then 24
 * random ones; the open id is the MD5 of the token in hex. The QQ servers' stand-in
 * (stubs/server/standin/QqStandIn.java) reads tokens the same way.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONObject;

public class Tencent {
	/** How long a token of this stand-in lasts, in seconds (90 days). */
	static final long expiresIn = 90L * 24 * 3600;

	private String accessToken;
	private String openId;
	private long expiresAt;
	private IUiListener pending;

	public static Tencent createInstance(String appId, Context context) {
		// Ignores appId and context, which the QQ SDK uses to identify the app and reach QQ.
		return new Tencent();
	}

	/** The token and its lifetime in seconds from now. */
	public void setAccessToken(String token, String expiresInSeconds) {
		accessToken = token;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** Forgets the session. */
	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	/** A cancelled result cancels the pending sign-in. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (pending != null && resultCode == Activity.RESULT_CANCELED) {
			IUiListener listener = pending;
			pending = null;
			listener.onCancel();
		}
	}

	/** Signs the local account in for the scope and answers the listener on the main looper. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		// Shows nothing to the user, unlike the QQ SDK's login, which opens QQ or a sign-in page.
		pending = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (pending != listener) {
					return;
				}
				pending = null;
				try {
					long expiry = System.currentTimeMillis() / 1000 + expiresIn;
					String token = String.format("%08x%s", expiry, hex(randomBytes(12))).toUpperCase();
					setAccessToken(token, String.valueOf(expiresIn));
					setOpenId(hex(MessageDigest.getInstance("MD5").digest(token.getBytes("UTF-8"))).toUpperCase());
					JSONObject values = new JSONObject();
					values.put("access_token", accessToken);
					values.put("expires_in", String.valueOf(expiresIn));
					values.put("openid", openId);
					listener.onComplete(values);
				} catch (Exception e) {
					listener.onError(new UiError(-1, e.toString()));
				}
			}
		});
	}

	private static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	private static String hex(byte[] bytes) {
		return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}
}
