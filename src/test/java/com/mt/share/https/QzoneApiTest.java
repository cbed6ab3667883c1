/*
 * Runs one QzoneApi session against the server that StandInServer starts: sign-in with a token,
 * then the album list, then uploads to an existing album and to a missing one. The steps must run
 * in this order. Each later step reads the static QzoneApi.session that the earlier ones filled.
 */
package com.mt.share.https;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mt.util.share.managers.AccountPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.QqStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QzoneApiTest {

	@Test
	public void signsInListsAlbumsAndUploadsToTheChosenOne() throws Exception {
		StandInServer.start();
		// Eight upper-case hex digits of the Unix time one hour from now, followed by a fixed
		// suffix. QqStandIn derives the openid from this token.
		String token = String.format("%08X%s", System.currentTimeMillis() / 1000 + 3600, "89ABCDEF0123456789ABCDEF");
		String openid = QqStandIn.openid(token);
		// The listing below expects "trip" next to the mobile album only because this folder
		// exists under the openid's albums directory.
		File trip = new File("target/standin/qq/" + openid + "/albums/trip");
		trip.mkdirs();
		QzoneApi qzone = new QzoneApi(RuntimeEnvironment.getApplication());

		assertEquals("OK", qzone.loginAndFetchUserInfo(token));
		assertEquals(openid, QzoneApi.session.openid);
		assertEquals(openid, new AccountPrefs(RuntimeEnvironment.getApplication()).getOpenId("Qzone"));
		// The nickname is "QQ" followed by the first six characters of the openid.
		assertEquals("QQ" + openid.substring(0, 6), QzoneApi.session.nickname);
		assertEquals("OK", qzone.fetchAlbumList());
		List<String> names = new ArrayList<String>();
		for (Object album : QzoneApi.session.albums) {
			names.add(((QzoneAlbum) album).name + "/" + ((QzoneAlbum) album).albumId);
		}
		assertEquals("[手机相册/mobile, trip/trip]", names.toString());

		assertEquals("OK", qzone.uploadPic("desc", "stubs/sample.gif", "title", "trip", null, null));
		// The only file in the trip folder must match the uploaded GIF byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/sample.gif").toPath()), Files.readAllBytes(trip.listFiles()[0].toPath()));
		// An album the server does not hold gives the message "send failed, the album does not
		// exist" instead of "OK".
		assertEquals("发送失败，该相册不存在", qzone.uploadPic("desc", "stubs/sample.gif", "title", "gone", null, null));
	}
}
