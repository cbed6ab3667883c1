/*
 * Robolectric tests that run DownloadStarter and DownloadingService end to end. In each test a
 * DownloadStarter starts the service, runService takes that started intent from the application
 * shadow and runs the service, and AdClickHandlerTest.idleUntil polls until the file, activity or
 * state shows up. StandInServer is started once for the class, and its kept logs are read to check
 * range requests and ad reports. Downloads land under Config.storageDir + "/apk", and a ".tmp"
 * file next to the target holds partial data.
 */
package com.es.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.es.download.AdClickHandlerTest;
import com.es.download.AdTarget;
import com.es.model.AdInfo;
import com.mt.mtgifx.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with external storage reported as mounted, with 100000 total, free and
		// available blocks registered for its directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** Runs the download service for the intent that DownloadStarter started. */
	private void runService() {
		// getNextStartedService removes the intent it returns, so each DownloadStarter can be run
		// once; create().startCommand(0, 1) runs onCreate, then onStartCommand with flags 0 and
		// start id 1.
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DownloadingService.class, intent).create().startCommand(0, 1);
	}

	private static byte[] standInApk(String name) throws Exception {
		// Reads the expected APK bytes from stubs/ads, relative to the working directory, by the
		// same file name the URL asks for.
		return Files.readAllBytes(new File("stubs/ads", name).toPath());
	}

	@Test
	public void apkLandsRenamedIsOfferedForInstallAndReported() throws Exception {
		final File apk = new File(Config.storageDir + "/apk/frames.apk");
		// Deleting first means the exists() poll below passes only on a file this download wrote.
		apk.delete();
		AdInfo info = new AdInfo();
		info.name = "Photo Frames";
		info.packageName = "com.test.download";
		info.url = "http://ads.example/ads/frames.apk";
		new DownloadStarter(app, info, 7, 0, new AdTarget("test"));
		runService();
		AdClickHandlerTest.idleUntil(() -> apk.exists());
		assertArrayEquals(standInApk("frames.apk"), Files.readAllBytes(apk.toPath()));
		// The finished file has taken the place of its ".tmp" file, so no partial file is left
		// behind.
		assertFalse(new File(apk.getPath() + ".tmp").exists());
		// The install activity starts after the download ends on another thread, so it is polled
		// for rather than read at once.
		AdClickHandlerTest.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// One kept report must hold all four fragments; "date=" only checks that the key is there.
		AdClickHandlerTest.awaitReport("promoter=com.test.download", "report_type=1", "action_type=5", "date=");
	}

	@Test
	public void partialFileIsResumedWithARangeRequest() throws Exception {
		final File apk = new File(Config.storageDir + "/apk/stickers.apk");
		apk.delete();
		apk.getParentFile().mkdirs();
		byte[] whole = standInApk("stickers.apk");
		// Writes the first 10000 bytes as the partial file, so the request must carry Range
		// bytes=10000- and the final file must equal the whole APK.
		Files.write(new File(apk.getPath() + ".tmp").toPath(), Arrays.copyOf(whole, 10000));
		new DownloadStarter(app, "http://ads.example/ads/stickers.apk");
		runService();
		AdClickHandlerTest.idleUntil(() -> apk.exists());
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
		assertTrue(StandInServer.kept("downloads.log").contains("/ads/stickers.apk bytes=10000-"));
	}

	@Test
	public void partialFileIsReplacedWhenTheServerSendsTheWholeFile() throws Exception {
		final byte[] whole = standInApk("frames.apk");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Binds port 0 so the system picks a free port. The server ignores any Range header and
		// always replies 200, so a correct result is the whole file, not 10000 old bytes plus a
		// full copy.
		server.createContext("/", exchange -> { // answers every request with the whole file
			exchange.sendResponseHeaders(200, whole.length);
			exchange.getResponseBody().write(whole);
			exchange.close();
		});
		server.start();
		final File apk = new File(Config.storageDir + "/apk/whole.apk");
		apk.delete();
		apk.getParentFile().mkdirs();
		Files.write(new File(apk.getPath() + ".tmp").toPath(), Arrays.copyOf(whole, 10000));
		new DownloadStarter(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/whole.apk");
		runService();
		AdClickHandlerTest.idleUntil(() -> apk.exists());
		// The server is stopped only once the file exists, because the download needs it until
		// then.
		server.stop(0);
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void secondRequestWhileTheFirstStartsIsToldItIsDownloading() throws Exception {
		final String url = "http://ads.example/ads/frames.apk";
		new DownloadStarter(app, url);
		Intent intent = shadowOf(app).getNextStartedService();
		// The service is created but not started, so the test can call onStart itself under the
		// lock.
		DownloadingService service = Robolectric.buildService(DownloadingService.class, intent).create().get();
		// While the test holds the service's lock, the first download's thread waits to mark its address.
		synchronized (service) {
			service.onStart(intent, 1);
			service.onStart(intent, 2);
		}
		// The second onStart for the same URL must answer with this toast.
		assertEquals("正在下载中，请稍等 ...", ShadowToast.getTextOfLatestToast());
		// activeUrls is static, so the test waits for the first download to clear its URL before
		// later tests run.
		AdClickHandlerTest.idleUntil(() -> !DownloadingService.activeUrls.contains(url));
	}

	@Test
	public void restartWithoutIntentIsIgnored() {
		// The test passes as long as onStart with a null intent throws nothing.
		Robolectric.setupService(DownloadingService.class).onStart(null, 1);
	}

	@Test
	public void noNetworkShowsTheErrorToast() {
		// A null active network tells the service that no connection exists.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new DownloadStarter(app, "http://ads.example/ads/stickers.apk");
		runService();
		assertEquals(app.getString(R.string.exchange_network_error), ShadowToast.getTextOfLatestToast());
	}
}
