/*
 * Per-child record for a HorizontalListView: view, tag, selection flag and owning list.
 */
package com.mt.tools;

import android.view.View;

public class ChildViewHolder {

	public ChildViewHolder(HorizontalListView orig) {
		owner = orig;
	}
	public View view;
	public Object tag;

	public boolean selected;
	final HorizontalListView owner;
}
