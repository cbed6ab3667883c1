/*
 * Launches MainActivity once and checks its content view and the values it sets in AppPaths: the
 * MTGIF folder on external storage, which must then exist, the files dir, the display density,
 * version 1.0 split into major 1 and minor 0, and the setup partner.
 */
package com.mt.mtgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsMainLayoutAndSetsUpAppPaths() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);

		assertEquals(new File(Environment.getExternalStorageDirectory(), "MTGIF").getPath(), AppPaths.dir);
		assertTrue(new File(AppPaths.dir).isDirectory());
		assertEquals(activity.getFilesDir().getPath(), AppPaths.dataDir);
		// Delta 0: the density must match exactly.
		assertEquals(activity.getResources().getDisplayMetrics().density, AppPaths.density, 0f);
		assertEquals("1.0", AppPaths.versionName);
		assertEquals(1, AppPaths.versionCode);
		assertEquals("1", AppPaths.majorVersion);
		assertEquals("0", AppPaths.minorVersion);
		assertEquals("setup", AppPaths.partner);
	}
}
