/*
 * Checks that ImageListAdapter stores a downloaded row image on the device and can show it again
 * from there. The first row fetches ads/forum.png from StandInServer, and the test waits for
 * forum.path to hold the path of forum.mtd. It then asks for a row with the same file name at an
 * address that refuses connections, and expects the 48-pixel image with its known centre colour.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.es.download.AdClickHandlerTest;
import com.mt.mtgifx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageListAdapterTest {

	/**
	 * Builds a one-row adapter, inflates row 0 with no view to reuse, and returns the bitmap on
	 * its image view, or null when no drawable was set.
	 */
	private static Bitmap rowImage(Activity activity, String url) {
		ImageListAdapter adapter = new ImageListAdapter(activity, Arrays.asList(url), Arrays.asList("name"), Arrays.asList("intro"));
		View row = adapter.getView(0, null, new FrameLayout(activity));
		BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imageId)).getDrawable();
		return image == null ? null : image.getBitmap();
	}

	@Test
	public void imageIsCachedToItsFolderAndReadBackFromIt() throws Exception {
		StandInServer.start();
		final File path = new File("/sdcard/MTGIF/.temp/ad/forum.path");
		final File cached = new File("/sdcard/MTGIF/.temp/ad/forum.mtd");
		// Both files are removed first, so the wait below can only pass on a file written during
		// this run.
		path.delete();
		cached.delete();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		rowImage(activity, "http://ads.example/ads/forum.png");
		AdClickHandlerTest.idleUntil(() -> path.length() > 0);
		assertEquals(cached.getPath(), new String(Files.readAllBytes(path.toPath()), "UTF-8"));

		// The same name at a server that cannot be reached: the image comes from the cache.
		Bitmap image = rowImage(activity, "http://127.0.0.1:1/other/forum.png");
		assertEquals(48, image.getWidth());
		assertEquals(0xff30a050, image.getPixel(24, 24));
	}
}
