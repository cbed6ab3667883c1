/*
 * Sends a multipart POST through HttpClient.postMultipart with one text field and a 256-byte file,
 * then checks that the reply is 200 and that the stored file matches byte for byte. The reply's
 * url value names the stored file, and its last path segment is looked up in the upload folder
 * under StandInServer.dir.
 */
package com.mt.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mt.share.renren.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Test
	public void multipartPostWithFieldsKeepsFileBytes() throws Exception {
		StandInServer.start();
		// Each of the 256 byte values appears once, so any byte altered by treating the body as
		// text fails the final comparison.
		byte[] bytes = new byte[256];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		Bundle params = new Bundle();
		params.putString("caption", "a b");
		HttpResult result = new HttpClient().postMultipart("http://gif-upload.example/upload.php", params,
				"uploadfile", "all.bin", "application/octet-stream", bytes);

		assertEquals(200, result.statusCode);
		// If the reply has no url key the pattern does not match, replaceAll returns the reply
		// unchanged, and the check below fails showing the whole reply.
		String url = result.responseContent.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1");
		assertTrue(result.responseContent, url.endsWith("-all.bin"));
		File kept = new File(StandInServer.dir, "upload/" + url.substring(url.lastIndexOf('/') + 1));
		assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
	}
}
