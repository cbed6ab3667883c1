package com.mt.tools;

import android.view.View;
import android.widget.ListAdapter;

/**
 * A deferred item click. It is dropped if the data changed, the position is no longer in the
 * adapter, or the window changed since the count was remembered.
 */
class ItemClickRunnable extends WindowStateTracker implements Runnable{
	int position;
    View itemView;
    final AbsHorizontalListView listView4;

	ItemClickRunnable(AbsHorizontalListView view) {
		super(view);
		this.listView4 = view;
	}

    @Override
    public void run() {
        if (this.listView4.dataChanged) {
            return;
        }
        ListAdapter adapter = this.listView4.adapter;
        if (adapter != null && this.listView4.itemCount > 0 && this.position < adapter.getCount() && hasStableWindow()) {
        	this.listView4.performItemClick(this.itemView, this.position, ((ListAdapter) this.listView4.getAdapter()).getItemId(this.position));
        }
    }
}
