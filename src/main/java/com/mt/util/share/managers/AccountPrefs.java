/*
 * Stores per-platform login data (user name, token, uid, openid) in a private SharedPreferences
 * file, each value DES-encrypted through DesCrypto and kept as a hex string. The constructor must
 * run first: it fills the static prefs and device id and sets that id as the process-wide DES key,
 * so all instances and DesCrypto share that state. Each key is the platform prefix joined to a
 * suffix, so "Qzone" and "token" give "Qzonetoken". The clear methods remove groups of these keys,
 * and some also clear an API's in-memory session.
 */
package com.mt.util.share.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mt.share.https.QzoneApi;
import com.mt.share.renren.RenrenClient;
import com.mt.tools.Logger;

public class AccountPrefs {
	/**
	 * Static, so it is shared by all instances and stays null until a constructor reaches the
	 * getSharedPreferences call.
	 */
	private static SharedPreferences prefs;
	private static String deviceId;
	
	final private String tokenKey="token";
	final private String uidKey="uid";
	final private String userNameKey="userName";
	final private String tokenSecretKey="tokenSecret";
	final private String sessionKeyName=	"sessionKey";
	
	public boolean saveUserName(String platfromKey,String userName){
		
		return prefs.edit().putString(platfromKey+userNameKey, encrypt(userName)).commit();
	}
	
	/**
	 * Returns "" when the key is missing or empty; otherwise returns the decrypted text, which is
	 * null if the stored hex cannot be decrypted with the current key.
	 */
	public String getUserName(String platfromKey){
		String userName = prefs.getString(platfromKey+userNameKey, "");
		if (userName==null || userName.equalsIgnoreCase("")) {
			return "";
		}
		return decrypt(userName);
	}
	
	public boolean saveToken(String platfromKey,String token){
		
		return prefs.edit().putString(platfromKey+tokenKey, encrypt(token)).commit();
	}
	
	public String getToken(String platfromKey){
		String token = prefs.getString(platfromKey+tokenKey, "");
		if (token==null || token.equalsIgnoreCase("")) {
			return "";
		}
		return decrypt(token);
	}
	
	public boolean saveUid(String platfromKey,String uid){
		return prefs.edit().putString(platfromKey+uidKey, encrypt(uid)).commit();
	}
	
	public String getUid(String platfromKey){
		String uid = prefs.getString(platfromKey+uidKey, "");
		if (uid==null || uid.equalsIgnoreCase("")) {
			return "";
		}
		return decrypt(uid);
	}
	public boolean saveOpenId(String platfromKey,String openid){
		return prefs.edit().putString(platfromKey+"openid", encrypt(openid)).commit();
	}
	public String getOpenId(String platfromKey){
		String openid = prefs.getString(platfromKey+"openid", "");
		if (openid==null || openid.equalsIgnoreCase("")) {
			return "";
		}
		return decrypt(openid);
	}
	
	/**
	 * Removes only Renren's token, screenName and userName entries; its uid and openid entries
	 * stay.
	 */
	public boolean clearUserAuth() {
		RenrenClient.session.clear();
		String platfromKey = RenrenClient.PLATFORM_KEY;
		return prefs.edit().remove(platfromKey + tokenKey)
				.remove(platfromKey + "screenName")
				.remove(platfromKey + userNameKey).commit();
	}
	
	/**
	 * Removes five keys for the platform; the openid and screenName entries are left in place.
	 */
	public boolean clearAll(String platfromKey) {
		
		return prefs.edit().remove(platfromKey + userNameKey)
				.remove(platfromKey + sessionKeyName)
				.remove(platfromKey + uidKey)
				.remove(platfromKey + tokenKey)
				.remove(platfromKey + tokenSecretKey)			
				.commit();
	}
	
	public boolean clearQzoneAuth() {
		QzoneApi.session.clear();
		String platfromKey = "Qzone";
		return prefs.edit().remove(platfromKey + tokenKey)
				.remove(platfromKey + "openid")
				.remove(platfromKey + "screenName").commit();
	}
	
	/**
	 * Clears the Qzone session whatever platform is passed, then removes that platform's token,
	 * openid and screenName.
	 */
	public boolean clearOpenAuth(String platform) {
		QzoneApi.session.clear();
		String platfromKey = platform;
		return prefs.edit().remove(platfromKey + tokenKey)
				.remove(platfromKey + "openid")
				.remove(platfromKey + "screenName").commit();
	}
	

	
	public AccountPrefs(Context context){
		try {
			// The id is looked up once per process; later instances reuse it, but each one still
			// sets the DES key again.
			if (deviceId == null) {
				try {
					deviceId = ((TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId();
				} catch (SecurityException e) {
					// Without the phone-state permission the fallbacks below give the key.
				}
				// Falls back from the telephony id to the Android id, then to a fixed string, so
				// the DES key is never empty.
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = Settings.System.getString(context
							.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = "FALLBACK_KEY_PLACEHOLDER";
				}
			}
			// 以设备标识作为加密密钥
			DesCrypto.setKey(deviceId);
			prefs = context.getSharedPreferences("PrefsFile",
					Context.MODE_PRIVATE);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	public String encrypt(String str) {
		return DesCrypto.encrypt(str);
	}

	public String decrypt(String str) {
		return DesCrypto.decrypt(str);
	}
	
}
