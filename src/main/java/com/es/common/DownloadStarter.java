/*
 * Starts DownloadingService for one download by putting the ad name, URL and an optional JSON
 * report log into an Intent. The ad constructor also builds a ReportTask with report type 1 and an
 * action layer mapped from the unique type. It serializes that task and attaches it so the service
 * can report after the download ends. The URL-only constructor sends an empty name and an empty
 * log.
 */
package com.es.common;

import android.content.Context;
import android.content.Intent;

import com.es.download.AdTarget;
import com.es.download.ReportTask;
import com.es.download.ReportTaskBuilder;
import com.es.model.AdInfo;

import java.util.ArrayList;

/**
 * 用于构造Intent，然后启动DownloadingService，并传入转化后的数据
 */

public class DownloadStarter {

	private Context context;

	public DownloadStarter(Context context, AdInfo info, int UniqueType,
			int DataSourceType, AdTarget target) {
		this.context = context;
		Intent startService = new Intent(context.getApplicationContext(),
				DownloadingService.class);
		startService.putExtra("adName", info.name);
		startService.putExtra("adUrl", info.url);
		// The builder takes a list, so the single ad is wrapped in one.
		ArrayList adList = new ArrayList();
		adList.add(info);
		// 上报log处理，在下载结束后，需要上报安装log
		String jsonLog = "";
		ReportTask reportTask = new ReportTaskBuilder(context)
				.reportType(1)
				.dataSource(DataSourceType)
				.actionLayer(toReportType(context, UniqueType))
				.uniqueType(UniqueType)
				.adList(adList)
				.slotId(target.slotId)
				.sourceId(target.sourceId)
				.build();

		// build() may return null; then jsonLog stays empty, no reportLog extra is added, and the
		// service reads null for it.
		if (reportTask != null) {
			jsonLog = reportTask.toJson().toString();
		}
		if (!StringUtils.isEmpty(jsonLog)) {
			startService.putExtra("reportLog", jsonLog);
		}

		Logger.info(
				Config.logTag,
				String.format(
						"Kick off Service Start'ing: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s",
						info.name, info.url, jsonLog));

		// 启动下载服务
		this.context.startService(startService);

	}

	public DownloadStarter(Context context, String adUrl) {
		this.context = context;
		Intent startService = new Intent(context.getApplicationContext(),
				DownloadingService.class);
		startService.putExtra("adName", "");
		startService.putExtra("adUrl", adUrl);
		// DownloadTask's isEmpty check skips an empty log, so URL-only downloads send no report.
		startService.putExtra("reportLog", "");

		// 启动下载服务
		this.context.startService(startService);
	}

	/**
	 * 将广告类型转为服务器接口约定的逻辑类型
	 * 
	 * @param context
	 */

	public int toReportType(Context context, int UniqueType) {
		// Unique types 4 and 5 map to 3, 7 maps to 5 and 8 maps to 0; any other value keeps the
		// default 2, so for example 6 yields 2.
		int type = 2;
		switch (UniqueType) {
		case 4:
		case 5:
			type = 3;
			break;
		case 7:
			type = 5;
			break;
		case 8:
			type = 0;
			break;
		}
		return type;
	}
}
