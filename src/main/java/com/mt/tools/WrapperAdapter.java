package com.mt.tools;

import android.widget.ListAdapter;

/**
 * A list adapter that shows header rows before the items of another adapter.
 */
public interface WrapperAdapter extends ListAdapter {
	/** The number of header rows before the wrapped adapter's first item. */
	int getHeaderCount();

	/** The adapter whose items follow the headers. */
	ListAdapter getWrappedAdapter();
}
