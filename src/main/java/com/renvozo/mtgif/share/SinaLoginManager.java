package com.renvozo.mtgif.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renvozo.mtgif.BaseApplication;
import com.mt.util.share.managers.AccountPrefs;
import com.mt.util.share.managers.ShareConstants;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.b_2;

import java.lang.ref.WeakReference;

/**
 * Sina Weibo login; results reach the callback through the handler, on the thread that created
 * this manager.
 */
public class SinaLoginManager {

	final static String TAG = SinaLoginManager.class.getSimpleName();
	
	/**
	 * Weak, so the manager does not keep the activity alive; get() returns null once it is
	 * collected.
	 */
	WeakReference activityRef;
	Handler handler = new SinaLoginHandler(this);
	SinaLoginCallback callback;
	a_2 accessToken;
	
	public SinaLoginManager(Activity activity) {
		activityRef = new WeakReference(activity);
		setupWeibo();
	}
	
	/**
	 * what 1 makes SinaLoginHandler show text as a toast.
	 */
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

	private b_2 weibo;
	private com.weibo.sdk.android.a.a ssoHandler;

	private void setupWeibo() {
		weibo = b_2.a("YOUR_SINA_APP_KEY", ShareConstants.SINA_REDIRECT_URL,
				"direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new com.weibo.sdk.android.a.a((Activity) activityRef.get(), weibo);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with null data (a cancelled sign-on) reach the SSO handler too.
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}
	
	public void login(SinaLoginCallback callback) {
		// Replaced on every login; only the latest callback receives results.
		this.callback = callback;
		// When this check is true, the callback gets onAlreadyLoggedIn (what 4) and no
		// authorization starts.
		if (com.weibo.sdk.android.b.a.b((Context) activityRef.get()).a()) {
			handler.sendEmptyMessage(4);
		} else {
			ssoHandler.a(new SinaAuthListener(this));
		}
	}
	
}
