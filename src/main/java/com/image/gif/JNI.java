/*
 * Declares native entry points for reading and saving GIF data and for pixel effects, most of them
 * working on caller-allocated int or byte arrays with explicit width and height.
 */
package com.image.gif;

/**
 * Native methods of the GIF library (libgifjni), loaded when the class is first used; the natives
 * that library does not hold throw UnsatisfiedLinkError.
 */
public class JNI {
	static {
		System.loadLibrary("gifjni");
	}

	/**
	 * pixels is the caller's own array, which native code can fill in place, while the result
	 * comes back as an int.
	 */
	public native int ReadGifFrame(int[] pixels, int index);

	public native void StyleChuanYueP1(int[] buffer, int[] pixels1,
			byte[] pixels2, int width, int height);

	public native void StyleChuanYueP2(int[] image, int[] buffer, int width,
			int height);

	public native void EffectYiZhou(int[] buffer, byte[] mode, int width,
			int height);

	public native void EffectClass(int[] image, int r, int g, int b);

	public native void EffectXingQing(int[] image, int[] mask, int[] channel,
			int[] buffer, int width, int height);

	public native void EffectMagicClass(int[] image, int width, int height,
			int simature);

	public native void EffectProcess(int[] image, int[] buffer, int width,
			int height, int mode);

	public native void EffectJingDianLomo(int[] pixels1, int[] pixels2,
			int[] buffer, byte[] vetexsMap, int width, int height);

	public native void EffectAdd(int[] image, byte[] buffer, int width,
			int length);

	public native void EffectJiuShiGuang(int[] image, int[] overlay,
			int[] buffer, byte[] buffer1, int width, int height);

	public native void Resample(int[] input, int previewWidth,
			int previewHeight, byte[] output, int previewLeft, int previewTop);

	public native void ReleaseTempTexture();

	public native void DecodeYUV420SPMid(int[] texture, int sizeWidth,
			int sizeHeight, byte[] pData, int wh, int width, int height);

	public native void EffectNuanYangYang(int[] pixels, int[] buffer,
			int[] buffer1, int sizeWidth, int sizeHeight);

	public native void EffectProcessTwo(int[] image, int[] buffer,
			int[] buffer1, int width, int height, int flag);

	/**
	 * isDelay is passed as an int, not a boolean, here and in ReadGifInfo.
	 */
	public native void SaveGifInit(String path, int width, int height,
			int delay, int isDelay);

	public native void SaveGifAddFrame(int[] buffer, int width);

	/**
	 * Like ReadGifRelease and ReleaseTempTexture, it takes no arguments, so it can act only on
	 * state the native library keeps between calls.
	 */
	public native void SaveGifFinish();

	/**
	 * A void native can hand back values only through an array argument, so info is where any
	 * results come out.
	 */
	public native void ReadGifInfo(String path, int[] info, int isDelay);

	public native void ReadGifRelease();
}
