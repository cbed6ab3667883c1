/*
 * Exercises the asynchronous upload of HttpRequester and the blocking form post, upload and ranged
 * download of HttpManager against StandInServer. Uploads all go to one URL, and the JSON answer
 * names where the file landed, so tests can compare the stored copy byte for byte with the source.
 * Download progress reaches listeners that DownloadManager has registered under the URL followed
 * by the target path.
 */
package com.renvozo.util.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.util.net.ProgressData.DownloadState;
import com.renvozo.util.net.listener.NetCallback;
import com.renvozo.util.net.listener.ProgressListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	private static final String uploadUrl = "http://gif-upload.example/upload.php";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** Posts through HttpRequester.post and waits for the callback's answer. */
	private static Object[] postAndWait(HashMap files) throws Exception {
		// Slot 0 holds the status or error code, slot 1 the result or message, and slot 2 the
		// request id, set only on error.
		final Object[] answer = new Object[3];
		// The callback comes from another thread; the latch holds the test for up to 20 seconds
		// until it arrives.
		final CountDownLatch done = new CountDownLatch(1);
		HttpRequester.getInstance(RuntimeEnvironment.getApplication()).post(uploadUrl, null, files, new NetCallback() {
			@Override
			public void onResult(int statusCode, Object result) {
				answer[0] = statusCode;
				answer[1] = result;
				done.countDown();
			}

			@Override
			public void onError(int errorCode, String errorMsg, String requestID) {
				answer[0] = errorCode;
				answer[1] = errorMsg;
				answer[2] = requestID;
				done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return answer;
	}

	private static File fileOf(int size) throws Exception {
		byte[] bytes = new byte[size];
		// Seeding with the size makes the content the same on every run for a given size.
		new Random(size).nextBytes(bytes);
		File file = File.createTempFile("upload", ".gif");
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void formPostAndMultipartUploadWithByteCount() throws Exception {
		HashMap params = new HashMap();
		params.put("software", "andriodgif");
		params.put("content", "n3!5|");
		// The statistics endpoint's answer echoes the posted content.
		assertTrue(HttpManager.getInstance().post("http://data.stats.example/action.php", params).contains("n3!5|"));

		// DebugLog makes the upload log its content length under httpclient; it is turned off
		// again after the post.
		DebugLog.enabled = true;
		File gif = fileOf(30000);
		HashMap files = new HashMap();
		files.put("uploadfile", gif);
		Object[] answer = postAndWait(files);
		DebugLog.enabled = false;
		assertEquals(200, answer[0]);
		JSONObject json = new JSONObject((String) answer[1]);
		assertEquals(0, json.getInt("error_code"));
		// Keeps only what follows the last slash of the returned URL, the stored file's name.
		String name = json.getString("url").replaceFirst(".*/", "");
		assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(new File(StandInServer.dir, "upload/" + name).toPath()));
		String count = null;
		// The last httpclient line is taken as the byte count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("httpclient")) {
			count = item.msg;
		}
		// The multipart body is the file plus the part's headers and boundaries.
		long counted = Long.parseLong(count.replace("upload content length=", ""));
		// 30000 file bytes plus up to 400 bytes of headers and boundaries.
		assertTrue(count, counted > 30000 && counted < 30400);
	}

	@Test
	public void uploadOfMissingFileReportsFileNotFound() throws Exception {
		HashMap files = new HashMap();
		files.put("uploadfile", new File("target/no-such.gif"));
		Object[] answer = postAndWait(files);
		// A missing file comes back through onError with errorFile, the file-not-found message and
		// the upload URL as request id.
		assertEquals(HttpRequester.errorFile, answer[0]);
		assertEquals(NetMessages.fileNotFound, answer[1]);
		assertEquals(uploadUrl, answer[2]);
	}

	@Test
	public void rangedDownloadResumesToFileAndReportsProgress() throws Exception {
		File source = fileOf(100000);
		HashMap files = new HashMap();
		files.put("uploadfile", source);
		// Uploads the source first so the server has a 100000-byte file to serve.
		String url = new JSONObject(HttpManager.getInstance().requestWithParams(uploadUrl, null, files)).getString("url");
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/file.gif").getPath();
		final List<ProgressData> progress = new ArrayList<ProgressData>();
		ProgressListener listener = new ProgressListener() {
			@Override
			public void onProgress(ProgressData progressData) {
				progress.add(progressData);
			}
		};
		// The listener key is the URL followed directly by the target path, with no separator.
		DownloadManager.getInstance().registerCallback(listener, url + path);

		// Range 0 to 39999 is inclusive, so the first request saves 40000 bytes.
		assertEquals(path, HttpManager.getInstance().requestWithRange(url, path, 0L, 39999L));
		assertEquals(40000, new File(path).length());
		// Drops the first part's reports so the checks below see only the resumed request.
		progress.clear();
		// A null end requests everything from byte 40000; appending it makes the file match the
		// source.
		assertEquals(path, HttpManager.getInstance().requestWithRange(url, path, 40000L, null));
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(path).toPath()));
		ProgressData first = progress.get(0);
		ProgressData last = progress.get(progress.size() - 1);
		assertEquals(DownloadState.TRANSFERRING, first.downloadState);
		// totalSize is the whole file, not the remaining 60000, and the first report already
		// counts beyond the 40000 bytes held.
		assertEquals(100000, first.totalSize);
		assertTrue(first.completeSize > 40000);
		assertEquals(DownloadState.SUCCESS, last.downloadState);
		assertEquals(100000, last.completeSize);

		String missing = url + "-missing";
		DownloadManager.getInstance().registerCallback(listener, missing + path);
		// A URL the server lacks yields null and a final FAILURE report to the listener registered
		// for it.
		assertNull(HttpManager.getInstance().get(missing, path));
		assertEquals(DownloadState.FAILURE, progress.get(progress.size() - 1).downloadState);
	}
}
