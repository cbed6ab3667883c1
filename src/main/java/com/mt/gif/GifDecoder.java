/*
 * Static front for one shared JNI object, through which every GIF call passes. readGifFrame writes
 * a frame's pixels into an existing bitmap. The boolean methods always return true, whatever the
 * native call did.
 */
package com.mt.gif;

import android.graphics.Bitmap;

import com.image.gif.JNI;

public class GifDecoder {
	private static JNI gifJni = new  JNI();

	/**
	 * 读取gif
	 * 
	 * @param frameIndex
	 *            帧
	 * @param bmp
	 * @param width
	 * @param height
	 * @return ReadGifFrame 的返回值
	 */
	public static int readGifFrame(int frameIndex, Bitmap bmp, int width,
			int height) {
		
		int rst=0;
		// Sized from the arguments. If width*height differs from bmp's pixel count, applyPixels
		// writes nothing, and that null result is ignored.
		int[] pixels = new int[width * height];		
		rst=gifJni.ReadGifFrame(pixels, frameIndex);
		BitmapUtils.applyPixels(bmp, pixels);
		return rst;
	}

	/**
	 * 关闭gif
	 * 
	 * @return
	 */
	public static boolean releaseGif() {

		gifJni.ReadGifRelease();
		return true;
	}
	
	public static boolean readGifInfo(String filename, int[] info) {		
		gifJni.ReadGifInfo(filename, info, 3);		
		return true;
	}
	
	public static boolean addEffect(int[] pixels,byte[] effectStr,int w,int h)	
	{
		gifJni.EffectAdd(pixels, effectStr, w, h);
		return true;
	}
}
