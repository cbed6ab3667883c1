/*
 * Drives the push feature end to end under Robolectric. Launching MainActivity runs a push check
 * against StandInServer, and the tests read the dialogs, started intents and services, the push
 * shared preferences, notifications and log lines. Dialogs are found and clicked by their text
 * through AppStart.find or by title, with the main looper idled after each click, and background
 * work is awaited by polling. quietLaunch records a recent push time first so no check runs,
 * leaving the test to show dialogs itself through show.
 */
package com.renvozo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.mt.mtgif.AppStart;
import com.mt.mtgif.MainActivity;
import com.mt.tools.UpgradeDialog;
import com.renvozo.util.net.DownloadService;
import com.renvozo.util.net.FilePathUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Push check, push and update dialogs, web page and download service, against the push server's
 * stand-in (stubs/push/).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String page = "http://push.example/push/page.html";
	/**
	 * Served from stubs/push/; the download test compares the saved file with that copy byte for
	 * byte.
	 */
	static final String update = "http://push.example/push/mtgif-update.apk";
	/**
	 * Robolectric's application for the running test, reached through RuntimeEnvironment.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void launchShowsFirstItemPassingTheFiltersAndNotAgain() throws Exception {
		launch();
		// Items 1 to 3 fail the version, system and device filters.
		awaitDialog("New GIF effects");
		// Shown item ids are kept as bracketed ids, so item 4 is not offered again.
		assertEquals("[4]", app.getSharedPreferences("push", 0).getString("pushed_dataid_key", ""));
		// Removing the last push time lets the next launch check again at once.
		app.getSharedPreferences("push", 0).edit().remove("push_last_time_key").commit();
		launch();
		awaitDialog("GIF of the day");
		// The second launch skips item 4, shows item 5 and appends its id.
		assertEquals("[4][5]", app.getSharedPreferences("push", 0).getString("pushed_dataid_key", ""));
		// Only one showing dialog has the first title, so the second launch did not repeat it.
		assertEquals(1, dialogsWith("New GIF effects").size());
	}

	@Test
	public void pushDialogButtonsRecordTheirEventsAndOkOpensByType() throws Exception {
		Activity activity = quietLaunch();
		final List<String> calls = new ArrayList<String>();
		PushDialogListener listener = new PushDialogListener() {
			public void onConfirm() { calls.add("confirm"); }
			public void onCancel() { calls.add("cancel"); }
			public void onSingle() { calls.add("single"); }
		};
		// Two dialogs at once, as a launch can show: closing one leaves the other working.
		Dialog dialog = show(activity, 3, update, listener, "Get", "Skip");
		Dialog other = show(activity, 2, page, listener, "Visit", "No");
		// The negative button of one dialog must leave the other open and working.
		click(other, "No");
		assertFalse(other.isShowing());
		click(dialog, "Get");
		assertFalse(dialog.isShowing());
		// openType 3 with the positive button starts the download service with the item URL.
		assertEquals(update, shadowOf(app).getNextStartedService().getStringExtra("url"));
		click(show(activity, 1, page, listener, "Open", "Later"), "Open");
		Intent web = shadowOf(activity).getNextStartedActivity();
		// openType 1 opens the page in WebviewActivity, passing the URL as linkurl.
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("linkurl"));
		click(show(activity, 2, page, listener, "Visit", "No"), "Visit");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		// openType 2 hands the URL to an outside viewer through ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page, browser.getDataString());
		click(show(activity, 2, page, listener, "Got it"), "Got it");
		// Follows the clicks: No cancels, Get, Open and Visit confirm, and the one-button dialog
		// calls onSingle.
		assertEquals(Arrays.asList("cancel", "confirm", "confirm", "confirm", "single"), calls);
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("statistics")) {
			if (item.msg.contains("keyValue ")) {
				// 9 is the length of "keyValue ", so only the event code after it is kept.
				events.add(item.msg.substring(item.msg.indexOf("keyValue ") + 9));
			}
		}
		// Each listener call is matched by one event: the code for cancel first, the confirm code
		// three times, then the single-button code.
		assertEquals(Arrays.asList("1110802", "1110801", "1110801", "1110801", "1110803"), events);
	}

	@Test
	public void newerUpdateReachesUpdateDialogAndTypeOneTheUpgradeDialog() throws Exception {
		MainActivity activity = launch();
		// The server's update item appears as a dialog titled MTGIF 2.0 whose download button
		// starts the service.
		click(awaitDialog("MTGIF 2.0"), "下载");
		assertEquals(update, shadowOf(app).getNextStartedService().getStringExtra("url"));
		app.getSharedPreferences("push", 0).edit().remove("push_last_time_key").commit();
		// With the last push time cleared, calling startPush directly runs the check again, which
		// this time brings up an UpgradeDialog for MTGIF 3.0.
		PushManager.startPush(activity, activity, true);
		UpgradeDialog upgrade = (UpgradeDialog) awaitDialog("MTGIF 3.0");
		click(upgrade, "Download");
		assertFalse(upgrade.isShowing());
		// The upgrade dialog's download opens the package URL through startActivityForResult
		// instead of the download service.
		Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://push-test.example/push/mtgif-update.apk", view.getDataString());
	}

	@Test
	public void updateWithDottedVersionIsShown() throws Exception {
		Activity activity = quietLaunch();
		JSONObject update = new JSONObject("{\"version\": \"2.0.1\", \"title\": \"MTGIF 2.0.1\"}");
		// A version with two dots parses and its dialog is shown.
		PushManager.showPushDialog(activity, PushManager.parseUpdateInfo(update), null);
		assertEquals(1, dialogsWith("MTGIF 2.0.1").size());
	}

	@Test
	public void systemVersionsCompareByValue() {
		// The device's system is 15.
		assertTrue(PushUtils.checkOsVersion(1, "9"));
		// As text "15" sorts before "9", so these results depend on comparing 15 and 9 as numbers.
		assertFalse(PushUtils.checkOsVersion(2, "9"));
	}

	@Test
	public void withoutNetworkOkShowsSettingsDialogInsteadOfDownloading() throws Exception {
		Activity activity = quietLaunch();
		// With no active network, the positive button must show a prompt instead of starting the
		// service.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(show(activity, 3, update, null, "Get", "Skip"), "Get");
		assertNull(shadowOf(app).getNextStartedService());
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未开启移动网络或WLAN", shadowOf(settings).getTitle().toString());
		click(settings, "设置");
		// The prompt's settings button opens the system settings screen for a result.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void webPageLoadsUrlDownloadsThroughServiceAndGoesBack() {
		// setup runs the lifecycle, so the web view has loaded the EXTRA_URL page when it returns.
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
				new Intent(app, WebviewActivity.class).putExtra(WebviewActivity.EXTRA_URL, page)).setup().get();
		ShadowWebView web = shadowOf(activity.webView);
		assertEquals(page, web.getLastLoadedUrl());
		// A download started inside the page goes to the download service, as a pushed update
		// does.
		web.getDownloadListener().onDownloadStart(update, "agent", "", "application/octet-stream", 124);
		assertEquals(update, shadowOf(app).getNextStartedService().getStringExtra("url"));
		web.setCanGoBack(true);
		// With history to return to, back steps the web view back and consumes the key instead of
		// finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, web.getGoBackInvocations());
		// The Close button, looked up in the decor view, finishes the activity.
		click(activity.getWindow().getDecorView(), "Close");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadLandsFileWithNotificationsThenServiceStops() throws Exception {
		DownloadService service = Robolectric.setupService(DownloadService.class);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		// The home screen on top: the completion checks whether the app is in the foreground.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = new ComponentName("com.android.launcher", "Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(home));
		// The same URL twice: the first run saves mtgif-update.apk, and the second finds that name
		// taken and saves mtgif-update_1.apk.
		for (boolean autoOpen : new boolean[] { false, true }) {
			DownloadService.startDownload(app, update, null, autoOpen, false);
			Intent intent = shadowOf(app).getNextStartedService();
			// Each download carries its own notification id, used to look up its notifications.
			int id = intent.getIntExtra("notificationId", -1);
			service.onStart(intent, 1);
			assertEquals("已启动下载", shadowOf(notifications).getNotification(id).tickerText);
			Intent[] stopped = new Intent[1];
			// The service stops itself once the download ends; the one-element array lets the
			// lambda hand back the stopped intent.
			await(() -> (stopped[0] = shadowOf(service).getNextStoppedService()) != null);
			assertEquals(DownloadService.class.getName(), stopped[0].getComponent().getClassName());
			File file = new File(dir, autoOpen ? "mtgif-update_1.apk" : "mtgif-update.apk");
			assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/push/mtgif-update.apk").toPath()),
					Files.readAllBytes(file.toPath())));
			Notification done = shadowOf(notifications).getNotification(id);
			if (autoOpen) {
				// With autoOpen the notification is cancelled and the saved file is opened
				// directly.
				assertNull(done);
				assertEquals(file.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
			} else {
				// Without it the notification stays, titled as finished and showing the file path.
				assertEquals("下载完毕", shadowOf(done).getContentTitle());
				assertEquals(file.getPath(), shadowOf(done).getContentText());
			}
		}
		boolean progress = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DownloadService.logTag)) {
			// Some progress line from either download must report 100.
			progress |= item.msg.contains(" progress=100 ");
		}
		assertTrue(progress);
	}

	@Test
	public void failedDownloadNotificationTapReachesTheService() throws Exception {
		DownloadService service = Robolectric.setupService(DownloadService.class);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The server has no such file, so the download fails.
		DownloadService.startDownload(app, "http://push.example/push/missing.apk", null, true, false);
		Intent intent = shadowOf(app).getNextStartedService();
		int id = intent.getIntExtra("notificationId", -1);
		service.onStart(intent, 1);
		await(() -> shadowOf(notifications).getNotification(id) != null
				&& "下载失败".equals(shadowOf(shadowOf(notifications).getNotification(id)).getContentText()));
		ShadowPendingIntent tap = shadowOf(shadowOf(notifications).getNotification(id).contentIntent);
		// Tapping the failure notification goes back to the service, not to an activity.
		assertTrue(tap.isServiceIntent());
		// resultActivity is static, so finally resets it to keep other tests unaffected.
		DownloadService.resultActivity = MainActivity.class;
		try {
			service.onStart(tap.getSavedIntent(), 2);
		} finally {
			DownloadService.resultActivity = null;
		}
		// Handling the tap cancels the notification and opens resultActivity.
		assertNull(shadowOf(notifications).getNotification(id));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nameWithoutExtensionTakenGetsANumber() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		dir.mkdirs();
		new File(dir, "update").createNewFile();
		// A name with no extension gets _1 appended at its end.
		assertEquals("update_1", FilePathUtils.uniqueFileName(dir + "/", "update"));
	}

	/** Launches the app, whose push check then runs. */
	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Launches the app with a push check done within the hour, so that none runs. */
	private MainActivity quietLaunch() {
		// Saves now as the last push time, which stops the launch's check from running.
		PushManager.saveLastPushTime(app);
		return launch();
	}

	/**
	 * Builds an item with id 10 plus openType and the given button texts, shows it and returns the
	 * newest dialog. One button text gives a single-button dialog.
	 */
	private Dialog show(Activity activity, int openType, String url, PushDialogListener listener, String... buttons) {
		PushData data = new PushData();
		data.id = 10 + openType;
		data.title = "Item";
		data.openType = openType;
		data.url = url;
		data.buttonTexts = new ArrayList(Arrays.asList(buttons));
		PushManager.showPushDialog(activity, data, listener);
		return ShadowDialog.getLatestDialog();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart, about ten seconds, idling the main looper each round
		// so posted work can run.
		for (int i = 0; !done.call(); i++) {
			assertTrue("timed out", i < 200);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static Dialog awaitDialog(final String title) throws Exception {
		// Waits until a showing dialog carries the text, then returns the first such dialog.
		await(() -> !dialogsWith(title).isEmpty());
		return dialogsWith(title).get(0);
	}

	private static List<Dialog> dialogsWith(String text) {
		List<Dialog> found = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Matches a view with the text or the dialog's title; dialogs no longer showing are
			// skipped.
			if (dialog.isShowing() && (AppStart.find(dialog.getWindow().getDecorView(), text) != null
					|| text.equals(String.valueOf(shadowOf(dialog).getTitle())))) {
				found.add(dialog);
			}
		}
		return found;
	}

	private static void click(Dialog dialog, String text) {
		click(dialog.getWindow().getDecorView(), text);
	}

	private static void click(View root, String text) {
		// Asserts the found view handled the click, then idles the main looper so that work the
		// click posted, such as a dismissal, runs before the next check.
		assertTrue(text, AppStart.find(root, text).performClick());
		ShadowLooper.idleMainLooper();
	}
}
