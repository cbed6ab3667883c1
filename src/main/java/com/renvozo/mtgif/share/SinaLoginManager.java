/*
 * Drives Weibo sign-in for one activity. The constructor builds the Weibo instance and an SSO
 * handler bound to the activity. login either reports a stored valid token or starts SSO
 * authorization with a SinaAuthListener, and the activity must forward onActivityResult here so
 * the SDK can finish. Results return as messages to the handler, which calls the callback stored
 * by the latest login.
 */
package com.renvozo.mtgif.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvozo.mtgif.BaseApplication;
import com.mt.util.share.managers.AccountPrefs;
import com.mt.util.share.managers.ShareConstants;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

import java.lang.ref.WeakReference;

public class SinaLoginManager {

	final static String TAG = SinaLoginManager.class.getSimpleName();
	
	/**
	 * Held weakly so the manager does not keep the activity alive; get returns null once the
	 * activity is collected.
	 */
	WeakReference activityRef;
	/**
	 * Created on the constructing thread, so messages run on that thread's looper, which must
	 * exist.
	 */
	Handler handler = new SinaLoginHandler(this);
	SinaLoginCallback callback;
	Oauth2AccessToken accessToken;
	
	public SinaLoginManager(Activity activity) {
		activityRef = new WeakReference(activity);
		setupWeibo();
	}
	
	void postToast(String text) {
		Message msg = new Message();
		msg.obj = text;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	final void saveCredentials(String token, String uid) {
		AccountPrefs accountPrefs = new AccountPrefs(BaseApplication.getInstance().getApplicationContext());
		accountPrefs.saveToken(ShareConstants.PLATFORM_SINA , token);
		accountPrefs.saveUid(ShareConstants.PLATFORM_SINA , uid);
	}

	private Weibo weibo;
	private SsoHandler ssoHandler;

	private void setupWeibo() {
		weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", ShareConstants.SINA_REDIRECT_URL,
				"direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler((Activity) activityRef.get(), weibo);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with null data (a cancelled sign-on) reach the SSO handler too.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	public void login(SinaLoginCallback callback) {
		this.callback = callback;
		// Reads the stored token using the activity as context; a valid session skips
		// authorization and sends message 4.
		if (AccessTokenKeeper.readAccessToken((Context) activityRef.get()).isSessionValid()) {
			handler.sendEmptyMessage(4);
		} else {
			ssoHandler.authorize(new SinaAuthListener(this));
		}
	}
	
}
