package com.mt.mtgif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.tools.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

/**
 * The start command (see README): launches MainActivity, prints the texts on screen and writes a
 * PNG of the screen. Not a test: surefire runs it only when named with -Dtest=AppStart.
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
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		awaitLaunchJobs();
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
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
		for (String name : (gifs.trim().isEmpty() ? "stubs/sample.gif" : gifs).split(",")) {
			File gif = new File(name.trim());
			Files.copy(gif.toPath(), new File(dir, gif.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			System.out.println("GIF: " + gif.getAbsolutePath());
		}
	}

	/** Waits, 10 s at most, until the stand-in has the launch's device report and statistics. */
	private static void awaitLaunchJobs() throws Exception {
		for (int i = 0; i < 100 && (StandInServer.kept("reports.log").isEmpty()
				|| StandInServer.kept("statistics.log").isEmpty()); i++) {
			Thread.sleep(100);
		}
	}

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
