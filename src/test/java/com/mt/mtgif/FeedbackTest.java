package com.mt.mtgif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dramenia.model.EntryState;
import com.dramenia.model.FeedbackRecord;
import com.dramenia.model.SendState;
import com.dramenia.retry.FeedbackSendTask;
import com.mt.mtgifx.R;
import com.renvozo.push.PushManager;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import standin.FeedbackStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("feedback", Context.MODE_PRIVATE);
	}

	/** Launches the app and opens the feedback form with the main screen's button. */
	private static Dialog openForm() {
		PushManager.saveLastPushTime(RuntimeEnvironment.getApplication()); // a push check a moment ago: no push dialog
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.btn_feedback).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void send(Dialog form, String contact, String message) {
		((EditText) form.findViewById(R.id.feedback_contact)).setText(contact);
		((EditText) form.findViewById(R.id.feedback_message)).setText(message);
		form.findViewById(R.id.feedback_send).performClick();
	}

	private static boolean received(String contact, String message) {
		try {
			// Rethrown unchecked so that the check can sit inside a BooleanSupplier lambda given
			// to await.
			return StandInServer.kept("feedback.log").contains(contact + "\t" + message);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static FeedbackRecord stored(String key) {
		try {
			// Any exception while reading or parsing, as for a key that holds no valid JSON array,
			// gives null.
			return new FeedbackRecord(new JSONArray(prefs().getString(key, null)));
		} catch (Exception e) {
			return null;
		}
	}

	/** The key of the one record stored, or null. */
	private static String onlyKey() {
		// Null for zero or for several records, so a wait on it holds until exactly one record is
		// stored.
		return prefs().getAll().size() == 1 ? prefs().getAll().keySet().iterator().next() : null;
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		// 100 polls 100 ms apart, about 10 s; the final assert repeats the check so that a timeout
		// fails with the message what.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, done.getAsBoolean());
	}

	@Test
	public void formSendsTypedMessageToServer() throws Exception {
		Dialog form = openForm();
		send(form, "me@example.com", "好用, thanks");
		// The form must already be closed right after the click, while delivery is still awaited
		// below.
		assertFalse(form.isShowing());
		await("feedback received", () -> received("me@example.com", "好用, thanks"));
		await("stored as sent", () -> onlyKey() != null && stored(onlyKey()).sendState == SendState.Normal);
	}

	@Test
	public void formRefusesEmptyMessageCutsLongOneAndKeepsFailedSend() throws Exception {
		Dialog form = openForm();
		send(form, "me", "");
		// An empty message is refused in the form itself: a toast, the form stays open and no
		// record is stored.
		assertEquals("Please write a message.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		assertTrue(prefs().getAll().isEmpty());

		EditText message = form.findViewById(R.id.feedback_message);
		// 600 NUL chars turned into 'x'; the field keeps only the first 500 and toasts the limit.
		message.setText(new String(new char[600]).replace('\0', 'x'));
		assertEquals(500, message.length());
		assertEquals("请将字数限制在500以内!", ShadowToast.getTextOfLatestToast());

		FeedbackStandIn.stop(true);
		try {
			send(form, "me", "lost");
			await("stored as failed", () -> onlyKey() != null && stored(onlyKey()).sendState == SendState.HasFail);
		} finally {
			FeedbackStandIn.stop(false);
		}
		// The raw stored JSON carries the fail state string.
		assertTrue(prefs().getString(onlyKey(), null).indexOf("fail") != -1);
		assertFalse(received("me", "lost"));
	}

	@Test
	public void launchResendsFailedEntriesAndLeavesOthers() throws Exception {
		// Record f has a sent entry and a failed one, n is all sent and s is still sending. The
		// messages of n and s contain "fail" though their states are not fail, and neither may be
		// resent.
		String failed = "[{\"key\":\"f\",\"index\":0,\"contact\":\"c1\",\"message\":\"first\",\"state\":\"sent\"},"
				+ "{\"key\":\"f\",\"index\":1,\"contact\":\"c1\",\"message\":\"resent\",\"state\":\"fail\"}]";
		String normal = "[{\"key\":\"n\",\"index\":0,\"contact\":\"c2\",\"message\":\"fail-safe\",\"state\":\"sent\"}]";
		String sending = "[{\"key\":\"s\",\"index\":0,\"contact\":\"c3\",\"message\":\"failing\",\"state\":\"sending\"}]";
		prefs().edit().putString("f", failed).putString("n", normal).putString("s", sending).commit();
		Application app = RuntimeEnvironment.getApplication();

		// Holding the lock that FeedbackSendTask stores under keeps the Resending mark in place.
		synchronized (FeedbackSendTask.class) {
			Robolectric.buildActivity(MainActivity.class).setup();
			await("feedback resent", () -> received("c1", "resent"));
			// While the lock is held the resent entry still reads Resending, though the server
			// already has its message.
			assertEquals(EntryState.Resending, stored("f").entries.get(1).state);
		}
		// Once the lock is released the record ends as Normal, and the already sent first entry
		// keeps its data.
		await("stored as sent", () -> stored("f").sendState == SendState.Normal);
		assertEquals("first", stored("f").entries.get(0).data.optString("message"));
		await("postFeedbackFinished broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(intent -> "postFeedbackFinished".equals(intent.getAction())));
		assertEquals(normal, prefs().getString("n", null));
		assertEquals(sending, prefs().getString("s", null));
		assertFalse(received("c2", "fail-safe") || received("c3", "failing"));
	}
}
