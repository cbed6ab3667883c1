package com.dramenia.model;

/**
 * The send state of one feedback entry, stored under "state" in the entry's JSON.
 */
public enum EntryState {
	/**
	 * Renaming a constant changes its stored text, and entries stored under the old name lose
	 * their state.
	 */
	Sending, Sent, Fail, Resending;

	/**
	 * The stored text is lower case, so that FeedbackResendTask's filter indexOf("fail") finds
	 * failed entries.
	 */
	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
