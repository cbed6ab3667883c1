/*
 * Posted item click for AbsHorizontalListView: the caller sets position and itemView, and run
 * clicks only when data is unchanged, the position is within the adapter and the window attach
 * count still matches.
 */
package com.mt.tools;

import android.view.View;
import android.widget.ListAdapter;

class ItemClickRunnable extends WindowStateTracker implements Runnable{
	int position;
    View itemView;

	ItemClickRunnable(AbsHorizontalListView view) {
		super(view);
	}

    @Override
    public void run() {
        if (this.listView.dataChanged) {
            return;
        }
        ListAdapter adapter = this.listView.adapter;
        if (adapter != null && this.listView.itemCount > 0 && this.position < adapter.getCount() && hasStableWindow()) {
        	this.listView.performItemClick(this.itemView, this.position, this.listView.getAdapter().getItemId(this.position));
        }
    }
}
