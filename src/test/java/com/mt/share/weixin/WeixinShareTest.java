/*
 * Tests the two Weixin share buttons and the upload path of WeixinShare. A moments share uploads
 * the GIF once, keeps its remote URL in UploadFileDao and sends a web-page request with a
 * thumbnail. A chat share sends the GIF as an emoji. A failed upload reports prepare and then
 * fail, and sends nothing. IWXAPI.lastRequest is static, so it is cleared before each test and
 * null then means nothing was sent.
 */
package com.mt.share.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.mt.mtgif.AppPaths;
import com.mt.mtgif.MainActivity;
import com.mt.mtgif.ShareApps;
import com.mt.mtgifx.R;
import com.renvozo.mtgif.database.UploadFileDao;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.renvozo.push.PushManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeixinShareTest {
	private MainActivity activity;
	private File gif;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void startScreenAndPutGif() throws Exception {
		PushManager.saveLastPushTime(RuntimeEnvironment.getApplication()); // a push check a moment ago: no push dialog
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each test shares the same a.gif in AppPaths.dir, copied fresh from the sample.
		gif = new File(AppPaths.dir, "a.gif");
		Files.copy(new File("stubs/sample.gif").toPath(), gif.toPath());
		IWXAPI.lastRequest = null;
		ShareApps.sdCard();
	}

	private byte[] gifBytes() throws Exception {
		return Files.readAllBytes(gif.toPath());
	}

	@Test
	public void momentsShareUploadsOnceThenSendsWebPageWithItsUrl() throws Exception {
		ShareApps.install("com.tencent.mm");
		activity.findViewById(R.id.btn_weixin_moments).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The upload finishes off the main thread. The loop drives the main looper and sleeps
		// until a request exists and the progress dialog has closed. It gives up after 400 rounds
		// of 50 ms, about 20 seconds.
		for (int i = 0; i < 400 && (IWXAPI.lastRequest == null || progress.isShowing()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		SendMessageToWX.Req request = IWXAPI.lastRequest;
		// Scene 1 is the moments target; the chat test expects scene 0.
		assertEquals(1, request.scene);
		String url = ((WXWebpageObject) request.message.mediaObject).webpageUrl;
		// The URL sent is the one UploadFileDao recorded for the local path.
		assertEquals(url, UploadFileDao.getRemotePath(gif.getPath()));
		// The part of the URL from "upload/" onward names the file the server stored under its
		// dir. That file must hold the GIF's bytes.
		assertArrayEquals(gifBytes(), Files.readAllBytes(new File(StandInServer.dir, url.replaceFirst(".*/upload/", "upload/")).toPath()));
		assertEquals(activity.getString(R.string.share_weixin_title), request.message.title);
		Bitmap thumb = BitmapFactory.decodeByteArray(request.message.thumbData, 0, request.message.thumbData.length);
		// The thumbnail is scaled so that its longer side is 120 px.
		assertEquals(120, Math.max(thumb.getWidth(), thumb.getHeight()));
		assertFalse(progress.isShowing());

		// Counting the stored uploads first shows that a GIF already mapped to a URL is not
		// uploaded again.
		int uploads = new File(StandInServer.dir, "upload").list().length;
		activity.findViewById(R.id.btn_weixin_moments).performClick();
		assertEquals(url, ((WXWebpageObject) IWXAPI.lastRequest.message.mediaObject).webpageUrl);
		// The repeat share still builds a new request object, with the same URL as before.
		assertTrue(IWXAPI.lastRequest != request);
		assertEquals(uploads, new File(StandInServer.dir, "upload").list().length);
		// No new dialog opens on the repeat: the latest dialog is still the first progress dialog.
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void chatShareSendsEmojiOfTheGifAndWithoutWeixinShowsToast() throws Exception {
		// Weixin is not installed yet in this test. The click only shows the not-installed toast
		// and opens no dialog.
		activity.findViewById(R.id.btn_weixin_chat).performClick();
		assertNull(IWXAPI.lastRequest);
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(activity.getString(R.string.share_uninstalled_weixin), text.getText().toString());
		assertNull(ShadowDialog.getLatestDialog());

		ShareApps.install("com.tencent.mm");
		activity.findViewById(R.id.btn_weixin_chat).performClick();
		// The chat share goes to scene 0.
		assertEquals(0, IWXAPI.lastRequest.scene);
		String emoji = ((WXEmojiObject) IWXAPI.lastRequest.message.mediaObject).emojiPath;
		// The emoji path names a file with the same bytes as the GIF.
		assertArrayEquals(gifBytes(), Files.readAllBytes(new File(emoji).toPath()));
	}

	@Test
	public void failedUploadEndsTheAttemptWithoutSending() throws Exception {
		ShareApps.install("com.tencent.mm");
		// The list is thread-safe because the callbacks may come from the upload thread while the
		// test polls it.
		final List<String> calls = new CopyOnWriteArrayList<String>();
		// This path has no file behind it, so the upload fails.
		final String missing = new File(AppPaths.dir, "missing.gif").getPath();
		new WeixinShare(activity).share(true, missing, new ShareListener() {
			public void onPrepare() {
				calls.add("prepare");
			}

			public void onFail() {
				calls.add("end");
			}
		});
		// Waits up to about 20 seconds for both callbacks to arrive.
		for (int i = 0; i < 400 && calls.size() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals("[prepare, end]", calls.toString());
		assertNull(IWXAPI.lastRequest);
		// A failed upload stores no remote path for the file.
		assertNull(UploadFileDao.getRemotePath(missing));
	}
}
