package com.dramenia.model;

import org.json.JSONObject;

/**
 * One feedback entry of a record: its stored JSON ("key", "index", "contact", "message", "state").
 */
public class FeedbackEntry {
	public EntryState state;
	public JSONObject data;

	public FeedbackEntry(JSONObject data) {
		this.data = data;
		String text = data.optString("state");
		// Missing or unknown text matches no constant and leaves state null.
		for (EntryState s : EntryState.values()) {
			if (s.toString().equals(text)) {
				state = s;
			}
		}
	}
}
