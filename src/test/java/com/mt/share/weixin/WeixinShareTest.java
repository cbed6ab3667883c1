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
import com.tencent.mm.sdk.openapi.WXEmojiObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.d;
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
		gif = new File(AppPaths.dir, "a.gif");
		Files.copy(new File("stubs/sample.gif").toPath(), gif.toPath());
		b.lastRequest = null;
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
		for (int i = 0; i < 400 && (b.lastRequest == null || progress.isShowing()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		d request = b.lastRequest;
		assertEquals(1, request.c_3);
		String url = ((WXWebpageObject) request.b.mediaObject).webpageUrl;
		assertEquals(url, UploadFileDao.getRemotePath(gif.getPath()));
		assertArrayEquals(gifBytes(), Files.readAllBytes(new File(StandInServer.dir, url.replaceFirst(".*/upload/", "upload/")).toPath()));
		assertEquals(activity.getString(R.string.share_weixin_title), request.b.title);
		Bitmap thumb = BitmapFactory.decodeByteArray(request.b.thumbData, 0, request.b.thumbData.length);
		assertEquals(120, Math.max(thumb.getWidth(), thumb.getHeight()));
		assertFalse(progress.isShowing());

		int uploads = new File(StandInServer.dir, "upload").list().length;
		activity.findViewById(R.id.btn_weixin_moments).performClick();
		assertEquals(url, ((WXWebpageObject) b.lastRequest.b.mediaObject).webpageUrl);
		assertTrue(b.lastRequest != request);
		assertEquals(uploads, new File(StandInServer.dir, "upload").list().length);
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void chatShareSendsEmojiOfTheGifAndWithoutWeixinShowsToast() throws Exception {
		activity.findViewById(R.id.btn_weixin_chat).performClick();
		assertNull(b.lastRequest);
		TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals(activity.getString(R.string.share_uninstalled_weixin), text.getText().toString());
		assertNull(ShadowDialog.getLatestDialog());

		ShareApps.install("com.tencent.mm");
		activity.findViewById(R.id.btn_weixin_chat).performClick();
		assertEquals(0, b.lastRequest.c_3);
		String emoji = ((WXEmojiObject) b.lastRequest.b.mediaObject).emojiPath;
		assertArrayEquals(gifBytes(), Files.readAllBytes(new File(emoji).toPath()));
	}

	@Test
	public void failedUploadEndsTheAttemptWithoutSending() throws Exception {
		ShareApps.install("com.tencent.mm");
		final List<String> calls = new CopyOnWriteArrayList<String>();
		final String missing = new File(AppPaths.dir, "missing.gif").getPath();
		new WeixinShare(activity).share(true, missing, new ShareListener() {
			public void onPrepare() {
				calls.add("prepare");
			}

			public void onFail() {
				calls.add("end");
			}
		});
		for (int i = 0; i < 400 && calls.size() < 2; i++) {
			Thread.sleep(50);
		}
		assertEquals("[prepare, end]", calls.toString());
		assertNull(b.lastRequest);
		assertNull(UploadFileDao.getRemotePath(missing));
	}
}
