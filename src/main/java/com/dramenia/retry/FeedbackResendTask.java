/*
 * Rescans the "feedback" preferences for stored records mentioning "fail", marks each failed entry
 * of a retryable record as resending in storage, and hands it to a shared pool to be sent again.
 * run() first collects and parses records, then rewrites and submits entries, then broadcasts once
 * only if something was submitted.
 */
package com.dramenia.retry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dramenia.model.EntryState;
import com.dramenia.model.FeedbackEntry;
import com.dramenia.model.FeedbackRecord;
import com.dramenia.model.SendState;
import com.mt.tools.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks failed feedback entries as resending, submits them again and
 * broadcasts "postFeedbackFinished" if anything was resubmitted.
 */
public class FeedbackResendTask extends Thread {

	private Context context;
	/**
	 * Static, so every instance shares one pool with at most three sends running at once.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	public FeedbackResendTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		List<FeedbackRecord> records = new ArrayList<FeedbackRecord>();
		SharedPreferences sp = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
		Set<String> keys = sp.getAll().keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String str = sp.getString(key, null);
			// A cheap substring check before parsing; values that fail to parse are skipped.
			if(!StringUtils.isEmpty(str)&&str.indexOf("fail")!=-1){
				try {
					records.add(new FeedbackRecord(new JSONArray(str)));
				} catch (Exception e) {
					continue;
				}
			}
		}

		boolean send = false;
		for (FeedbackRecord record : records) {
			if (record.sendState != SendState.Normal
					&& record.sendState != SendState.PureSending) {
				// Counts entries in record order and serves as the slot index in the stored array.
				int position = -1;
				for (FeedbackEntry entry : record.entries) {
					position = position + 1;
					if (entry.state == EntryState.Fail) {
						// The stored value is reread for each failed entry so that earlier
						// rewrites of the same record are kept.
						String data = sp.getString(record.key, null);
						JSONArray json = null;
						try {
							json = new JSONArray(data);
							// put changes entry.data itself and returns it, so the submitted task
							// also carries state Resending.
							JSONObject entryJson = entry.data.put("state",
									EntryState.Resending);
							json.put(position, entryJson);
							// commit writes synchronously, so storage shows Resending before the
							// send is queued.
							sp.edit().putString(record.key, json.toString())
									.commit();
						} catch (JSONException e) {
							// On a JSON error nothing is submitted for this entry.
							continue;
						}
						threadPool.submit(new FeedbackSendTask(entry.data, context));
						send = true;
					}
				}
			}
		}
		if (send) {
			context.sendBroadcast(new Intent().setAction("postFeedbackFinished"));
		}
	}
}
