/*
 * A tap on send rejects an empty message with a toast. Otherwise it stores a one-entry record,
 * marked sending, under a key taken from the current time in milliseconds. It then starts a
 * FeedbackSendTask on a new thread to send that entry and update its state, and closes the form.
 */
package com.mt.mtgif;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dramenia.model.EntryState;
import com.dramenia.retry.FeedbackSendTask;
import com.mt.mtgifx.R;
import com.mt.tools.MaxLengthWatcher;
import com.mt.tools.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback form: a contact and a message, kept as a record in the preferences "feedback" and
 * sent by a FeedbackSendTask, which stores whether it was sent or failed.
 */
public class FeedbackDialog extends Dialog implements View.OnClickListener {
	private EditText contact;
	private EditText message;

	public FeedbackDialog(Context context) {
		super(context);
		setTitle(R.string.btn_feedback);
		setContentView(R.layout.feedback);
		contact = (EditText) findViewById(R.id.feedback_contact);
		message = (EditText) findViewById(R.id.feedback_message);
		contact.addTextChangedListener(new MaxLengthWatcher(50, contact, context));
		message.addTextChangedListener(new MaxLengthWatcher(500, message, context));
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = message.getText().toString();
		if (StringUtils.isEmpty(text)) {
			Toast.makeText(getContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The key names the record and is also written into its entry, where FeedbackRecord reads
		// it back from entry 0.
		String key = String.valueOf(System.currentTimeMillis());
		JSONObject data = new JSONObject();
		try {
			// Index 0 tells FeedbackSendTask which slot of the record's array to replace with the
			// final state.
			data.put("key", key).put("index", 0).put("contact", contact.getText().toString())
					.put("message", text).put("state", EntryState.Sending);
		} catch (JSONException e) {
			// A failed put leaves nothing stored and the form open.
			return;
		}
		// commit writes before the thread starts, so the send task reads back the stored record.
		getContext().getSharedPreferences("feedback", Context.MODE_PRIVATE).edit()
				.putString(key, new JSONArray().put(data).toString()).commit();
		new Thread(new FeedbackSendTask(data, getContext())).start();
		dismiss();
	}
}
