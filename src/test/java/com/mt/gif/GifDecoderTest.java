/*
 * Robolectric tests for GifDecoder, which keeps its open GIF in static state. readGifInfo opens a
 * file and fills an info array, readGifFrame draws a numbered frame into a caller's bitmap and
 * returns a status code, and releaseGif frees the GIF. So each test opens first, draws frames in
 * any order, and ends with releaseGif. The GIFs are built with TestGifs so that every pixel can be
 * predicted.
 */
package com.mt.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecoderTest {
	static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsSizeFramesColoursAndDelays() throws Exception {
		File gif = TestGifs.solid(folder.newFile("a.gif"), 6, 4, new int[] { RED, GREEN, BLUE },
				new int[] { 100, 200, 50 });
		// The info array is filled as width, height, frame count, then each frame's delay in ms.
		int[] info = new int[6];
		GifDecoder.readGifInfo(gif.getPath(), info);
		assertArrayEquals(new int[] { 6, 4, 3, 100, 200, 50 }, info);
		int[] colors = { RED, GREEN, BLUE };
		// Reading frame 0 again after frame 2 shows that frames can be drawn out of order.
		for (int frame : new int[] { 0, 1, 2, 0 }) {
			int[] expected = new int[24];
			Arrays.fill(expected, colors[frame]);
			assertArrayEquals(expected, readFrame(frame, 6, 4));
		}
		// Frame index 3 lies past the last frame and gives -1.
		assertEquals(-1, GifDecoder.readGifFrame(3, Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), 6, 4));
		GifDecoder.releaseGif();
	}

	@Test
	public void drawsEachFrameOverTheOnesBeforeWithTransparencyAndDisposal() throws Exception {
		int[] red = new int[16];
		Arrays.fill(red, RED);
		File gif = new File(folder.getRoot(), "b.gif");
		new TestGifs(gif).frame(0, 0, 4, 4, red, 100, "none")
				.frame(1, 1, 2, 2, new int[] { GREEN, 0, GREEN, GREEN }, 100, "restoreToBackgroundColor")
				.frame(0, 0, 1, 1, new int[] { BLUE }, 100, "restoreToPrevious")
				.frame(3, 3, 1, 1, new int[] { WHITE }, 100, "none").close();
		// A three-slot array takes only width, height and frame count.
		GifDecoder.readGifInfo(gif.getPath(), new int[3]);
		int R = RED, G = GREEN, B = BLUE, W = WHITE;
		// The green 2x2 frame has a transparent corner at (2,1), so red from frame 0 shows through
		// at index 6.
		assertArrayEquals(new int[] { R, R, R, R, R, G, R, R, R, G, G, R, R, R, R, R }, readFrame(1, 4, 4));
		// Frame 1's restoreToBackgroundColor clears its 2x2 area to 0 (transparent) before blue is
		// drawn at (0,0).
		assertArrayEquals(new int[] { B, R, R, R, R, 0, 0, R, R, 0, 0, R, R, R, R, R }, readFrame(2, 4, 4));
		// Frame 2's restoreToPrevious puts the red back at (0,0) before white is drawn at (3,3).
		assertArrayEquals(new int[] { R, R, R, R, R, 0, 0, R, R, 0, 0, R, R, R, R, W }, readFrame(3, 4, 4));
		// Going back to frame 0 draws it alone, with nothing left from later frames.
		assertArrayEquals(red, readFrame(0, 4, 4));
		GifDecoder.releaseGif();
	}

	@Test
	public void missingFileGivesNoFramesAndTheOpenErrorCode() {
		// The array is filled with 9s first so the test can see that the failed open zeroes it.
		int[] info = { 9, 9, 9 };
		GifDecoder.readGifInfo(new File(folder.getRoot(), "none.gif").getPath(), info);
		assertArrayEquals(new int[3], info);
		// giflib's D_GIF_ERR_OPEN_FAILED
		assertEquals(101, GifDecoder.readGifFrame(0, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1));
		GifDecoder.releaseGif();
	}

	/**
	 * Asserts status 0, then copies the pixels row by row into a width * height array.
	 */
	private static int[] readFrame(int index, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		assertEquals(0, GifDecoder.readGifFrame(index, bitmap, width, height));
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
