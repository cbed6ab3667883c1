/*
 * Keeps a HorizontalAdapterView in step with its adapter by writing its item count, selection and
 * sync fields directly, then asking it to check focus and lay itself out again. onInvalidated
 * saves the view state when the adapter has stable ids. The next onChanged that takes the list
 * from empty to non-empty restores that state once.
 */
package com.mt.tools;

import android.database.DataSetObserver;
import android.os.Parcelable;

class AdapterDataObserver extends DataSetObserver
{
	private Parcelable savedState = null;

	final HorizontalAdapterView view;

	AdapterDataObserver(HorizontalAdapterView view) {
		this.view = view;
	}

	public void clearSavedState()
	{
		savedState = null;
	}

	@Override
	public void onChanged()
	{
		view.dataChanged = true;
		view.oldItemCount = view.itemCount;
		view.itemCount = view.getAdapter().getCount();

		// Restores only on an empty-to-filled change, e.g. invalidated (count 0) and then refilled
		// with 5 items. Every other change keeps the selection through rememberSyncState.
		if (view.getAdapter().hasStableIds() && savedState != null &&
		view.oldItemCount == 0 && view.itemCount > 0)
		{
			view.onRestoreInstanceState(savedState);
			savedState = null;
		}
		else
		{
			view.rememberSyncState();
		}

		view.checkFocus();
		view.requestLayout();
	}

	@Override
	public void onInvalidated() {
		view.dataChanged = true;

		if (view.getAdapter().hasStableIds())
		{
			savedState = view.onSaveInstanceState();
		}

		view.oldItemCount = view.itemCount;
		view.itemCount = 0;
		view.selectedPosition = HorizontalAdapterView.INVALID_POSITION;
		view.selectedRowId = HorizontalAdapterView.INVALID_ROW_ID;
		view.nextSelectedPosition = HorizontalAdapterView.INVALID_POSITION;
		view.nextSelectedRowId = HorizontalAdapterView.INVALID_ROW_ID;
		view.needSync = false;
		view.checkSelectionChanged();
		view.checkFocus();
		view.requestLayout();
	}
}
