package com.es.download;

import java.util.Map;

/**
 * Told of each report sent: its type, and its data.
 */
public interface ReportListener {
	/**
	 * type is the report_type field, for example 1 installed or 2 shown.
	 */
	public void onTypeReport(int type);

	public void onDataReport(Map map);
}
