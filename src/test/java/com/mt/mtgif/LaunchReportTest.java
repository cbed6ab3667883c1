package com.mt.mtgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchReportTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** Launches the app and returns the device report the stand-in receives from it. */
	static String launch() throws Exception {
		// Only reports kept after this count are searched, so a report from an earlier launch
		// can't match.
		int before = StandInServer.kept("reports.log").size();
		Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 100; i++) {
			List<String> reports = StandInServer.kept("reports.log");
			for (String report : reports.subList(before, reports.size())) {
				if (report.contains("&uid=n1-device&")) {
					return report;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no report received");
	}

	@Test
	public void launchSendsInstallThenRunThenUpdateReport() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Puts uid=n1-device into the reports, the marker launch() looks for.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("n1-device");
		String install = launch();
		assertTrue(install, install.startsWith("install software=andriodgif&version=1.0&partner=setup&"));
		assertTrue(launch().startsWith("run software=andriodgif&version=1.0&partner=setup&"));

		// A stored versioncode of 0 is older than the app's 1, so the next launch reports an
		// update.
		context.getSharedPreferences("software_information", Context.MODE_PRIVATE).edit().putInt("versioncode", 0).commit();
		String update = launch();
		assertTrue(update, update.startsWith("updates software=andriodgif&version=1.0&partner=setup&"));
		assertEquals(1, context.getSharedPreferences("software_information", Context.MODE_PRIVATE).getInt("versioncode", 0));
	}
}
