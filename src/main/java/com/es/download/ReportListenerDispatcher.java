/*
 * Passes report events from one ReportTask to every listener in the static ReportTask.listeners
 * list, and does nothing when that list is null or empty.
 */
package com.es.download;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将上报事件统一分发给所有已注册的监听者
 */

class ReportListenerDispatcher implements ReportListener {

	final ReportTask reportTask;

	ReportListenerDispatcher(ReportTask reportTask) {
		this.reportTask = reportTask;
	}

	@Override
	public void onTypeReport(int type) {
		// 向注册了监听对象的广告位进行分发
		if (ReportTask.listeners != null && ReportTask.listeners.size() > 0) {
			for (ReportListener listener : (List<ReportListener>) ReportTask.listeners) {
				listener.onTypeReport(type);
			}
		}
	}

	@Override
	public void onDataReport(Map map) {
		// 向注册了监听对象的广告位进行分发
		if (ReportTask.listeners != null && ReportTask.listeners.size() > 0) {
			// Only "action_type", which must be an Integer, and "promoter", as a string, are
			// copied; a null map still sends an empty map to each listener.
			Map<String, Object> data = new HashMap<String, Object>();
			if (map != null) {
				if (map.containsKey("action_type")) {
					data.put("action_type", ((Integer) map.get("action_type")).intValue());
				}
				if (map.containsKey("promoter")) {
					data.put("promoter", map.get("promoter").toString());
				}
			}

			for (ReportListener listener : (List<ReportListener>) ReportTask.listeners) {
				listener.onDataReport(data);
			}
		}
	}
}
