/*
 * Declares native bindings into the android-opencv library, which the static block loads when the
 * class is initialized.
 */
package com.image.gif;

public class AntiShakeJNI {
	static {
		System.loadLibrary("android-opencv");
	}

	public native int[] opencvCorrelation(String str1, String str2, int mode,
			int frameCount);

	public native void opencvMove(String str1, String str2, int dx, int dy);

	public native void opencvMaskMerge(String str1, String str2, boolean[] mask,
			String str3);
}
