/*
 * Classifies the active network into a status code and offers a dialog leading to system network
 * settings. getNetworkType yields the code that showNetworkSettingsDialog takes to pick its title,
 * and the same code goes to SettingsClickListener to choose which settings screen to open.
 */
package com.mt.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	private static int timeoutMillis = 5000;
	/*
	 * 判断网络状态 返回值 -1:没有网络连接 0:wap网络连接 1:net网络连接 -3 未开启移动网络或WLAN -4
	 * 检测网络出现异常
	 */
	private static ConnectivityManager connectivityManager;
	/**
	 * Static and overwritten on every getNetworkType call, so the last call's values are what
	 * remains.
	 */
	private static NetworkInfo networkInfo;

	public static int getNetworkType(Context context) {
		int netWorkStatus = 0;
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				netWorkStatus = -3;
				Logger.logMessage("netWorkInfo == null");
			} else {

				Logger.logMessage("netTypeName()=" + networkInfo.getTypeName()
						+ " netExtraInfo()=" + networkInfo.getExtraInfo()
						+ " netisConnected()=" + networkInfo.isConnected());
				// An active but not connected network yields -1.
				if (!networkInfo.isConnected()) {
					netWorkStatus = -1;
				} else if (!StringUtils.isEmpty(networkInfo.getExtraInfo())
						&& networkInfo.getExtraInfo().toLowerCase().indexOf(
								"wap") >= 0) {
					// An extra info such as "MYWAP" lowercases to contain "wap" and yields 0; null
					// or empty extra info falls through to 1.
					netWorkStatus = 0;
				} else {
					netWorkStatus = 1;
				}
			}
		} catch (Exception e) {
			netWorkStatus = -4;
			Logger.logException(e);
		}
		return netWorkStatus;
	}

	public static void showNetworkSettingsDialog(final Context context,
			int connectType, boolean finishOnConfirm) {
		try {
			final int type = connectType;
			// context must be an Activity; otherwise the cast throws, the exception is logged and
			// no dialog appears.
			final Activity activity = (Activity) context;
			// The default title covers -1 and any code not matched below.
			String message = "无可用网络";
			if (type == 0) {
				message = "不支持wap网络接入方式,请设置接入点(APN)为net方式";
			} else if (type == -2) {
				message = "网络连接失败或者网络不稳定";
			} else if (type == -3) {
				message = "未开启移动网络或WLAN";
			} else if (type == -4) {
				message = "检测网络出现异常";
			}

			// The dialog is not cancelable, so it closes only through its two buttons; both finish
			// the activity when finishOnConfirm is true.
			new AlertDialog.Builder(activity).setTitle(
					message).setMessage("是否进行网络设置").setPositiveButton("设置",
					new SettingsClickListener(finishOnConfirm, activity,
							connectType)).setNeutralButton("取消",
					new CancelClickListener(finishOnConfirm, activity))
					.setCancelable(false).show();
		} catch (Exception e) {
			Logger.logException(e);
		}

	}
}
