/*
 * Checks the QQ share button on the main screen in three states: QQ absent, QQ installed without
 * its share component, and QQ fully installed. Only the last state starts an ACTION_SEND intent
 * that carries the GIF. The first two show the not-installed toast and start no activity.
 */
package com.mt.share.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.mt.mtgif.AppPaths;
import com.mt.mtgif.MainActivity;
import com.mt.mtgif.ShareApps;
import com.mt.mtgifx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QqShareTest {

	@Test
	public void sendsTheGifToQqsShareScreenOrSaysQqIsMissing() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File gif = new File(AppPaths.dir, "a.gif");
		// The GIF copied into AppPaths.dir is the file the intent's stream extra must point at.
		Files.copy(new File("stubs/sample.gif").toPath(), gif.toPath());
		// The same not-installed text is expected for both the missing app and the missing share
		// component.
		String missing = activity.getString(R.string.share_uninstalled_qq);

		activity.findViewById(R.id.btn_qq).performClick();
		assertEquals(missing, toastText());
		// QQ without its share screen.
		ShareApps.install(ShareApps.qqShare.getPackageName());
		// Resetting the toasts makes the next check read this click's toast and not the previous
		// one's.
		ShadowToast.reset();
		activity.findViewById(R.id.btn_qq).performClick();
		assertEquals(missing, toastText());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShareApps.installQq();
		ShadowToast.reset();
		activity.findViewById(R.id.btn_qq).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareApps.qqShare, sent.getComponent());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		// The stream extra is a file URI of the GIF, not its bytes.
		assertEquals(Uri.fromFile(gif), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		// A successful share shows no toast at all.
		assertNull(ShadowToast.getLatestToast());
	}

	/**
	 * Reads the text of the toast_text view in the custom toast layout. It fails with an exception
	 * if no toast was shown.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
