package com.mt.mtgif;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.tools.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The start command (see README): launches MainActivity, prints the texts on screen (and in the
 * dialogs and the toast shown), clicks the buttons named by -Dclick and writes a PNG of the screen
 * with its dialogs. Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		putGifs();
		StandInServer.start();
		// A click of an earlier session, so that the launch has statistics to send.
		StatisticsManager.recordEvent("1110801");
		// WeChat and QQ, to share to.
		ShareApps.install();
		// setup() runs create, start and resume; the idle then runs what those posted to the main
		// looper.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		awaitLaunchJobs();
		settle();
		View root = activity.getWindow().getDecorView();
		printWindows(root);
		clickButtons(root);
		// The bitmap has the screen's size; a dialog larger than the screen is clipped.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The screen, then each dialog showing, centred over it.
		for (View window : windows(root)) {
			canvas.save();
			// Integer halves of the size gap, e.g. a 480 px screen and a 400 px dialog give an
			// offset of 40.
			canvas.translate((root.getWidth() - window.getWidth()) / 2, (root.getHeight() - window.getHeight()) / 2);
			window.draw(canvas);
			canvas.restore();
		}
		// -Dscreen picks the PNG path; a relative one is taken from the working directory.
		File png = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + png);
	}

	/**
	 * Copies the GIFs named by -Dgifs (comma-separated; stubs/sample.gif when none) into the app's
	 * folder, keeping their dates, so that the newest of them is shown.
	 */
	private static void putGifs() throws IOException {
		String gifs = System.getProperty("gifs", "");
		File dir = new File(AppPaths.dir);
		dir.mkdirs();
		// An empty or blank -Dgifs falls back to the sample; each name is trimmed, so "a.gif,
		// b.gif" works.
		for (String name : (gifs.trim().isEmpty() ? "stubs/sample.gif" : gifs).split(",")) {
			File gif = new File(name.trim());
			// COPY_ATTRIBUTES keeps the modification time that decides which GIF is newest;
			// without REPLACE_EXISTING the copy throws if the app's folder already holds a file of
			// that name.
			Files.copy(gif.toPath(), new File(dir, gif.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			System.out.println("GIF: " + gif.getAbsolutePath());
		}
	}

	/** Waits, 10 s at most, until the stand-in has the launch's device report and statistics. */
	private static void awaitLaunchJobs() throws Exception {
		// 100 rounds of 100 ms make 10 s; on timeout it goes on without failing.
		for (int i = 0; i < 100 && (StandInServer.kept("reports.log").isEmpty()
				|| StandInServer.kept("statistics.log").isEmpty()); i++) {
			Thread.sleep(100);
		}
	}

	/** Lets the main looper and the app's threads work for 3 s. */
	private static void settle() throws InterruptedException {
		// 30 rounds of 100 ms; the sleeps give the app's background threads time, and the idles
		// run what they post back.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}

	/**
	 * Clicks, in turn, the buttons named by -Dclick (comma-separated texts, on the screen or in a
	 * dialog shown), letting the app work after each, and prints what the windows then show. An
	 * item "hint=text" types the text into the field with that hint instead.
	 */
	private static void clickButtons(View root) throws InterruptedException {
		for (String name : System.getProperty("click", "").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			// The limit of 2 keeps any further '=' in the typed text.
			String[] typed = name.split("=", 2);
			View button = null;
			for (View window : windows(root)) {
				// The first window holding the text wins, the screen before the dialogs.
				button = button != null ? button : find(window, typed[0].trim());
			}
			// "hint=text" types only when the view found is an EditText; otherwise that view is
			// clicked.
			if (typed.length == 2 && button instanceof EditText) {
				((EditText) button).setText(typed[1]);
				System.out.println("Typed: " + name.trim());
				continue;
			}
			System.out.println((button != null && click(button) ? "Clicked: " : "No button: ") + name.trim());
			settle();
			// Screens the click asked for are built and their pages loaded, then given time of
			// their own.
			if (!StartedScreens.start().isEmpty()) {
				settle();
			}
			printWindows(root);
		}
	}

	/** Clicks a button, or an item of a dialog's list through its list. */
	private static boolean click(View view) {
		View item = view;
		// Climbs to the row that is a ListView's child; a view outside any list climbs to the
		// window's root.
		while (item.getParent() instanceof ViewGroup && !(item.getParent() instanceof ListView)) {
			item = (View) item.getParent();
		}
		if (item.getParent() instanceof ListView) {
			ListView list = (ListView) item.getParent();
			// performItemClick reaches the list's OnItemClickListener, which a click on the row
			// view would not.
			int position = list.getPositionForView(item);
			return list.performItemClick(item, position, list.getItemIdAtPosition(position));
		}
		return view.performClick();
	}

	/** The screen's window and those of the dialogs showing over it. */
	private static List<View> windows(View root) {
		List<View> windows = new ArrayList<View>();
		windows.add(root);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs already dismissed stay in Robolectric's list, so only those still showing
			// are drawn and searched.
			if (dialog.isShowing()) {
				windows.add(dialog.getWindow().getDecorView());
			}
		}
		return windows;
	}

	/** Prints the texts of each window, the activity started last and the latest toast. */
	private static void printWindows(View root) {
		List<View> windows = windows(root);
		for (int i = 0; i < windows.size(); i++) {
			System.out.println(i == 0 ? "-- screen" : "-- dialog");
			printTexts(windows.get(i));
		}
		// getNextStartedActivity takes the intent off the queue, so each started activity is
		// printed once; screens of the app itself were taken earlier by StartedScreens.start.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null) {
			System.out.println("Started: " + started + " " + started.getExtras());
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			// A toast with its own view has its texts printed below, in place of the toast text.
			System.out.println("Toast: " + (toast.getView() != null ? "" : ShadowToast.getTextOfLatestToast()));
			if (toast.getView() != null) {
				printTexts(toast.getView());
			}
		}
	}

	/**
	 * Depth-first; the first visible TextView whose text or hint equals the given text, and
	 * nothing inside hidden views.
	 */
	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		View found = null;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount() && found == null; i++) {
				found = find(group.getChildAt(i), text);
			}
		}
		return found;
	}

	/**
	 * Depth-first, skipping hidden views and all they hold.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
