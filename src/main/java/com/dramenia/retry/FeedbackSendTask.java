package com.dramenia.retry;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramenia.model.EntryState;
import com.mt.network.DeviceReporter;
import com.mt.tools.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one feedback entry to the feedback server and stores in the preferences "feedback", at the
 * entry's "key" and "index", whether it was sent or failed.
 */
public class FeedbackSendTask implements Runnable {
	private JSONObject data;
	private Context context;

	public FeedbackSendTask(JSONObject data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public void run() {
		// The network send runs outside the lock, so a slow send doesn't hold up other entries'
		// stores.
		boolean sent = DeviceReporter.sendFeedback(data.optString("contact"), data.optString("message"));
		SharedPreferences sp = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
		// Sends of entries of one record may end together: one store at a time keeps both.
		synchronized (FeedbackSendTask.class) {
			try {
				// A missing key or index throws here and nothing is stored; the exception is only
				// logged.
				String key = data.getString("key");
				// The record is reread inside the lock, so an update another entry stored
				// meanwhile is kept.
				JSONArray json = new JSONArray(sp.getString(key, "[]"));
				// This replaces the slot at index. An index past the end pads the array with
				// nulls. data itself gets the new state.
				json.put(data.getInt("index"), data.put("state", sent ? EntryState.Sent : EntryState.Fail));
				sp.edit().putString(key, json.toString()).commit();
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}
	}
}
