/*
 * Robolectric tests for the featured-apps dialog that MainActivity's button opens. The first test
 * opens it twice and counts the ad requests in StandInServer's "ads.log": the first opening loads
 * from the server and the second adds no request. The second test points Config.adListUrl at an
 * unused port and checks that the dialog shows with no list adapter. Both tests first save a push
 * time so no push dialog covers the one under test.
 */
package com.es.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.es.common.Config;
import com.es.download.AdClickHandlerTest;
import com.es.download.AdTarget;
import com.mt.mtgif.MainActivity;
import com.mt.mtgifx.R;
import com.renvozo.push.PushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkAdLauncherTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** The list of the featured-apps dialog shown last. */
	private static ListView shownList() {
		// The list is taken as the first child of the latest dialog's content view.
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Requests for the slot's ads that the stand-in got with a source id: the list's server loads. */
	private static long serverLoads() throws Exception {
		// Counts only log lines that carry both "sid=" and "slot=featured".
		return StandInServer.kept("ads.log").stream().filter(l -> l.contains("sid=") && l.contains("slot=featured")).count();
	}

	/** Clicks the main screen's button and waits until its list shows three apps with their images. */
	private static void openAndAwaitApps(MainActivity activity) throws Exception {
		activity.findViewById(R.id.btn_featured).performClick();
		final ListView list = shownList();
		AdClickHandlerTest.idleUntil(() -> {
			for (int i = 0; i < 3; i++) {
				View row = list.getChildAt(i);
				// A row counts as ready only once it exists and its image has a drawable, since
				// images arrive after the text.
				if (row == null || ((ImageView) row.findViewById(R.id.imageId)).getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		assertEquals(3, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("Sticker Pack", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		assertEquals("Stickers to put on your GIFs.", ((TextView) row.findViewById(R.id.appIntroduce)).getText().toString());
	}

	@Test
	public void featuredButtonShowsTheStandInsAppsThenTheCachedOnes() throws Exception {
		PushManager.saveLastPushTime(RuntimeEnvironment.getApplication()); // a push check a moment ago: no push dialog
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The log grows across tests, so the check compares against the count taken before the
		// click.
		long before = serverLoads();
		openAndAwaitApps(activity);
		assertEquals(before + 1, serverLoads());
		ShadowDialog.getLatestDialog().dismiss();
		openAndAwaitApps(activity);
		// Reopening adds no request, so the second list came from the cache.
		assertEquals(before + 1, serverLoads());
	}

	@Test
	public void unreachableServerWithEmptyCacheShowsNone() throws Exception {
		String url = Config.adListUrl;
		// Nothing listens on port 1 in the test, so each load fails. The finally block restores
		// the static URL.
		Config.adListUrl = "http://127.0.0.1:1/ads.php";
		try {
			PushManager.saveLastPushTime(RuntimeEnvironment.getApplication()); // a push check a moment ago: no push dialog
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			SdkAdLauncher.open(activity, new AdTarget("featured"), null);
			// Without a condition to wait for, the test idles for a fixed 40 rounds of 50 ms,
			// about 2 s.
			for (int i = 0; i < 40; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The dialog still shows, but its list never received an adapter.
			assertNull(shownList().getAdapter());
		} finally {
			Config.adListUrl = url;
		}
	}
}
