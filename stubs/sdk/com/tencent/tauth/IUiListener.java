/*
 * Stand-in for the QQ SDK's sign-in listener (com.tencent.tauth), compiled with the app in place of
 * the SDK's jar; not the SDK. See Tencent.java.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onCancel();

	void onComplete(Object values);

	void onError(UiError error);
}
