package com.mt.mtgif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.mt.share.https.QzoneAlbum;
import com.mt.share.https.QzoneApi;
import com.mt.util.share.managers.AccountPrefs;
import com.mt.util.share.managers.ShareConstants;
import com.renvozo.mtgif.share.TencentLoginManager;
import com.renvozo.mtgif.share.TencentTokenStore;
import com.renvozo.push.PushManager;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.QqStandIn;
import standin.StandInServer;

/** The main screen's Qzone and Weibo buttons, against the SDK stand-ins and the QQ servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInButtonsTest {
	private MainActivity activity;
	private byte[] gif;

	@Before
	public void start() throws Exception {
		StandInServer.start();
		PushManager.saveLastPushTime(RuntimeEnvironment.getApplication()); // a push check a moment ago: no push dialog
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File source = new File("stubs/sample.gif");
		gif = Files.readAllBytes(source.toPath());
		// Written as newest.gif, which is why the first post line below must end with -newest.gif.
		Files.write(new File(AppPaths.dir, "newest.gif").toPath(), gif);
	}

	/** Lets the main looper and the app's threads work until the latest toast reads text (10 s at most). */
	public static void awaitToast(String text) throws InterruptedException {
		// 200 polls 50 ms apart; idling the looper each time lets toasts posted from other threads
		// show.
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the Qzone button and then the action of that index in the chooser. */
	private void qzoneAction(int index, String signInText) throws InterruptedException {
		activity.findViewById(com.mt.mtgifx.R.id.btn_qzone).performClick();
		awaitToast(signInText);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists three actions; as used below, 0 posts, 1 uploads to an album and 2
		// sets the face.
		assertEquals(3, chooser.getListView().getAdapter().getCount());
		shadowOf(chooser).clickOnItem(index);
	}

	@Test
	public void qzoneSignsInOnceThenPostsUploadsAndSetsTheFace() throws Exception {
		// The first click signs in; the later clicks toast Already signed in.
		qzoneAction(0, "Signed in");
		String openid = TencentTokenStore.getOpenId(activity);
		assertEquals(QqStandIn.openid(TencentTokenStore.getAccessToken(activity)), openid);
		assertEquals("7776000", TencentTokenStore.getExpiresIn(activity));
		awaitToast("Done");
		File account = new File("target/standin/qq", openid);
		// The first line names the saved file under posted/, then gives the post text.
		List<String> posts = Files.readAllLines(new File(account, "posts.log").toPath());
		assertTrue(posts.get(0), posts.get(0).endsWith("-newest.gif A GIF from MTGIF"));
		assertArrayEquals(gif, Files.readAllBytes(new File(account, "posted/" + posts.get(0).split(" ")[0]).toPath()));
		// Cleared so that the assert below sees a list that fetchAlbumList filled anew.
		QzoneApi.session.albums = null;
		new TencentLoginManager(activity).fetchAlbumList();
		assertEquals("手机相册", ((QzoneAlbum) QzoneApi.session.albums.get(0)).name);

		qzoneAction(2, "Already signed in");
		awaitToast("Done");
		assertArrayEquals(gif, Files.readAllBytes(new File(account, "face-newest.gif").toPath()));

		qzoneAction(1, "Already signed in");
		// Waits, 10 s at most, until the latest dialog is the one-item album list rather than the
		// three-item chooser.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() != 1; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ListView albums = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("手机相册", albums.getAdapter().getItem(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitToast("Done");
		// The upload lands as exactly one file in the mobile album's folder.
		File[] uploaded = new File(account, "albums/mobile").listFiles();
		assertEquals(1, uploaded.length);
		assertArrayEquals(gif, Files.readAllBytes(uploaded[0].toPath()));
	}

	@Test
	public void expiredQqTokenGivesTheCodesMessages() throws Exception {
		// Eight hex digits of the Unix time a minute ago, then a fixed tail; the test expects it
		// to be rejected as expired.
		String token = String.format("%08X%s", System.currentTimeMillis() / 1000 - 60, "0123456789ABCDEF01234567");
		TencentTokenStore.saveAccessToken(activity, token);
		TencentTokenStore.saveOpenId(activity, QqStandIn.openid(token));
		TencentLoginManager manager = new TencentLoginManager(activity);
		// publishImage reports the failure as the text getErrorMessage gives for code 100014.
		assertEquals(TencentLoginManager.getErrorMessage("", 100014),
				manager.publishImage("text", new File(AppPaths.dir, "newest.gif").getPath()));

		AccountPrefs prefs = new AccountPrefs(activity);
		prefs.saveToken("Qzone", token);
		prefs.saveOpenId("Qzone", QqStandIn.openid(token));
		QzoneApi.session.accessToken = null;
		assertEquals("请重新登录", new QzoneApi(activity).fetchAlbumList());
		// After the rejection the saved Qzone token is emptied.
		assertEquals("", prefs.getToken("Qzone"));
	}

	@Test
	public void weiboSignInCancelledThenDoneThenAlreadyDone() throws Exception {
		activity.findViewById(com.mt.mtgifx.R.id.btn_weibo).performClick();
		// Request code 1 with RESULT_CANCELED plays the sign-in screen returning cancelled; no
		// Weibo token is saved.
		activity.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
		awaitToast("Sign-in cancelled");
		assertEquals("", new AccountPrefs(activity).getToken(ShareConstants.PLATFORM_SINA));

		activity.findViewById(com.mt.mtgifx.R.id.btn_weibo).performClick();
		// The second click completes sign-in and stores the same token that AccessTokenKeeper
		// holds.
		awaitToast("Signed in");
		String token = new AccountPrefs(activity).getToken(ShareConstants.PLATFORM_SINA);
		assertEquals(AccessTokenKeeper.readAccessToken(activity).token, token);
		assertTrue(new AccountPrefs(activity).getUid(ShareConstants.PLATFORM_SINA).matches("\\d{10}"));

		activity.findViewById(com.mt.mtgifx.R.id.btn_weibo).performClick();
		awaitToast("Already signed in");
		assertTrue(AccessTokenKeeper.readAccessToken(activity).isSessionValid());
	}

	@Test
	public void weiboSignInCancelledWithoutData() throws Exception {
		activity.findViewById(com.mt.mtgifx.R.id.btn_weibo).performClick();
		// Null result data must still lead to the cancel toast.
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		awaitToast("Sign-in cancelled");
	}
}
