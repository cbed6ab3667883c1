package com.dramenia.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A feedback record as stored in the preferences "feedback": a JSONArray of entries, kept under
 * the key that each entry names.
 */
public class FeedbackRecord {
	public SendState sendState = SendState.Normal;
	public List<FeedbackEntry> entries = new ArrayList<FeedbackEntry>();
	public String key;

	public FeedbackRecord(JSONArray json) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			FeedbackEntry entry = new FeedbackEntry(json.getJSONObject(i));
			entries.add(entry);
			// Once HasFail is set, later entries never lower it.
			if (entry.state == EntryState.Fail) {
				sendState = SendState.HasFail;
			} else if (entry.state != EntryState.Sent && sendState == SendState.Normal) {
				sendState = SendState.PureSending;
			}
		}
		// An empty array throws JSONException here, after the loop.
		key = json.getJSONObject(0).getString("key");
	}
}
