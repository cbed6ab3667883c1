/*
 * Sends usage reports (run, install, update) and user feedback to a report server as HTTP POSTs
 * whose data travels in the URL query string. Each send method builds a URL from device
 * identifiers, the OS release, and the app version and partner read from AppPaths. It then hands
 * the URL to HttpUtil.postForm, or to postFormTestServer for the install test, and logs the reply.
 * The three device URL builders catch any failure and return an empty string, which is still
 * passed on to be posted. Only sendFeedback reports whether the server answered, and the other
 * send methods return true regardless.
 */
package com.mt.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mt.mtgif.AppPaths;
import com.mt.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceReporter {

    public static boolean sendRun(Context context) {
        boolean ok = true;
        final String val = buildRunUrl(context);
        String httpval = HttpUtil.postForm(val);
        Logger.logMessage(httpval);
        // Always true, whatever postForm returned.
        return ok;
    }

    public static boolean sendFeedback(String contact,String body) {
        String encodedBody = "";
        String encodedContact = "";

		try {
			// Both fields are percent-encoded from their GBK bytes. If the platform lacks GBK, the
			// first call throws, the exception is printed, and both fields stay empty strings.
			encodedContact = URLEncoder.encode(contact,"GBK");
			encodedBody = URLEncoder.encode(body,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String val = buildFeedbackUrl(encodedContact,encodedBody);
        Logger.logMessage("val=" + val);
        String httpval = HttpUtil.postForm(val);
        Logger.logMessage("SendMsgAdvice\r\nn" + httpval);
        // postForm joins body and status line with " && " only on a 200 reply.
        return httpval.contains(" && ");
    }

    private static String buildFeedbackUrl(String contact,String body) {
    	String strContact = "";
    	String strbody ="";
			try {
				// The already-encoded text is turned into bytes with the default charset and read
				// back as gb2312. URLEncoder output is ASCII, so under ASCII-compatible charsets
				// this round trip leaves it as it was.
				strContact = new String(contact.getBytes(), "gb2312");
				strbody = new String(body.getBytes(),"gb2312");
			} catch (UnsupportedEncodingException e) {
				Logger.logException(e);
			}
    	
    	// The version is major and minor joined by a dot, so 2 and 5 give "2.5".
    	String version = AppPaths.majorVersion+"."+AppPaths.minorVersion;
    	// The nickname parameter is always sent empty.
    	String val = "http://data.example/feedback.php?software=andriodgif&nickname=&version="+version+"&contact="+strContact+"&message="+strbody;
    	return val;
		
	}
	public static boolean sendInstall(Context context) {
        String val = buildInstallUrl(context);
        String httpval = HttpUtil.postForm(val);
        Logger.logMessage(httpval);
        return true;
    }

    public static boolean sendUpdate(Context context) {
        String val = buildUpdateUrl(context);
        String httpval = HttpUtil.postForm(val);
        Logger.logMessage(httpval);
        return true;
    }


    /**
     * Sends the same install report, routed through postFormTestServer, which swaps the report
     * host for HttpUtil.testServer.
     */
    public static boolean sendInstallTest(Context context) {
        String val = buildInstallUrl(context);
        String httpval = HttpUtil.postFormTestServer(val);
        Logger.logMessage(httpval);
        return true;
    }

    private static String buildRunUrl(Context context) {
        String val = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = tm.getDeviceId();
            // Joins manufacturer and model with an underscore, then itype turns spaces into
            // underscores: "ACME" and "Phone X" give "ACME_Phone_X".
            String hardware = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
            String simSerial = tm.getSimSerialNumber();
            String system = Build.VERSION.RELEASE;
            String version = AppPaths.majorVersion+"."+AppPaths.minorVersion;
            String partner = AppPaths.partner;
            // total is always sent as 1.
            String total = "1";
            String itype = hardware.replace(" ", "_");
            // When the telephony device id is null, the ANDROID_ID setting is used instead, read
            // through Settings.System with the Secure key name.
            if (uid == null) {
				uid  = android.provider.Settings.System.getString(context.getContentResolver(),
                  android.provider.Settings.Secure.ANDROID_ID);
			}
            // The SIM serial falls back to the same ANDROID_ID value, so when neither is available
            // uid and hardware carry the same text.
            if (simSerial == null) {
				simSerial = android.provider.Settings.System.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
			}
            // Values are concatenated without URL encoding. The SIM serial goes in the hardware
            // parameter and the manufacturer_model goes in itype.
            val = "http://data.mobile.example/run.php?software=andriodgif&version="+version+"&partner="
                    +partner+"&uid="+uid+"&ios="+system+"&itype="+itype+"&hardware="+simSerial+"&total="+total;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        Logger.logMessage("GetStringRun val=" + val);
        return val;
    }

    /**
     * Uses the same fields as buildRunUrl without total, sent to the install endpoint.
     */
    private static String buildInstallUrl(Context context) {
        String val = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = tm.getDeviceId();
            String hardware = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
            String simSerial = tm.getSimSerialNumber();
            String system = Build.VERSION.RELEASE;
            String version = AppPaths.majorVersion+"."+AppPaths.minorVersion;
            String partner = AppPaths.partner;
            String itype = hardware.replace(" ", "_");
            if (uid == null) {
				uid  = android.provider.Settings.System.getString(context.getContentResolver(),
                  android.provider.Settings.Secure.ANDROID_ID);
			}
            if (simSerial == null) {
				simSerial = android.provider.Settings.System.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
			}
            val = "http://data.mobile.example/install.php?software=andriodgif&version="+version+"&partner="
                    +partner+"&uid="+uid+"&ios="+system+"&itype="+itype+"&hardware="+simSerial;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        Logger.logMessage("GetStringRun val=" + val);
        return val;
    }

    /**
     * Identical to buildInstallUrl except for the endpoint path.
     */
    private static String buildUpdateUrl(Context context) {
        String val = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = tm.getDeviceId();
            String hardware = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
            String simSerial = tm.getSimSerialNumber();
            String system = Build.VERSION.RELEASE;
            String version = AppPaths.majorVersion+"."+AppPaths.minorVersion;
            String partner = AppPaths.partner;
            String itype = hardware.replace(" ", "_");
            if (uid == null) {
				uid  = android.provider.Settings.System.getString(context.getContentResolver(),
                  android.provider.Settings.Secure.ANDROID_ID);
			}
            if (simSerial == null) {
				simSerial = android.provider.Settings.System.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
			}
            val = "http://data.mobile.example/updates.php?software=andriodgif&version="+version+"&partner="
                    +partner+"&uid="+uid+"&ios="+system+"&itype="+itype+"&hardware="+simSerial;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        Logger.logMessage("GetStringRun val=" + val);
        return val;
    }
}
