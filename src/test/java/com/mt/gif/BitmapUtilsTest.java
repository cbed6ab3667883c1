/*
 * Robolectric tests, run with native graphics, that check real pixel values from BitmapUtils
 * transforms and file round trips. stripes builds a source with one colour per quarter of its
 * width, so the place where each colour ends up shows how a transform moved the pixels. The second
 * test saves files into a TemporaryFolder and reloads them, and it also covers
 * com.renvozo.util.common.BitmapUtils sampling and its PNG bytes.
 */
package com.mt.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
	/**
	 * Opaque ARGB values; one stripe colour each.
	 */
	static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff, W = 0xffffffff;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** size x size/2 pixels in four upright stripes: red, green, blue, white. */
	private static Bitmap stripes(int size) {
		int[] colors = { R, G, B, W };
		Bitmap bitmap = Bitmap.createBitmap(size, size / 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size / 2; y++) {
				// x * 4 / size picks the stripe: for size 8, columns 0-1 are red, 2-3 green, 4-5
				// blue and 6-7 white.
				bitmap.setPixel(x, y, colors[x * 4 / size]);
			}
		}
		return bitmap;
	}

	@Test
	public void rotatesMirrorsScalesAndCrops() {
		Bitmap src = stripes(8);
		// Turning the 8x4 image by 90 degrees gives 4x8, and the stripes become rows: red at the
		// top (0,0) and white at the bottom (3,7).
		Bitmap rotated = BitmapUtils.rotate(src, 90, false);
		assertEquals(4, rotated.getWidth());
		assertEquals(8, rotated.getHeight());
		assertEquals(R, rotated.getPixel(0, 0));
		assertEquals(W, rotated.getPixel(3, 7));

		// Mode 1 swaps left and right, so white is now at (0,0) and red at (7,3); mode 4 yields
		// null.
		Bitmap mirrored = BitmapUtils.mirror(src, 1, false);
		assertEquals(W, mirrored.getPixel(0, 0));
		assertEquals(R, mirrored.getPixel(7, 3));
		assertNull(BitmapUtils.mirror(src, 4, false));

		// Doubling to 16x8 maps (9,6) back to source column 4, which is blue.
		Bitmap scaled = BitmapUtils.scaleBitmap(src, 16, 8, null);
		assertEquals(R, scaled.getPixel(1, 1));
		assertEquals(B, scaled.getPixel(9, 6));
		// Fitting into 4x4 keeps the 2:1 shape, so the result is 4x2.
		Bitmap fitted = BitmapUtils.fitToSize(src, 4, 4, false);
		assertEquals(4, fitted.getWidth());
		assertEquals(2, fitted.getHeight());
		Bitmap halved = BitmapUtils.scaleByFactor(src, 0.5f, false);
		assertEquals(4, halved.getWidth());
		assertEquals(2, halved.getHeight());

		// The centre 4x4 of the 8x4 source covers columns 2-5, green then blue. Passing true
		// recycles the source.
		Bitmap square = BitmapUtils.centerSquareCrop(src, 4, 4, true);
		assertEquals(4, square.getWidth());
		assertEquals(4, square.getHeight());
		assertEquals(G, square.getPixel(0, 0));
		assertEquals(B, square.getPixel(3, 3));
		assertTrue(src.isRecycled());
	}

	@Test
	public void savesReloadsAndTurnsAJpegByItsExifOrientation() throws Exception {
		Bitmap src = stripes(64);
		String png = new File(folder.getRoot(), "a.png").getPath();
		// The file must decode back to exactly the source pixels.
		BitmapUtils.saveBitmap(png, src, 2);
		int[] pixels = BitmapUtils.getPixels(src);
		assertArrayEquals(pixels, BitmapUtils.getPixels(BitmapFactory.decodeFile(png)));
		// Sampling the 64x32 image to width 32 must also halve its height, and the PNG bytes
		// decode 16 high. Passing true to bitmapToPngBytes recycles sampled.
		Bitmap sampled = com.renvozo.util.common.BitmapUtils.decodeSampledBitmap(png, 32);
		assertEquals(32, sampled.getWidth());
		byte[] bytes = com.renvozo.util.common.BitmapUtils.bitmapToPngBytes(sampled, true);
		assertEquals(16, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getHeight());
		assertTrue(sampled.isRecycled());

		String jpeg = new File(folder.getRoot(), "a.jpg").getPath();
		BitmapUtils.saveBitmap(jpeg, src, 3);
		ExifInterface exif = new ExifInterface(jpeg);
		// EXIF orientation "6" is written after saving; readExifAttributes returns that value as
		// text, and null for a file that does not exist.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		assertEquals("6", BitmapUtils.readExifAttributes(jpeg));
		assertNull(BitmapUtils.readExifAttributes(new File(folder.getRoot(), "none.jpg").getPath()));
		// The turn makes the 64x32 image 32x64, with the stripes as rows: red in rows 0-15 and
		// blue in rows 32-47. JPEG loss is why the colour checks use ranges.
		Bitmap turned = BitmapUtils.loadOriented(jpeg, RuntimeEnvironment.getApplication(), Bitmap.Config.ARGB_8888);
		assertEquals(32, turned.getWidth());
		assertEquals(64, turned.getHeight());
		assertTrue(Color.red(turned.getPixel(16, 4)) > 200 && Color.green(turned.getPixel(16, 4)) < 60);
		assertTrue(Color.blue(turned.getPixel(16, 40)) > 200 && Color.red(turned.getPixel(16, 40)) < 60);
	}
}
