/*
 * Covers AccountPrefs, which keeps a token, open id and user name per platform in the PrefsFile
 * shared preferences, and the helpers that pull access tokens from redirect URLs and build query
 * strings. Values are stored as upper-case hex and read back as plain text, even by a new
 * instance. clearOpenAuth empties them and also resets the open id in QzoneApi.session. The second
 * test nulls the class's static fields by reflection so that setup runs again without phone-state
 * permission.
 */
package com.mt.util.share.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mt.share.Parameter;
import com.mt.share.https.ParamUtil;
import com.mt.share.https.QzoneApi;
import com.mt.util.net.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountPrefsTest {

	@Test
	public void keepsValuesEncryptedAndClearOpenAuthForgetsThem() {
		Context context = RuntimeEnvironment.getApplication();
		AccountPrefs prefs = new AccountPrefs(context);
		prefs.saveToken("Qzone", "tok-1");
		prefs.saveOpenId("Qzone", "OPEN1");
		prefs.saveUserName("Qzone", "名字");
		// The preference key joins the platform name and the word token.
		String stored = context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString("Qzonetoken", null);
		// At least 16 upper-case hex characters, so the plain token is not what is stored; the
		// stored value is the failure message.
		assertTrue(stored, stored.matches("[0-9A-F]{16,}"));
		// A second instance on the same context reads back the plain token.
		assertEquals("tok-1", new AccountPrefs(context).getToken("Qzone"));
		// Non-ASCII names survive the round trip.
		assertEquals("名字", prefs.getUserName("Qzone"));

		QzoneApi.session.openid = "OPEN1";
		prefs.clearOpenAuth("Qzone");
		// Cleared values read back as empty strings, not null.
		assertEquals("", prefs.getToken("Qzone"));
		assertEquals("", prefs.getOpenId("Qzone"));
		assertNull(QzoneApi.session.openid);
	}

	@Test
	public void withoutPhoneStatePermissionTheKeyFallsBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Nulls the static fields prefs and deviceId so the next constructor has to set them up
		// again.
		for (String name : new String[] {"prefs", "deviceId"}) { // as in a new process
			Field field = AccountPrefs.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Without phone-state permission the device id cannot be read; saving and reading must
		// still work with the fallback key.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		AccountPrefs prefs = new AccountPrefs(context);
		prefs.saveToken("Qzone", "tok-2");
		assertEquals("tok-2", prefs.getToken("Qzone"));
	}

	@Test
	public void tokenFromRedirectUrlAndQueryFromParameters() {
		// The token sits in the fragment after #, with expires_in as a second pair.
		String redirect = "http://photo-share.example/1/getIP.php#access_token=AB12&expires_in=7776000";
		assertEquals("AB12", ParamUtil.extractAccessToken(redirect));
		assertEquals("AB12", UrlUtil.extractAccessToken(redirect));
		assertEquals("7776000", UrlUtil.getUrlParam(redirect, "expires_in"));
		// A fragment carrying an error and no access_token gives null.
		assertNull(ParamUtil.extractAccessToken("http://photo-share.example/1/getIP.php#error=access_denied"));

		List<Parameter> params = Arrays.asList(new Parameter("scope", "a%2Cb"), new Parameter("display", "mobile"));
		// Values are joined as given, with no further encoding: a%2Cb stays as written.
		assertEquals("scope=a%2Cb&display=mobile", ParamUtil.buildQuery(params));
		assertEquals("scope=a%2Cb&display=mobile", UrlUtil.buildQueryString(params));
		// The authorize URL asks for response_type=token, the form whose token the fragment
		// parsing above reads.
		assertTrue(new QzoneApi(RuntimeEnvironment.getApplication()).getAuthorizeUrl().startsWith(
				"https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id=YOUR_QQ_APP_ID&redirect_uri="));
	}
}
