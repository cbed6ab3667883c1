/*
 * Stand-in for the QQ SDK's error of a sign-in (com.tencent.tauth), compiled with the app in place
 * of the SDK's jar; not the SDK. See Tencent.java.
 */
package com.tencent.tauth;

public class UiError {
	/** The error's code. */
	public int errorCode;
	/** The error's message. */
	public String errorMessage;

	public UiError(int code, String message) {
		errorCode = code;
		errorMessage = message;
	}
}
