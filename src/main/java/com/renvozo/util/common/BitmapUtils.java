/*
 * Decodes image files into bitmaps whose longer edge is cut down by a whole-number sample factor,
 * and encodes bitmaps to PNG byte arrays, optionally recycling the source bitmap after it is
 * encoded.
 */
package com.renvozo.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mt.tools.Logger;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	/**
	 * 解码图片
	 * 
	 * @param path
	 * @param maxSize
	 *            最大边长
	 * @return Bitmap or null
	 */
	public static Bitmap decodeSampledBitmap(String path, int maxSize) {
		Bitmap picBitmap = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample factor can be chosen before the real decode.
		opts.inJustDecodeBounds = true;// Get only bounds

		try {
			BitmapFactory.decodeFile(path, opts);

			float max = Math.max(opts.outHeight, opts.outWidth);
			// Scale is the longer edge over maxSize: a 4000x3000 image with maxSize 1000 gives
			// 4.0, so inSampleSize 4 decodes about 1000x750, while any scale below 2 truncates to
			// a full-size decode.
			float scale = max / maxSize;

			Logger.log("share", (float) opts.outWidth + "*" + (float) opts.outHeight + " scale=" + scale);

			opts.inSampleSize = (int) scale;// 取整数倍
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// Load image
			picBitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
		}

		// Null when the file cannot be decoded or any step throws, since the catch leaves
		// picBitmap unset.
		return picBitmap;
	}

	/**
	 * bitmap保存为Byte[]
	 * 
	 * @param bitmap
	 * @param isDestroy
	 *            是否销毁bitmap
	 * @return byte[]
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isDestroy) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// Recycling comes only after compress has written the PNG, because a recycled bitmap can
		// no longer be compressed.
		if (isDestroy)
			bitmap.recycle();
		byte[] byteArray = stream.toByteArray();
		try {
			stream.close();
		} catch (Exception e) {
			Logger.logException(e);
		}
		return byteArray;
	}
}
