/*
 * Robolectric tests for AdClickHandler.handleClick, ReportTaskBuilder and CountdownThread. They
 * also hold idleUntil and awaitReport, the polling helpers the other test classes share. click
 * builds an AdInfo, hands it to handleClick and idles the main looper, so any dialog, activity or
 * service it posts can be checked. Reports are checked against StandInServer's kept
 * "ad-reports.log", which the class starts once.
 */
package com.es.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.es.common.Config;
import com.es.common.DownloadingService;
import com.es.model.AdInfo;
import com.es.view.StyledDownloadDialog;
import com.es.view.WebDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
	private Activity activity;
	private final AdTarget target = new AdTarget("test");

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Lets the main looper work until the condition holds, 15 s at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Each round runs the main looper's queued work and then sleeps 50 ms so other threads can
		// progress: 300 rounds come to at most 15 s. The final assert fails the test if the
		// condition still does not hold.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Waits until the stand-in keeps an ad report with all the parts ("key=value"). */
	public static void awaitReport(final String... parts) throws InterruptedException {
		idleUntil(() -> {
			try {
				// The log is read again on every poll. Checked exceptions are wrapped because
				// BooleanSupplier cannot throw them.
				for (String report : StandInServer.kept("ad-reports.log")) {
					boolean all = true;
					for (String part : parts) {
						// A report matches only if it holds every part itself, so parts spread
						// over different reports never add up to a match. With no reports the
						// result is false.
						all &= report.contains(part);
					}
					if (all) {
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private void click(String packageName, int actionType, String url) {
		AdInfo info = new AdInfo();
		info.name = packageName;
		info.packageName = packageName;
		info.actionType = actionType;
		info.url = url;
		// launchUri is the data that installedAppIsOpened expects in the started activity.
		info.launchUri = "frames://open";
		AdClickHandler.handleClick(new AdHolder(info, 0), activity, target, 0, false);
		// Idling after the click lets the dialogs, activities and services that handleClick posts
		// exist before the tests look for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installedAppIsOpened() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.test.installed";
		// Registering the package makes the click open launchUri.
		// downloadDialogConfirmStartsTheDownload uses the same actionType 0 without an installed
		// package and gets the download dialog.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		click("com.test.installed", 0, "http://ads.example/ads/frames.apk");
		assertEquals("frames://open", shadowOf(activity).getNextStartedActivity().getDataString());
		awaitReport("promoter=com.test.installed", "report_type=5", "action_type=0");
	}

	@Test
	public void webDialogShowsThePage() throws Exception {
		click("com.test.web", 2, "http://ads.example/ads/forum.html");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		// The dialog's WebView is the first child of its content view.
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://ads.example/ads/forum.html", shadowOf(web).getLastLoadedUrl());
		awaitReport("promoter=com.test.web", "report_type=2");
	}

	@Test
	public void browserOpensTheUrl() throws Exception {
		click("com.test.browser", 3, "http://ads.example/ads/forum.html");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ads.example/ads/forum.html", intent.getDataString());
		awaitReport("promoter=com.test.browser", "report_type=2");
	}

	@Test
	public void silentDownloadStartsTheServiceWithItsInstallReport() throws Exception {
		click("com.test.silent", 1, "http://ads.example/ads/stickers.apk");
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadingService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://ads.example/ads/stickers.apk", service.getStringExtra("adUrl"));
		// The service intent carries a JSON install report with report_type 1 for later, while
		// this click's own report has report_type 7.
		assertTrue(service.getStringExtra("reportLog").contains("\"report_type\":1"));
		awaitReport("promoter=com.test.silent", "report_type=7");
	}

	@Test
	public void downloadDialogConfirmStartsTheDownload() throws Exception {
		click("com.test.prompt", 0, "http://ads.example/ads/frames.apk");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof StyledDownloadDialog);
		// Nothing starts until the positive button is pressed.
		assertEquals(null, shadowOf(activity).getNextStartedService());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://ads.example/ads/frames.apk", shadowOf(activity).getNextStartedService().getStringExtra("adUrl"));
		awaitReport("promoter=com.test.prompt", "report_type=2");
	}

	@Test
	public void reportReachesTheServerAndTheListenersGetActionTypeAndPromoter() throws Exception {
		final BlockingQueue<Object> told = new LinkedBlockingQueue<Object>();
		ReportListener listener = new ReportListener() {
			public void onTypeReport(int type) {
				told.add(type);
			}

			public void onDataReport(Map map) {
				told.add(map);
			}
		};
		// listeners is static, so the finally block removes this listener to keep later tests from
		// feeding the queue.
		ReportTask.listeners.add(listener);
		try {
			AdInfo info = new AdInfo();
			info.packageName = "com.test.report";
			new ReportTaskBuilder(activity).reportType(5).actionLayer(3).uniqueType(7).ads(new AdInfo[] { info })
					.slotId("s1").build().start();
			awaitReport("promoter=com.test.report", "report_type=5", "action_type=3", "unique_type=7", "slot=s1");
			// poll waits up to 5 s; the type comes first and the data map second, in the order
			// they were queued.
			assertEquals(5, told.poll(5, TimeUnit.SECONDS));
			// Copying into a TreeMap sorts the keys, so toString gives a fixed order.
			assertEquals("{action_type=3, promoter=com.test.report}", new TreeMap((Map) told.poll(5, TimeUnit.SECONDS)).toString());
		} finally {
			ReportTask.listeners.remove(listener);
		}
	}

	@Test
	public void countdownCallsBackOnTheCallersLooperAfterItsTime() throws Exception {
		// Config.countdownMillis is static, and this test leaves it at 300.
		Config.countdownMillis = 300;
		final List<Looper> calls = new ArrayList<Looper>();
		long start = System.currentTimeMillis();
		new CountdownThread(() -> calls.add(Looper.myLooper())).start();
		// Running only the work that is already queued shows that the callback does not fire at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.isEmpty());
		idleUntil(() -> !calls.isEmpty());
		// Timing from before start() proves that the 300 ms passed before the callback ran.
		assertTrue(System.currentTimeMillis() - start >= 300);
		// The callback ran on the main looper, the one the starting thread uses.
		assertEquals(Looper.getMainLooper(), calls.get(0));
	}
}
