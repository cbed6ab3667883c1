/*
 * Stand-in for the QQ SDK's error of a sign-in (com.tencent.tauth), compiled with the app in place
 * of the SDK's jar; not the SDK. See c.java.
 */
package com.tencent.tauth;

public class d {
	/** The error's code. */
	public int a;
	/** The error's message. */
	public String b;

	public d(int code, String message) {
		a = code;
		b = message;
	}
}
