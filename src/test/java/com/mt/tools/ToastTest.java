/*
 * Exercises CustomToast and ToastHelper under Robolectric, reading each shown toast back through
 * ShadowToast to check its duration, gravity, view and text. CustomToast is built on the
 * application context and its show methods are called in turn. ToastHelper is used statically and
 * needs init with a context before any show.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.mtgifx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTest {

	@Test
	public void customToastShowsItsTextCentered() {
		CustomToast toast = new CustomToast(RuntimeEnvironment.getApplication());
		toast.showWithDuration("long one", Toast.LENGTH_LONG);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		toast.showCentered("centered");
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		// showCentered takes no duration, so a short toast is expected even right after the long
		// one.
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("centered", text());
		toast.showVertical("vertical");
		// The vertical toast uses a TextViewTool as its view, and text() still finds the text
		// through the R.id.toast_text id.
		assertTrue(ShadowToast.getLatestToast().getView() instanceof TextViewTool);
		assertEquals("vertical", text());
	}

	@Test
	public void toastHelperShowsWithTheDurationGiven() {
		ToastHelper.init(RuntimeEnvironment.getApplication());
		ToastHelper.show("short");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		ToastHelper.showWithDuration("long", ToastHelper.durationLong);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// An unrecognised duration value such as 5 still yields a short toast.
		ToastHelper.showWithDuration("other", 5);
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("other", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the latest toast's text through the view with id R.id.toast_text; a view of another
	 * type there makes the cast fail.
	 */
	private static String text() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
