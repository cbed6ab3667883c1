/*
 * Stores QQ credentials (access token, expiry and openid) as strings in one SharedPreferences file
 * and reads them back. Each getter returns null for a key never saved. Each save and clear commits
 * synchronously before returning. The file belongs to the application, so any context reaches the
 * same values.
 */
package com.renvozo.mtgif.share;

import android.content.Context;
import android.content.SharedPreferences;

public class TencentTokenStore {
	private static final String SHARED_PREFERENCE_NAME = "TENCENT_SP";
	
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_EXPIRES_IN = "EXPIRES_IN";
    private static final String KEY_OPENID =  "OPEN_ID";

    public static String getAccessToken(Context context) {
        // Every method opens the same file name, so renaming it or a key in one place leaves the
        // saved values unreadable from the others.
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_ACCESS_TOKEN, null);
    }
    public static void saveAccessToken(Context context, String token) {
    	SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ACCESS_TOKEN, token);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }
    
    public static String getExpiresIn(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_EXPIRES_IN, null);
    }
    public static void saveExpiresIn(Context context, String expiresIn) {
    	SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_EXPIRES_IN, expiresIn);
        editor.commit();
    }
    
    public static String getOpenId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_OPENID, null);
    }
    public static void saveOpenId(Context context, String openid) {
    	SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OPENID, openid);
        editor.commit();
    }
    
    /**
     * Removes every key in this file, not only the three defined here.
     */
    public static void clear(Context context) {
    	SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
	}

}
