/*
 * Stand-in for the Weibo SDK's sign-in listener (com.weibo.sdk.android), compiled with the app in
 * place of the SDK's jar, which no registry serves; not the SDK. See a/a.java.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface f {
	/** Cancelled. */
	void a();

	/** Completed, with access_token, expires_in and uid. */
	void a(Bundle values);

	void a(WeiboDialogError error);

	void a(WeiboException exception);
}
