package com.dramenia.model;

/**
 * The state of a whole feedback record: all entries sent (Normal), some still sending and none
 * failed (PureSending), or at least one failed (HasFail).
 */
public enum SendState {
	/**
	 * HasFail outranks PureSending, which outranks Normal.
	 */
	Normal, PureSending, HasFail
}
