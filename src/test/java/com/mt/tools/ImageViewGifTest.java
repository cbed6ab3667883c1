/*
 * Covers ImageViewGif playback and the main screen's choice of GIF. The first test overrides
 * setImageBitmap to record each shown frame's top-left colour and time. It idles the main looper
 * until five frames are in, then checks their order, the wrap back to the first frame, each
 * frame's time on screen against its delay, and that detaching the view stops further frames. The
 * second test starts MainActivity with no GIFs in AppPaths.dir, then with two GIFs of different
 * ages, and expects only the newer one to play.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mt.gif.TestGifs;
import com.mt.mtgif.AppPaths;
import com.mt.mtgif.MainActivity;
import com.mt.mtgifx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewGifTest {
	static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, WHITE = 0xffffffff;

	@Test
	public void playsTheFramesInOrderAtTheirDelaysWrapsAndStopsWhenDetached() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Three solid 2×2 frames, red, green and blue, with delays of 100, 300 and 200 ms.
		File gif = TestGifs.solid(new File(activity.getCacheDir(), "a.gif"), 2, 2, new int[] { RED, GREEN, BLUE },
				new int[] { 100, 300, 200 });
		final List<Integer> shown = new ArrayList<Integer>();
		final List<Long> times = new ArrayList<Long>();
		ImageViewGif view = new ImageViewGif(activity) {
			@Override
			public void setImageBitmap(Bitmap bitmap) {
				super.setImageBitmap(bitmap);
				shown.add(bitmap.getPixel(0, 0));
				times.add(System.nanoTime());
			}
		};
		activity.setContentView(view);
		assertTrue(view.setGifPath(gif.getPath()));
		long end = System.currentTimeMillis() + 10000;
		// Each pass idles the main looper so posted work runs, then sleeps 10 ms so real time
		// moves on; the 10 s deadline keeps a stalled player from hanging the test.
		while (shown.size() < 5 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(Arrays.asList(RED, GREEN, BLUE, RED, GREEN), shown);
		// From the second frame on (the first started with the thread): green, blue, red again.
		int[] delays = { 0, 300, 200, 100 };
		for (int i = 1; i < delays.length; i++) {
			// Gap i runs from frame i to frame i+1, so it is how long frame i stayed on screen;
			// for i = 1, green with 300 ms, any gap from 276 to 489 ms passes. delays[0] is never
			// read.
			long shownMs = (times.get(i + 1) - times.get(i)) / 1000000;
			assertTrue("frame " + i + " shown " + shownMs + " ms", shownMs > delays[i] - 25 && shownMs < delays[i] + 190);
		}

		activity.setContentView(new View(activity));
		int count = shown.size();
		// 500 ms is longer than any frame's delay, so a player that was still running would have
		// set another frame by now.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(count, shown.size());
	}

	@Test
	public void mainScreenPlaysTheNewestGifOrSaysThereIsNone() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.no_gif).getVisibility());
		assertNull(((ImageView) controller.get().findViewById(R.id.gif_view)).getDrawable());
		controller.pause().stop().destroy();

		long now = System.currentTimeMillis();
		// newer.gif is one second old and older.gif one minute old, so the choice must follow
		// modification time.
		TestGifs.solid(new File(AppPaths.dir, "newer.gif"), 3, 3, new int[] { BLUE, WHITE }, new int[] { 100, 100 })
				.setLastModified(now - 1000);
		TestGifs.solid(new File(AppPaths.dir, "older.gif"), 3, 3, new int[] { RED, GREEN }, new int[] { 100, 100 })
				.setLastModified(now - 60000);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(View.GONE, controller.get().findViewById(R.id.no_gif).getVisibility());
		ImageView view = controller.get().findViewById(R.id.gif_view);
		// It plays on: any frame of the newer GIF, none of the older.
		int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
		assertTrue(pixel == BLUE || pixel == WHITE);
		controller.pause().stop().destroy();
	}
}
