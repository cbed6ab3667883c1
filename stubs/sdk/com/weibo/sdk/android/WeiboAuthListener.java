/*
 * Stand-in for the Weibo SDK's sign-in listener (com.weibo.sdk.android), compiled with the app in
 * place of the SDK's jar, which no registry serves; not the SDK. See sso/SsoHandler.java.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** Cancelled. */
	void onCancel();

	/** Completed, with access_token, expires_in and uid. */
	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);
}
