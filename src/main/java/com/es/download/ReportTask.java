package com.es.download;

import android.content.Context;

import com.es.common.Config;
import com.renvozo.util.net.HttpRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends one report (its fields as a form) to the ad server, then tells the listeners through
 * ReportListenerDispatcher.
 */
public class ReportTask extends Thread {
	/** ReportListeners told of every report. */
	public static List listeners = new CopyOnWriteArrayList();
	private final Map fields;

	ReportTask(Map fields) {
		this.fields = fields;
	}

	/** The report of the fields that toJson gave, as a map. */
	public static ReportTask fromExtras(Context context, Map extras) {
		return new ReportTask(extras);
	}

	public JSONObject toJson() {
		return new JSONObject(fields);
	}

	@Override
	public void run() {
		// The request's result is ignored, and listeners are told either way.
		HttpRequester.getInstance().request(Config.reportUrl, new HashMap(fields), null);
		ReportListener dispatcher = new ReportListenerDispatcher(this);
		// report_type must be set through reportType. Otherwise unboxing throws, after the request
		// has gone.
		dispatcher.onTypeReport(((Integer) fields.get("report_type")).intValue());
		dispatcher.onDataReport(fields);
	}
}
