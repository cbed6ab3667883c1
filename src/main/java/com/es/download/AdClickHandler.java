/*
 * Turns a click on an ad into an action. An installed package is reported and launched. Otherwise
 * the scheme of the ad URL picks an SDK launch or a phone call, and any other scheme falls through
 * to the ad's actionType. The actionType chooses a web dialog, a view intent, a silent download or
 * a download prompt. Each actionType branch and the installed-app path start a ReportTask before
 * acting, when the builder returns one.
 */
package com.es.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.es.common.Config;
import com.es.common.DownloadStarter;
import com.es.common.Env;
import com.es.common.StringUtils;
import com.es.model.AdInfo;
import com.es.view.DownloadDialog;
import com.es.view.SdkAdLauncher;
import com.es.view.StyledDownloadDialog;
import com.es.view.WebDialog;

/**
 * 辅助“点击广告”后，对触发不同动作行为的逻辑封装
 */
public class AdClickHandler {
	/**
	 * 根据广告信息(AdInfo)，决定点击该广告后对应的动作
	 */
	public static void handleClick(AdHolder ad, Context context, AdTarget target,
			int uniqueType, boolean lockSlient) {
		AdInfo info = ad.info;
		// The install check comes first, so for an installed package the URL is never looked at.
		if (Env.isAppInstalled(info.packageName, context)) {
			openInstalledApp(context, target, uniqueType, info);
		} else {
			// 解析广告URL，获取scheme，以分类处理
			Uri uri = Uri.parse(info.url);
			String scheme = uri.getScheme();
			// The scheme match ignores case; a URL without a scheme gives null and goes to the
			// actionType branch.
			if (scheme != null && scheme.equalsIgnoreCase("sdk")) {
				AdTarget sdkTarget = new AdTarget(uri.getAuthority());
				sdkTarget.adType = 7;
				// SDK加入协议处理方式
				SdkAdLauncher.open(context, sdkTarget, null);
			} else if (scheme != null && scheme.equalsIgnoreCase("telephone")) {
				String number = uri.getAuthority();
				if (!TextUtils.isEmpty(number)) {
					// 拨打电话
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + number));
					context.startActivity(phoneIntent);
				}
			} else {
				int actionType = info.actionType;
				// lockSlient 时，将“提示下载”改为“仅下载”
				if (lockSlient == true && actionType == 0) {
					actionType = 1;
				}
				switch (actionType) {
				case 2:
				case 4:
					// 弹出框
					showWebDialog(context, target, uniqueType, info);
					break;
				case 3: // 打开系统可以识别的URL
					openUrl(context, target, uniqueType, info);
					break;
				case 1: // 仅下载，不提示下载
					// 仅下载事件统计SDK->发起下载
					startSilentDownload(context, target, uniqueType, info);
					break;
				case 0: // 提示是否进行下载
					// 提示下载的事件统计->提示展示窗口
					showDownloadDialog(ad, context, target, uniqueType, info);
					break;
				// Unknown action types do nothing and send no report.
				default:
					break;
				}
			}
		}
	}

	/**
	 * 仅下载，不提示下载
	 * 
	 * @param context
	 */
	private static void startSilentDownload(Context context, AdTarget target,
			int uniqueType, AdInfo info) {
		// 仅下载事件统计SDK
		ReportTask reportTask = new ReportTaskBuilder(context)
				.reportType(7)
				.dataSource(0)
				.actionLayer(3)
				.uniqueType(uniqueType).ads(new AdInfo[] { info }).slotId(target.slotId).sourceId(target.sourceId).build();
		// This click report uses type 7; DownloadStarter then builds its own report log, with data
		// source 0, for after the download.
		if (reportTask != null) {
			reportTask.start();
		}

		// 仅下载事件统计SDK->发起下载
		new DownloadStarter(context, info, uniqueType, 0, target);
	}

	/**
	 * 提示是否进行下载
	 * 
	 * @param context
	 */
	private static void showDownloadDialog(AdHolder ad, Context context, AdTarget target,
			int uniqueType, AdInfo info) {
		// 提示下载的事件统计SDK
		ReportTask reportTask = new ReportTaskBuilder(context)
				.reportType(2)
				.dataSource(0)
				.actionLayer(3)
				.uniqueType(uniqueType).ads(new AdInfo[] { info }).slotId(target.slotId).sourceId(target.sourceId).build();
		if (reportTask != null) {
			reportTask.start();
		}

		// 提示下载的事件统计->提示展示窗口
		if (Config.useDefaultDialog) {
			DownloadDialog defaultDialog = new DownloadDialog(context, info, uniqueType, ad.position, target);
			defaultDialog.show();
		} else {
			// The dialog style is looked up by name in the host app's resources; getIdentifier
			// returns 0 when no such style exists.
			int popId = (context.getResources()).getIdentifier(
					"exchange_dialog_download_window", "style",
					context.getPackageName());
			StyledDownloadDialog dialog = new StyledDownloadDialog(context, info, uniqueType, ad.position, target, popId);
			dialog.show();
		}
	}

	/**
	 * 打开URL
	 * 
	 * @param context
	 */
	private static void openUrl(Context context, AdTarget target, int uniqueType,
			AdInfo info) {
		// 事件统计SDK
		ReportTask reportTask = new ReportTaskBuilder(context)
				.reportType(2)
				.dataSource(0)
				.actionLayer(3)
				.uniqueType(uniqueType).ads(new AdInfo[] { info }).slotId(target.slotId).sourceId(target.sourceId).build();
		if (reportTask != null) {
			reportTask.start();
		}

		// 打开URL
		Uri uri = Uri.parse(info.url);
		// Any app that handles ACTION_VIEW for the URI opens it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * 弹出框
	 * 
	 * @param context
	 */
	private static void showWebDialog(Context context, AdTarget target,
			int uniqueType, AdInfo info) {
		// 弹出框事件统计SDK
		ReportTask reportTask = new ReportTaskBuilder(context)
				.reportType(2)
				.dataSource(0)
				.actionLayer(3)
				.uniqueType(uniqueType).ads(new AdInfo[] { info }).slotId(target.slotId).sourceId(target.sourceId).build();
		if (reportTask != null) {
			reportTask.start();
		}

		// 弹出框展示窗口
		WebDialog webWindow = new WebDialog(context, info.url);
		webWindow.show();

	}

	/**
	 * 打开已安装的应用
	 * 
	 * @param context
	 */
	private static void openInstalledApp(Context context, AdTarget target,
			int UniqueType, AdInfo info) {
		// Installed apps are reported with type 5 and action layer 0, while the other paths use
		// action layer 3.
		ReportTask reportTask = new ReportTaskBuilder(context)
				.reportType(5)
				.dataSource(0)
				.actionLayer(0)
				.uniqueType(UniqueType).ads(new AdInfo[] { info }).slotId(target.slotId).sourceId(target.sourceId).build();
		if (reportTask != null) {
			reportTask.start();
		}
		// A non-empty launchUri takes priority over starting the app by package name.
		if (!StringUtils.isEmpty(info.launchUri)) {
			StringUtils.openUri(context, info.launchUri);
		} else {
			StringUtils.launchApp(context, info.packageName);
		}
	}
}
