/*
 * Drives RenrenClient both from the main screen and directly. The first press of the Renren button
 * opens a web sign-in, a second press uploads the newest GIF to the first album, and an expired
 * saved token is cleared. Every test starts signed out, because RenrenClient.session is static and
 * outlives a single test. The server is started once for the class.
 */
package com.mt.share.renren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mt.mtgif.SignInButtonsTest.awaitToast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mt.mtgif.AppPaths;
import com.mt.mtgif.MainActivity;
import com.mt.mtgif.RenrenWebViewActivity;
import com.mt.mtgif.StartedScreens;
import com.mt.mtgifx.R;
import com.mt.util.share.managers.AccountPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.RenrenStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RenrenClientTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void signedOut() {
		RenrenClient.session.clear();
	}

	@Test
	public void renrenButtonSignsInThenUploadsNewestGifToFirstAlbum() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		byte[] gif = Files.readAllBytes(new File("stubs/sample.gif").toPath());
		// Writing renren.gif into AppPaths.dir gives the upload step a GIF to send. The stored
		// copy is found later by its -renren.gif ending.
		Files.write(new File(AppPaths.dir, "renren.gif").toPath(), gif);

		main.findViewById(R.id.btn_renren).performClick();
		awaitToast(main.getString(R.string.renren_sign_in));
		// StartedScreens.start launches the activities the click asked for. The first one must be
		// the Renren sign-in screen.
		List<Activity> started = StartedScreens.start();
		RenrenWebViewActivity signIn = (RenrenWebViewActivity) started.get(0);
		// The WebView is the first child of the content root. The last URL it loaded must equal
		// the client's auth URL.
		WebView page = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(new RenrenClient(app).getAuthUrl(), shadowOf(page).getLastLoadedUrl());
		// The toast naming the user and the screen finishing mark the end of sign-in. The token
		// and uid are then read back from AccountPrefs under PLATFORM_KEY.
		awaitToast(signIn.getString(R.string.renren_signed_in, "Stand-in user"));
		assertTrue(signIn.isFinishing());
		assertEquals(RenrenClient.session.accessToken, new AccountPrefs(app).getToken(RenrenClient.PLATFORM_KEY));
		assertEquals("" + RenrenClient.session.userId, new AccountPrefs(app).getUid(RenrenClient.PLATFORM_KEY));

		// Taking this count before the second press lets the upload show up as exactly one more
		// file in album 2.
		int before = count(RenrenStandIn.album(2));
		main.findViewById(R.id.btn_renren).performClick();
		awaitToast(main.getString(R.string.renren_uploaded));
		// The avatar album is left out, so the first album is the mobile album.
		assertEquals(1, RenrenClient.session.albums.size());
		assertEquals("手机相册", ((AlbumInfo) RenrenClient.session.albums.get(0)).albumName);
		assertEquals(before + 1, count(RenrenStandIn.album(2)));
		File[] kept = RenrenStandIn.album(2).listFiles((dir, name) -> name.endsWith("-renren.gif"));
		// The last -renren.gif entry in the album listing must hold the bytes written at the
		// start.
		assertArrayEquals(gif, Files.readAllBytes(kept[kept.length - 1].toPath()));
	}

	@Test
	public void invalidSessionCodeClearsTheAccount() {
		AccountPrefs prefs = new AccountPrefs(app);
		prefs.saveToken(RenrenClient.PLATFORM_KEY, "expired");
		prefs.saveUid(RenrenClient.PLATFORM_KEY, "100001");

		// With an expired token and a uid saved, fetching albums returns the "authorization
		// invalid, sign in again" message. It also leaves the saved token as an empty string and
		// the session token as null.
		assertEquals("授权码失效，请重新登录", new RenrenClient(app).fetchAlbums());
		assertEquals("", prefs.getToken(RenrenClient.PLATFORM_KEY));
		assertNull(RenrenClient.session.accessToken);
	}

	/**
	 * Counts the entries in an album folder. It gives 0 when list() returns null, as it does for a
	 * folder that does not exist yet.
	 */
	private static int count(File album) {
		String[] photos = album.list();
		return photos == null ? 0 : photos.length;
	}
}
