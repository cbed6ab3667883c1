package com.mt.tools;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose children come from an Adapter and are laid out left to right: it keeps the
 * positions, the selection and its sync state, and hands clicks and selection to the listeners.
 */
public abstract class HorizontalAdapterView extends ViewGroup {
	public static final int INVALID_POSITION = -1;
	/**
	 * Row id for "no item": getItemIdAtPosition returns it when there is no adapter or the
	 * position is outside 0..count-1.
	 */
	public static final long INVALID_ROW_ID = Long.MIN_VALUE;

	/** Adapter position of the first child. */
	int firstPosition = 0;
	boolean dataChanged;
	int oldItemCount;
	int itemCount;
	int selectedPosition = INVALID_POSITION;
	long selectedRowId = INVALID_ROW_ID;
	/**
	 * The selection the next layout applies; layoutChildren copies it into selectedPosition and
	 * then resets it to the result.
	 */
	int nextSelectedPosition = INVALID_POSITION;
	long nextSelectedRowId = INVALID_ROW_ID;
	/**
	 * The selection the listener last heard of; checkSelectionChanged compares against it so each
	 * change is reported once.
	 */
	int oldSelectedPosition = INVALID_POSITION;
	long oldSelectedRowId = INVALID_ROW_ID;

	/** Set when the next layout must find the row remembered by rememberSyncState again. */
	boolean needSync = false;
	/** True when the synced row is the selected one, false when it is the first visible one. */
	boolean syncSelected;
	int syncPosition;
	long syncRowId = INVALID_ROW_ID;
	/**
	 * Left edge, in pixels, that the synced row gets back.
	 */
	int syncLeft;

	/** True while the view lays out or moves its children; selection notices wait until then. */
	boolean scrolling;
	private ScrollPoller scrollPoller;

	OnHorizontalItemClickListener onItemClickListener;
	OnHorizontalItemLongClickListener onItemLongClickListener;
	HorizontalItemSelectedListener onItemSelectedListener;

	public HorizontalAdapterView(Context context) {
		super(context);
	}

	public HorizontalAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Adapter getAdapter();

	public void setOnItemClickListener(OnHorizontalItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnHorizontalItemLongClickListener listener) {
		if (!isLongClickable()) {
			setLongClickable(true);
		}
		onItemLongClickListener = listener;
	}

	public void setOnItemSelectedListener(HorizontalItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	/**
	 * Calls the item click listener, if there is one, with a click sound.
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			onItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	/** The selected child, or null when nothing is selected or it is off screen. */
	public View getSelectedView() {
		if (itemCount > 0 && selectedPosition >= 0) {
			// Child indexes count from firstPosition; a selection outside the shown range makes
			// getChildAt return null.
			return getChildAt(selectedPosition - firstPosition);
		}
		return null;
	}

	void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAtPosition(position);
	}

	void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAtPosition(position);
		// While a selected-row sync is pending, the new selection becomes the row to put back, so
		// the layout does not jump back to the old one.
		if (needSync && syncSelected && position >= 0) {
			syncPosition = position;
			syncRowId = nextSelectedRowId;
		}
	}

	long getItemIdAtPosition(int position) {
		Adapter adapter = getAdapter();
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? INVALID_ROW_ID : adapter.getItemId(position);
	}

	/**
	 * Remembers the selected row, or else the first visible one, with its left edge, so that the
	 * next layout puts it back where it was.
	 */
	void rememberSyncState() {
		if (getChildCount() > 0) {
			needSync = true;
			if (selectedPosition >= 0) {
				View v = getChildAt(selectedPosition - firstPosition);
				// Takes the next selection rather than the current one, because that is what the
				// pending layout will show.
				syncRowId = nextSelectedRowId;
				syncPosition = nextSelectedPosition;
				// The selected item may be off screen; it then comes back at the left padding
				// edge.
				syncLeft = v != null ? v.getLeft() : getPaddingLeft();
				syncSelected = true;
			} else {
				syncRowId = getItemIdAtPosition(firstPosition);
				syncPosition = firstPosition;
				// Safe to read child 0 here because the outer check ensures there is at least one
				// child.
				syncLeft = getChildAt(0).getLeft();
				syncSelected = false;
			}
		}
	}

	/** The view takes focus only when it has items. */
	void checkFocus() {
		Adapter adapter = getAdapter();
		boolean focusable = adapter != null && adapter.getCount() > 0;
		super.setFocusableInTouchMode(focusable);
		super.setFocusable(focusable);
	}

	void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			// Recorded only after the notice, so the same selection is not reported twice.
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	private void selectionChanged() {
		if (onItemSelectedListener != null) {
			// During a layout the notice goes through ScrollPoller instead of being sent at once,
			// so it comes after the children are in place.
			if (scrolling) {
				if (scrollPoller == null) {
					// Created on first use, then reused.
					scrollPoller = new ScrollPoller(this);
				}
				scrollPoller.post(scrollPoller);
			} else {
				finishScroll();
			}
		}
	}

	/** Tells the selection listener about the current selection. */
	void finishScroll() {
		if (onItemSelectedListener == null) {
			return;
		}
		if (selectedPosition >= 0) {
			// The view passed may be null when the selected item is off screen.
			onItemSelectedListener.onItemSelected(this, getSelectedView(), selectedPosition, selectedRowId);
		} else {
			onItemSelectedListener.onNothingSelected(this);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}
}
