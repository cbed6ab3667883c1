/*
 * Collects a report's fields into one map under the keys the ad server reads, and hands that map
 * to the ReportTask it builds. Each setter returns the builder so calls chain, and calling a
 * setter again replaces its earlier value.
 */
package com.es.download;

import android.content.Context;

import com.es.model.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a ReportTask: report type (1 installed, 2 shown, 5 opened, 7 downloading), data source,
 * action layer (the server's action_type), unique type, the ads (their packages as promoter), slot
 * and source.
 */
public class ReportTaskBuilder {
	private final Map fields = new HashMap();

	public ReportTaskBuilder(Context context) {
	}

	public ReportTaskBuilder reportType(int type) {
		// ReportTask.run casts this field to Integer, so a task must have a report type before it
		// runs.
		fields.put("report_type", type);
		return this;
	}

	public ReportTaskBuilder dataSource(int source) {
		fields.put("data_source", source);
		return this;
	}

	public ReportTaskBuilder actionLayer(int layer) {
		fields.put("action_type", layer);
		return this;
	}

	public ReportTaskBuilder uniqueType(int type) {
		fields.put("unique_type", type);
		return this;
	}

	public ReportTaskBuilder adList(ArrayList ads) {
		// The list is copied into an AdInfo array, so an element that is not an AdInfo makes
		// toArray throw ArrayStoreException.
		return ads((AdInfo[]) ads.toArray(new AdInfo[ads.size()]));
	}

	public ReportTaskBuilder ads(AdInfo[] ads) {
		StringBuilder promoter = new StringBuilder();
		for (AdInfo ad : ads) {
			// Package names are joined by commas with no spaces, so ads with packages a and b give
			// "a,b".
			promoter.append(promoter.length() > 0 ? "," : "").append(ad.packageName);
		}
		fields.put("promoter", promoter.toString());
		return this;
	}

	public ReportTaskBuilder slotId(String slotId) {
		fields.put("slot", slotId);
		return this;
	}

	public ReportTaskBuilder sourceId(String sourceId) {
		fields.put("sid", sourceId);
		return this;
	}

	public ReportTask build() {
		return new ReportTask(fields);
	}
}
