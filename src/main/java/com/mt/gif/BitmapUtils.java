/*
 * Static helpers that load, transform, convert and save Android bitmaps. Most methods catch
 * exceptions, log them through Logger and return null or a partial result instead of throwing. The
 * transform helpers (rotate, fitToSize, mirror, scaleByFactor, centerSquareCrop, resizeExact)
 * build a new bitmap. When their boolean flag is set, they recycle the input afterwards, so
 * callers that pass true must stop using the source. Resizing goes through scaleBitmap, which
 * draws the whole source onto a fresh canvas with filtering. loadOriented chains decodeSampled
 * with rotate and mirror to turn a file path into a downsampled, reoriented bitmap.
 */
package com.mt.gif;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import com.mt.mtgif.AppPaths;
import com.mt.mtgif.ParseUtils;
import com.mt.tools.VerifyMothod;
import com.mt.tools.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils
{
	/**
	 * 缩放比的list集合
	 */
	private static float zoomLevels[] = { 
		0, 0.01F, 0.02F, 0.04F, 0.05F,
		0.06F, 0.07F, 0.08F, 0.1F, 0.11F, 0.12F, 0.14F, 0.15F, 0.16F, 0.17F,
		0.18F, 0.2F, 0.21F, 0.22F, 0.24F, 0.25F, 0.27F, 0.28F, 0.3F, 0.32F,
		0.34F, 0.36F, 0.38F, 0.4F, 0.42F, 0.44F, 0.46F, 0.48F, 0.5F, 0.53F,
		0.56F, 0.59F, 0.62F, 0.65F, 0.68F, 0.71F, 0.74F, 0.77F, 0.8F, 0.83F, 
		0.86F, 0.89F, 0.92F, 0.95F, 0.98F, 1, 1.06F, 1.12F, 1.18F, 1.24F, 
		1.3F, 1.36F, 1.42F, 1.48F, 1.54F, 1.6F, 1.66F, 1.72F, 1.78F, 1.84F, 
		1.9F, 1.96F, 2, 2.12F, 2.25F, 2.37F, 2.5F, 2.62F, 2.75F, 2.87F, 3,
		3.2F, 3.4F, 3.6F, 3.8F, 4, 4.3F, 4.7F, 4.9F, 5, 5.5F, 6, 6.5F, 6.8F, 
		7, 7.3F, 7.5F, 7.8F, 8, 8.4F, 8.7F, 9, 9.4F, 9.6F, 9.8F, 10
		};

	/*************************************************************************/
	/** 可对图片旋转*/
	public static Bitmap rotate(Bitmap bmpSrc, float degree, boolean isRecycle)
	{
		// Stays null if anything below throws, so callers must check for null.
		Bitmap rotateBmp = null;
		try
		{
			// Only exactly 0 and 360 count as no rotation. In that case a mutable copy is
			// returned, so the result is a separate bitmap from the source even when nothing
			// turns.
			if (degree != 0 && degree != 360)
			{
				// 图片旋转
				Matrix matrix = new Matrix();
				// With filtering on, a 90 or 270 degree turn swaps the dimensions, so 400x300
				// becomes 300x400.
				matrix.preRotate(degree); 
				//保持和原图的宽高比一致
				rotateBmp = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), matrix, true);
			}
			else
			{
				rotateBmp = bmpSrc.copy(bmpSrc.getConfig(), true);
				Logger.logMessage("FittingWindow copy");
			}
			// Recycling happens only after the new bitmap exists. Setting the parameter to null
			// does not clear the caller's reference.
			if (isRecycle)
			{
				bmpSrc.recycle();
				bmpSrc = null;
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return rotateBmp;
	}

	/*************************************************************************/
	/** 可将bitmap进行缩放 */
	public static Bitmap scaleBitmap(Bitmap bmpSrc, int RezW, int RezH, Bitmap.Config config)
	{
		Bitmap bmpDst = null;
		try
		{
			Paint p = new Paint();
			p.setDither(false);
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			// Sizes of zero or less are clamped to 1, because createBitmap rejects a zero width or
			// height.
			int dstW = RezW>0?RezW:1;
			int dstH = RezH>0?RezH:1;
			// A null config, which getConfig can return for some sources, falls back to ARGB_8888.
			Bitmap.Config dstConfig = (config==null)?Bitmap.Config.ARGB_8888:config;
			Logger.logMemory("TA","createScaledBitmap "+ dstW +" " + dstH);
			bmpDst = Bitmap.createBitmap(dstW, dstH, dstConfig);
			Canvas c  = new Canvas(bmpDst);

			// The full source rectangle is stretched into the full destination, so the aspect
			// ratio is not kept: 200x100 drawn into 50x50 is squashed horizontally. The source is
			// never recycled here.
			Rect rSrc = new Rect(0, 0, bmpSrc.getWidth(),bmpSrc.getHeight());
			Rect rDst = new Rect(0, 0, dstW,dstH);
			c.drawBitmap(bmpSrc, rSrc, rDst, p);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return bmpDst;
	}

	/*************************************************************************/
	/** 按原图比例缩放图片以适应指定大小*/
	public static Bitmap fitToSize(Bitmap bmpSrc, int w0, int h0, boolean bRecycle)
	{
		float scale=1;
		int disPlayW;
		int disPlayH;
		int srcW;
		int srcH;
		Bitmap BmpDis = null;
		try
		{
			// 原图的长宽
			srcW = bmpSrc.getWidth();
			srcH = bmpSrc.getHeight();
			// 可视区域的长宽
			if (srcW * h0 > srcH * w0) // 过宽 以宽为基准
			{
				disPlayW = w0;
				disPlayH = ( srcH * w0 ) / srcW;
				scale = (float) w0 / srcW;
				Logger.logMessage("scale=" + scale);
			}
			else
			{
				disPlayW = ( srcW * h0 ) / srcH;
				disPlayH = h0;
				scale = (float)h0 / srcH;
				Logger.logMessage("scale=" + scale);
			}
			scale = (int) (scale*1000); //保留三位小数
			scale = scale/1000;

			Matrix matrix = new Matrix();

			matrix.reset();
			matrix.preScale(scale, scale); // 按前缩

			Logger.logMessage("srcW=" + srcW + " srcH=" + srcH + " scale="+ scale + " w=" + w0 + " h=" + h0);
			if(bmpSrc==null)
			{
				Logger.logMessage("2aMTXX src == null");
			}
			else if(bmpSrc.isRecycled())
			{
				Logger.logMessage("3aMTXX src.isRecycled()");
			}
			// 执行缩放
			if(srcW==disPlayW && srcH==disPlayH)
			{
				if(bmpSrc.getConfig()==null)
				{
					BmpDis = bmpSrc.copy(Bitmap.Config.RGB_565, true); 
				}
				else
				{
					BmpDis = bmpSrc.copy(bmpSrc.getConfig(), true); 
				}
				Logger.logMessage("FittingWindow copy");
			}
			else
			{
				// Scales straight to the computed size, so the result fits inside w0 x h0 with the
				// source's aspect ratio.
				BmpDis = scaleBitmap(bmpSrc, disPlayW, disPlayH,bmpSrc.getConfig());
			}
			// The source is recycled only after the result is built. On an exception before this
			// point, the source is left alone.
			if(bRecycle)
			{
				bmpSrc.recycle();
				bmpSrc = null;
			}
		}
		catch (Exception e)
		{
			Logger.logMessage("FittingWindow " + e.toString());
			Logger.logException(e);
		}
		
		return BmpDis;
	}

	/*************************************************************************/
	/** 对图片进行横向或纵向镜像*/
	public static Bitmap mirror(Bitmap bmpSrc, int kind, boolean bRecycle)
	{
		Bitmap mirrorPic = null;
		try
		{
			Logger.logMessage("mirror " + "kind=" + kind);
			Matrix m = new Matrix();
			// Kind 1 flips left-right and kind 2 flips top-bottom. Kind 3 applies both flips,
			// which matches a 180 degree rotation.
			switch (kind)
			{
			case 1:
				// 左右镜像
				m.preScale(-1, 1);
			break;
			case 2:
				// 上下镜像
				m.preScale(1, -1);
			break;
			case 3:
				// 先左右再上下（180度）
				m.preScale(-1, 1);
				m.postScale(1, -1);
			break;
			default:
				// An unknown kind returns null before the recycle step, so the source survives
				// even when bRecycle is true.
				return null;
			}

			if(bmpSrc.getConfig()==Bitmap.Config.RGB_565)
			{
				Logger.logMessage("mirror bmpSrc.getConfig() == Config.RGB_565");
			}
			else if(bmpSrc.getConfig()==Bitmap.Config.ARGB_8888)
			{
				Logger.logMessage("mirror bmpSrc.getConfig() == Config.ARGB_8888");
			}
			// 缩放 保持和原图宽高比一致
			mirrorPic = Bitmap.createBitmap(bmpSrc, 0, 0, bmpSrc.getWidth(), bmpSrc.getHeight(), m, true);
			
			if(mirrorPic.getConfig()==Bitmap.Config.RGB_565)
			{
				Logger.logMessage("mirror mirrorPic.getConfig() == Config.RGB_565");
			}
			else if(mirrorPic.getConfig()==Bitmap.Config.ARGB_8888)
			{
				Logger.logMessage("mirror mirrorPic.getConfig() == Config.ARGB_8888");
			}
			Logger.logMessage("mirrorPic w=" + mirrorPic.getWidth() +" h=" + mirrorPic.getHeight());
			if(bRecycle)
			{
				bmpSrc.recycle();
				bmpSrc = null;
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return mirrorPic;
	}

	/**可将图片叠加到另一张图片上*/
	public static Bitmap drawOver(Bitmap bmpUnder, Bitmap bmpOver)
	{
		try
		{
			// Draws straight into bmpUnder, so bmpUnder must be mutable. Canvas throws on an
			// immutable bitmap, which is logged, and bmpUnder is returned unchanged.
			Canvas canvas = new Canvas(bmpUnder);
			// Draws at the origin with no Paint. Any part of bmpOver beyond bmpUnder's bounds is
			// clipped.
			canvas.drawBitmap(bmpOver, 0, 0, null);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return bmpUnder;
	}

	/*************************************************************************/
	/** 将输入图片拷贝成565格式，并按需回收原图 */
	public static Bitmap copyToRgb565(Bitmap bmpSrc, boolean bRecycle)
	{
		Bitmap bmpNew = null;
		try
		{
			// RGB_565 has no alpha channel, so any transparency in the source is lost in the copy.
			bmpNew = bmpSrc.copy(Bitmap.Config.RGB_565, true);
			if (bRecycle)
			{
				bmpSrc.recycle();
				bmpSrc = null;
			}
		} 
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return bmpNew;
	}

	/*************************************************************************/
	
	/**
	 * 根据像素数据组成一副新的Bitmap
	 * 
	 * @param bmp
	 * @param dstPixels
	 * @return
	 */
	public static Bitmap applyPixels(Bitmap bmp, int[] dstPixels) {
		int w = 0;
		int h = 0;
		try {
			w = bmp.getWidth();
			h = bmp.getHeight();
			// The array must hold exactly one int per pixel: a 100x50 bitmap needs 5000 values.
			// Otherwise null is returned and bmp is left untouched.
			if (dstPixels.length != (w * h)) {
				return null;
			}

			if (dstPixels.length > 0) {
				if (bmp == null) {
					return null;
				} else {
					// Writes row by row with stride w into the given bitmap itself and returns
					// that same object. An immutable bmp makes setPixels throw, which ends in a
					// null return.
					bmp.setPixels(dstPixels, 0, w, 0, 0, w, h);
					return bmp;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

	/*************************************************************************/

	/**在转换图片到bitmap时，按指定格式读取数据 如 RGB565  RGB8888 */
	public static Bitmap decodeSampled(String pathName, int width, int height, Bitmap.Config inPreferredConfig)
	{
		Bitmap bmpDst = null;
		try
		{
			try
			{
				Logger.logMemoryUsage("PreviewBigPic0");
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the image header to get its size, without allocating
				// pixels.
				options.inJustDecodeBounds = true;
				FileInputStream fis1 = new FileInputStream(new File(pathName));
				BitmapFactory.decodeStream(fis1, null, options);
				try
				{
					fis1.close();
				} catch (IOException e)
				{
					Logger.logException(e);
				}

				// If the header could not be read, BitmapFactory reports -1 here, the loop exits
				// at once, and the full decode then yields null.
				int width_tmp = options.outWidth;
				int height_tmp = options.outHeight;
				Logger.logMessage("width_tmp=" + width_tmp + " height_tmp="+ height_tmp);
				int scale = 1; // bmp被压缩后的尺寸是原来的几倍
				// Halves both sides while either one is still at or above the target, doubling the
				// sample factor each time. Example: 3000x2000 with a 600x600 target goes 1500x1000
				// (2), 750x500 (4), 375x250 (8), so inSampleSize is 8. Because the test uses >=, a
				// 600x400 image is still halved once.
				while (true)
				{
					if (width_tmp >= width || height_tmp >= height)
					{
						// 宽度和高度有一个大于最大值就把图片压缩进行循环压缩处理
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					}
					else
					{
						Logger.logMessage("PreviewBigPic___ scale=" + scale+ " width_tmp=" + width_tmp + " height_tmp=" + height_tmp);
						// A factor of 1 means the image is already below the target on both sides,
						// so it is decoded whole.
						if (scale > 1)
						{
							BitmapFactory.Options options2 = new BitmapFactory.Options();
							options2.inSampleSize = scale;
							options2.inJustDecodeBounds = false;
							options2.inDither = false;
							options2.inPreferredConfig = inPreferredConfig;
							// A second stream is opened because the bounds pass consumed the first
							// one.
							FileInputStream fis2 = new FileInputStream(new File(pathName));
							try
							{
								bmpDst = BitmapFactory.decodeStream(fis2, null, options2);
							} finally
							{
								try
								{
									fis2.close();
								} catch (IOException e)
								{
									Logger.logException(e);
								}
							}
						}
						else
						{
							Logger.logMessage("PreviewBigPic scale=1 ____"+ scale);
							BitmapFactory.Options options2 = new BitmapFactory.Options();
							options2.inDither = false;
							options2.inPreferredConfig = inPreferredConfig;
							bmpDst = BitmapFactory.decodeFile(pathName, options2);
						}
						break;
					}
				}
			} catch (FileNotFoundException e)
			{
				// A missing file yields null.
				Logger.logException(e);
				bmpDst = null;
			}
		} 
		catch (Throwable e)
		{
			// Any other Throwable, including errors thrown while decoding, propagates to the
			// caller.
			throw e;
		}
		return bmpDst;
	}

	/*************************************************************************/

	
	/** Load a bitmap from the path sampled below 600x600 and apply its exif orientation
	 */
	public static Bitmap loadOriented(String path, Context context, Bitmap.Config config) {
		Bitmap bmpSrc = null;
		try {
			String orit = null;
			// Build.VERSION.SDK is the API level as a string. Below ECLAIR the orientation is
			// fixed at "1", which matches no case in the switch below.
			if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
				orit = VerifyMothod.getJpgOrit(path);
			} else {
				orit = "1";
			}
			int orientation = ParseUtils.toInt(orit);
			bmpSrc = null;
			try {
				// Samples the image down until both sides are under 600 pixels.
				bmpSrc = decodeSampled(path, 600,
						600, config);
			} catch (Exception e) {
				Logger.logException(e);

				// If the sampled decode throws an Exception, the whole file is decoded once more
				// without a sample factor.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.outWidth = 1200;
				opt.outHeight = 1200;
				bmpSrc = BitmapFactory.decodeFile(path, opt);
				Logger.logError("loadPic bmpSrc = BitmapFactory.decodeFile(MyData.strPicPath,opt)");
			}
			if (bmpSrc == null) {
				Logger.logError("loadPic bmpSrc=null");
				bmpSrc = null;
			} else {

				// Value 6 turns 90, 3 turns 180 and 8 turns 270. Value 2 mirrors left-right and 4
				// mirrors top-bottom. Values 5 and 7 combine a 90 degree turn with a left-right
				// mirror in opposite orders. Any other value keeps the decoded bitmap. Each step
				// recycles its input, so intermediate bitmaps are freed.
				switch (orientation) {
				case 6:
					bmpSrc = rotate(bmpSrc, 90, true);
					break;
				case 3:
					bmpSrc = rotate(bmpSrc, 180, true);
					break;
				case 8:
					bmpSrc = rotate(bmpSrc, 270, true);
					break;
				case 2:
					bmpSrc = mirror(bmpSrc, 1, true);
					break;
				case 5:
					bmpSrc = mirror(rotate(bmpSrc, 90, true), 1, true);
					break;
				case 7:
					bmpSrc = rotate(mirror(bmpSrc, 1, true), 90, true);
					break;
				case 4:
					bmpSrc = mirror(bmpSrc, 2, true);
					break;
				}
			}
		}
		catch (Exception e) {
			Logger.logException(e);
			bmpSrc = null;
		}
		return bmpSrc;
	}
	
	/**
	 * Decodes an asset in the shared AppPaths.bitmapConfig format. Returns null if opening fails
	 * or BitmapFactory cannot decode the stream.
	 */
	public static Bitmap loadAsset(String strPath,AssetManager asset) {
		InputStream is;
		Bitmap bmp = null;
		try {
			long start = System.currentTimeMillis();
			Logger.logText("LoadAssertsPic path=" + strPath);
			is = asset.open(strPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig = AppPaths.bitmapConfig;
			bmp = BitmapFactory.decodeStream(is, null, options);
			is.close();
			Logger.logMessage("LoadAssertsPic time=" + (System.currentTimeMillis() - start));
		} catch (IOException e) {
			Logger.logException(e);
		}
		return bmp;
	}

	/*************************************************************************/

	public static Bitmap argbToBitmap(int[] dstPixels, int w, int h)// 将像素转到bmp
	{
		Bitmap bmpDst = null;
		try
		{
			// Requires exactly w*h values. A mismatch is logged and yields null.
			if (dstPixels.length != (w * h))
			{
				Logger.logError("bytesARGB2Bimap data.length="+ dstPixels.length + " w*h=" + (w * h));
				return null;
			}

			if (dstPixels.length > 0)
			{
				// The new bitmap uses AppPaths.bitmapConfig. If that format has no alpha channel,
				// the alpha bytes of the pixels are dropped.
				bmpDst = Bitmap.createBitmap(w, h, AppPaths.bitmapConfig);
				if (bmpDst == null)
				{
					return null;
				}
				else
				{
					bmpDst.setPixels(dstPixels, 0, w, 0, 0, w, h);
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
			bmpDst = null;
		}
		return bmpDst;
	}

	/*************************************************************************/

	public static String readExifAttributes(String strPath) {
		return VerifyMothod.getAttri(strPath);

	}

	/*************************************************************************/

	// 储存一副位图 同时关闭原流
	public static void saveBitmap(String strPath,Bitmap bmp,int picType)
	{
		BufferedOutputStream bos = null;
		try
		{
			File f = new File(strPath);
			bos = new BufferedOutputStream(new FileOutputStream(f));
			Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
			// picType 2 writes PNG, where the quality value is ignored. picType 1 writes JPEG at
			// quality 85 and picType 3 writes JPEG at 100. Any other value writes nothing, but the
			// file is still created or truncated.
			if (picType==2)
			{
				cf = Bitmap.CompressFormat.PNG;
				bmp.compress(cf, 100, bos);
			}
			else if(picType==1)
			{
				bmp.compress(cf, 85, bos);
				Logger.logMessage("savepic jpeg 95");
			}
			else if(picType==3)
			{
				bmp.compress(cf, 100, bos);
			}
			try
			{
				bos.flush();
				bos.close();
			}
			catch (IOException e)
			{
				Logger.logException(e);
			}
		}
		catch (FileNotFoundException e)
		{
			Logger.logException(e);
		}
	}

	/*************************************************************************/

	public static int[] getPixels(Bitmap bmp)// 将位图内容转为像素
	{
		int[] pixels = null;
		try
		{
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// Allocates one int per pixel and reads with stride w, so row y starts at index y*w.
			// Returns null if allocation or reading fails.
			pixels = new int[w * h];
			bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return pixels;
	}

	/*************************************************************************/

	public static Bitmap scaleByFactor(Bitmap src, float scale,boolean bRecycle) // 按比例缩放图片
	{
		Bitmap bmpDst=null;
		try
		{
			// Only an exact 1 takes the copy path, and that copy uses AppPaths.bitmapConfig. The
			// scaled path keeps the source's own config.
			if(scale == 1)
			{
				bmpDst = src.copy(AppPaths.bitmapConfig, true);
				Logger.logMessage("FittingWindow copy");
			}
			else
			{
				// Casts truncate, and each side is kept at least 1: 333x200 at 0.5 becomes
				// 166x100, and 1x1 at 0.1 stays 1x1.
				int dstW = (int) (src.getWidth() * scale);
				int dstH = (int) (src.getHeight() * scale);
				dstW = dstW>=1?dstW:1;
				dstH = dstH>=1?dstH:1;
				Logger.log("TEMP","__________scale dstW=" + dstW + " dstH=" + dstH
						+ " srcW=" + src.getWidth()
						+ " h=" + src.getHeight() + " scale=" + scale);
				bmpDst = BitmapUtils.scaleBitmap(src, dstW, dstH, src.getConfig());
			}
			if (bRecycle)
			{
				src.recycle();
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return  bmpDst;
	}

	/*************************************************************************/
	//缩放后居中裁剪为正方形
	public static Bitmap centerSquareCrop(Bitmap bmpSrc, int w0,int h0,boolean pbRecycle)
	{

		float scale = 1;
		int disPlayW;
		int disPlayH;
		int srcW;
		int srcH;
		Bitmap bmpDst = null;
		Bitmap bmpTmp = null;
		try
		{
			srcW = bmpSrc.getWidth();
			srcH = bmpSrc.getHeight();
			// This is the reverse of fitToSize's test: it fills the box, so the shorter relative
			// side meets the box. For a 400x200 source in 100x100, 40000 < 20000 is false, so
			// disPlayH = 100 and disPlayW = 400*100/200 = 200.
			if (srcW * h0 < srcH * w0) // 过高 以宽为基准
			{
				disPlayW = w0;
				disPlayH = (srcH * w0) / srcW;
				scale = (float) w0 / srcW;
				Logger.logMessage("scale=" + scale);
			}
			else
			
			{
				disPlayW = (srcW * h0) / srcH;
				disPlayH = h0;
				scale = (float) h0 / srcH;
				Logger.logMessage("scale=" + scale);
			}
			scale = (int) (scale * 1000); // 保留三位小数
			scale = scale / 1000;

			Matrix matrix = new Matrix();

			matrix.reset();
			matrix.preScale(scale, scale); // 按前缩

			Logger.logMessage("srcW=" + srcW + " srcH=" + srcH + " scale="+ scale + " w=" + w0 + " h=" + h0);
			if (bmpSrc == null)
			{
				Logger.logMessage("2aMTXX src == null");
			} else if (bmpSrc.isRecycled())
			{
				Logger.logMessage("3aMTXX src.isRecycled()");
			}
			// 执行缩放
			if (srcW == disPlayW && srcH == disPlayH)
			{
				bmpTmp = bmpSrc.copy(bmpSrc.getConfig(), true);
				Logger.logMessage("FittingWindow copy");
			}
			else
			{
				bmpTmp = BitmapUtils.scaleBitmap(bmpSrc, disPlayW,
						disPlayH, bmpSrc.getConfig());
			}
			if(pbRecycle)
			{
				bmpSrc.recycle();
				bmpSrc = null;
			}
			// Crops the overflow equally on both sides by drawing at a negative offset onto a
			// square RGB_565 canvas. In the 200x100 example, the square is 100x100 and mx =
			// -(200-100)/2 = -50.
			if (bmpTmp.getWidth() > bmpTmp.getHeight())
			{
				bmpDst = Bitmap.createBitmap(bmpTmp.getHeight(),
						bmpTmp.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpDst);
				int mx = -(bmpTmp.getWidth() - bmpTmp.getHeight()) / 2;
				int my = 0;
				canvas.drawBitmap(bmpTmp, mx, my, null);
				bmpTmp.recycle();
			}
			else if (bmpTmp.getWidth() < bmpTmp.getHeight())
			{
				bmpDst = Bitmap.createBitmap(bmpTmp.getWidth(), bmpTmp.getWidth(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmpDst);
				int mx = 0;
				int my = -(bmpTmp.getHeight() - bmpTmp.getWidth()) / 2;
				canvas.drawBitmap(bmpTmp, mx, my, null);
				bmpTmp.recycle();
			}
			else
			{
				// An already square result is returned as is and keeps its own config, instead of
				// being converted to RGB_565.
				bmpDst = bmpTmp;
			}
		}
		catch (Exception e)
		{
			// 出错时返回缩放后的中间图
			bmpDst = bmpTmp;
			Logger.logMessage("FittingWindow " + e.toString());
			Logger.logException(e);
		}
		return bmpDst;
	}

	/*************************************************************************/
	//JPEG时会回收原图
	public static void saveBitmapAndRecycle(String strPath,Bitmap bmp,int picType)
	{
		FileOutputStream fos = null;
		File f = new File(strPath);
		try
		{
			fos = new FileOutputStream(f);

			Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
			// PNG (picType 2) leaves bmp alive. JPEG (picType 1) copies bmp into
			// AppPaths.bitmapConfig, recycles the original, then compresses the copy at quality
			// 85. Other values write an empty file.
			if (picType==2)
			{
				cf = Bitmap.CompressFormat.PNG;
				bmp.compress(cf, 100, fos);
			} 
			else if (picType==1)
			{
				Bitmap bmpAlpha = bmp.copy(AppPaths.bitmapConfig, true);
				bmp.recycle();
				bmpAlpha.compress(cf, 85, fos);
			} 
			try
			{
				fos.flush();
				fos.close();
			} catch (IOException e)
			{
				Logger.logException(e);
			}
		} catch (FileNotFoundException e)
		{
			Logger.logException(e);
		}
	}

	/**
	 * Returns true only when this call did the recycling. A null or already recycled bitmap
	 * returns false, so repeated calls on the same bitmap do nothing.
	 */
	public static boolean recycleBitmap(Bitmap bmp)
	{
		boolean recycled=false;
		if(bmp!=null&&(bmp.isRecycled()==false))
		{
			bmp.recycle();		
			recycled=true;
		}		
		
		return recycled;
	}
	
	/**
	 * Stretches to exactly nWidth x nHeight without keeping the aspect ratio. An unchanged size
	 * produces a copy in AppPaths.bitmapConfig instead.
	 */
	public static Bitmap resizeExact(Bitmap bmp,int nWidth,int nHeight,boolean pbRecycle)
	{
		int srcW;
		int srcH;
		Bitmap bmpDst = null;
		try
		{
			// 原图的长宽
			srcW = bmp.getWidth();
			srcH = bmp.getHeight();
			if(nWidth==srcW&&nHeight==srcH)
			{
				bmpDst = bmp.copy(AppPaths.bitmapConfig, true);
				Logger.logMessage("FittingWindow copy");
			}
			else
			{
				bmpDst = BitmapUtils.scaleBitmap(bmp,nWidth,nHeight,bmp.getConfig()); 		
			}
			
			if(pbRecycle)
			{
				bmp.recycle();
				bmp = null;
			}
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		return bmpDst;
	}

}
