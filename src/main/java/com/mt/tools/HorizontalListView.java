package com.mt.tools;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that shows the adapter's items in one row, left to right, and scrolls sideways.
 */
public class HorizontalListView extends AbsHorizontalListView {
	/** Left edge for the item placed by setSelectionFromLeft. */
	private int specificLeft;

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		// Places the item at the left padding edge.
		setSelectionFromLeft(position, 0);
	}

	/**
	 * Selects the item at position and places it x pixels from the left padding edge.
	 */
	public void setSelectionFromLeft(int position, int x) {
		// With no adapter or a negative position, the call is ignored.
		if (adapter == null || position < 0) {
			return;
		}
		setNextSelectedPositionInt(position);
		// The next layout puts this item at specificLeft instead of keeping the old scroll
		// position.
		layoutMode = LAYOUT_SPECIFIC;
		specificLeft = getPaddingLeft() + x;
		// A data change would switch the layout to LAYOUT_SYNC with syncPosition, so a pending
		// sync is pointed at this item too.
		if (needSync) {
			syncPosition = position;
			syncRowId = getItemIdAtPosition(position);
		}
		requestLayout();
	}

	/**
	 * Height follows the items unless it is given exactly; width follows them only when it is not
	 * limited.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Kept for measureItem, which measures each child against the parent's height spec.
		this.heightMeasureSpec = heightMeasureSpec;
		itemCount = adapter == null ? 0 : adapter.getCount();
		int childWidth = 0;
		int childHeight = 0;
		// Item 0 is measured only when its size is needed, and its size stands for every item.
		if (itemCount > 0 && (widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY)) {
			View child = obtainView(0, isScrap);
			LayoutParams p = layoutParamsFor(child, 0);
			child.setLayoutParams(p);
			measureItem(child, p);
			childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();
			// The measured view goes back to the recycler so the first layout can reuse it.
			if (recycler.shouldRecycleViewType(p.viewType)) {
				recycler.addScrapView(child);
			}
		}
		int paddingHeight = getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = paddingHeight + childHeight;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Fits the content within the limit, e.g. limit 300, padding 20, child 120 gives 140.
			heightSize = Math.min(heightSize, paddingHeight + childHeight);
		}
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			widthSize = getPaddingLeft() + getPaddingRight() + childWidth;
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	private void measureItem(View child, LayoutParams p) {
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), p.height);
		int widthSpec = p.width > 0 ? MeasureSpec.makeMeasureSpec(p.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	void layoutChildren() {
		// A layout already running is not started again; the flag also makes selection notices
		// wait.
		if (scrolling) {
			return;
		}
		scrolling = true;
		try {
			invalidate();
			if (adapter == null) {
				resetList();
				return;
			}
			int childCount = getChildCount();
			View oldFirst = getChildAt(0);
			// The field stays set until the end of the layout, so makeAndAddView keeps skipping
			// active views that belong to the old data.
			boolean dataChanged = this.dataChanged;
			if (dataChanged) {
				handleDataChanged();
			}
			if (itemCount == 0) {
				setSelectedPositionInt(INVALID_POSITION);
				checkSelectionChanged();
				resetList();
				return;
			}
			// Clamps after the list shrank, e.g. 10 items with next selection 12 gives 9.
			if (nextSelectedPosition >= itemCount) {
				setNextSelectedPositionInt(itemCount - 1);
			}
			setSelectedPositionInt(nextSelectedPosition);

			// Changed data rebinds every view; otherwise the same views come back for the same
			// positions.
			if (dataChanged) {
				for (int i = 0; i < childCount; i++) {
					recycler.addScrapView(getChildAt(i));
				}
			} else {
				// Unchanged views are parked by position so makeAndAddView can take them back
				// without rebinding.
				recycler.fillActiveViews(childCount, firstPosition);
			}
			// All children come off here; makeAndAddView attaches them again in position order.
			detachAllViewsFromParent();

			if (layoutMode == LAYOUT_SPECIFIC && selectedPosition >= 0) {
				fillSpecific(selectedPosition, specificLeft);
			} else if (layoutMode == LAYOUT_SYNC) {
				fillSpecific(syncPosition, syncLeft);
			} else {
				// Keeps the old first item and its left edge, clamped for a shorter list, e.g.
				// firstPosition 8 with 5 items starts at 4.
				int position = Math.max(0, Math.min(firstPosition, itemCount - 1));
				fillSpecific(position, oldFirst != null ? oldFirst.getLeft() : getPaddingLeft());
			}
			// Active views this pass did not reuse go to the scrap.
			recycler.scrapActiveViews();

			View sel = getSelectedView();
			if (sel != null) {
				positionSelector(sel);
			} else {
				selectorRect.setEmpty();
			}
			layoutMode = LAYOUT_NORMAL;
			this.dataChanged = false;
			needSync = false;
			// Resets the next selection to the one applied, so a later layout does not move it.
			setNextSelectedPositionInt(selectedPosition);
			checkSelectionChanged();
		} finally {
			// Cleared in finally so an exception cannot leave later layouts and selection notices
			// blocked.
			scrolling = false;
		}
		invokeOnItemScrollListener();
	}

	/**
	 * After a data change, finds the synced row again: by its id when the ids are stable, else
	 * by its position.
	 */
	private void handleDataChanged() {
		if (itemCount > 0 && needSync) {
			needSync = false;
			int position = syncPosition;
			// Only stable ids can find the row again; when an id appears more than once, the match
			// nearest the old position wins.
			if (adapter.hasStableIds()) {
				int found = -1;
				for (int i = 0; i < itemCount; i++) {
					if (adapter.getItemId(i) == syncRowId
							&& (found < 0 || Math.abs(i - syncPosition) < Math.abs(found - syncPosition))) {
						found = i;
					}
				}
				if (found >= 0) {
					position = found;
				}
			}
			// Clamps to the new count, e.g. position 7 with 5 items gives 4.
			position = Math.max(0, Math.min(position, itemCount - 1));
			// The selection follows only when the synced row was the selected one.
			if (syncSelected) {
				setNextSelectedPositionInt(position);
			}
			syncPosition = position;
			layoutMode = LAYOUT_SYNC;
		}
	}

	/** Puts the item at position at left, then fills both sides. */
	private void fillSpecific(int position, int left) {
		View child = makeAndAddView(position, left, true);
		// Set before filling to the left; fillLeft lowers it as it adds items.
		firstPosition = position;
		fillLeft(position - 1, child.getLeft());
		fillRight(position + 1, child.getRight());
		correctGaps();
	}

	private void fillRight(int position, int nextLeft) {
		int end = getWidth() - getPaddingRight();
		// Stops at the right padding edge or the last item; a child that only partly fits is still
		// added.
		while (nextLeft < end && position < itemCount) {
			nextLeft = makeAndAddView(position, nextLeft, true).getRight();
			position++;
		}
	}

	private void fillLeft(int position, int nextRight) {
		int start = getPaddingLeft();
		while (nextRight > start && position >= 0) {
			nextRight = makeAndAddView(position, nextRight, false).getLeft();
			position--;
		}
		// position was decremented once past the last item added.
		firstPosition = position + 1;
	}

	@Override
	void fillGap(boolean toRight) {
		int count = getChildCount();
		if (toRight) {
			// With no children, filling starts from the padding edge on the side being filled.
			fillRight(firstPosition + count, count > 0 ? getChildAt(count - 1).getRight() : getPaddingLeft());
		} else {
			fillLeft(firstPosition - 1, count > 0 ? getChildAt(0).getLeft() : getWidth() - getPaddingRight());
		}
		correctGaps();
	}

	/**
	 * Closes a gap at either end: the last item is kept at the right edge while there are items
	 * before the first child, and the first item at the left edge.
	 */
	private void correctGaps() {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		int lastRight = getChildAt(count - 1).getRight();
		// When the last item is shown with space after it and there is content cut off on the
		// left, shifts everything right, e.g. last right 900 against end 1000 moves it 100, then
		// fills the space opened on the left.
		if (firstPosition + count == itemCount && lastRight < end
				&& (firstPosition > 0 || getChildAt(0).getLeft() < start)) {
			offsetChildrenLeftAndRight(end - lastRight);
			fillLeft(firstPosition - 1, getChildAt(0).getLeft());
		}
		int firstLeft = getChildAt(0).getLeft();
		// Then the first item never starts past the left padding; shifting left opens space on the
		// right, which is filled again.
		if (firstPosition == 0 && firstLeft > start) {
			offsetChildrenLeftAndRight(start - firstLeft);
			count = getChildCount();
			fillRight(firstPosition + count, getChildAt(count - 1).getRight());
		}
	}

	/**
	 * Adds the view for position with its left edge at x (flowRight) or its right edge at x.
	 */
	private View makeAndAddView(int position, int x, boolean flowRight) {
		View child;
		boolean recycled;
		// Active views are reused only for unchanged data, because their content belongs to the
		// old data.
		if (!dataChanged && (child = recycler.getActiveView(position)) != null) {
			recycled = true;
		} else {
			child = obtainView(position, isScrap);
			recycled = isScrap[0];
		}
		LayoutParams p = layoutParamsFor(child, position);
		// A recycled view is measured again only when it asked for a layout.
		boolean needToMeasure = !recycled || child.isLayoutRequested();
		// A recycled view is still attached to the window; the one measured by onMeasure never was.
		if (recycled && child.getWindowToken() != null) {
			// Index -1 appends and 0 prepends, so child order always matches position order.
			attachViewToParent(child, flowRight ? -1 : 0, p);
		} else {
			addViewInLayout(child, flowRight ? -1 : 0, p, true);
		}
		if (needToMeasure) {
			measureItem(child, p);
		}
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		int left = flowRight ? x : x - w;
		int top = getPaddingTop();
		if (needToMeasure) {
			child.layout(left, top, left + w, top + h);
		} else {
			// A recycled view that needs no layout is only moved into place.
			child.offsetLeftAndRight(left - child.getLeft());
			child.offsetTopAndBottom(top - child.getTop());
		}
		return child;
	}

	/**
	 * Saves the selected position and the row to put back: the selected one with its left edge
	 * when it is on screen, else the first visible one.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.selectedPosition = selectedPosition;
		// INVALID_POSITION when there is no child; onRestoreInstanceState then starts no sync.
		ss.position = INVALID_POSITION;
		View sel = getSelectedView();
		if (sel != null) {
			ss.rowSelected = true;
			ss.position = selectedPosition;
			ss.rowId = selectedRowId;
			ss.viewLeft = sel.getLeft();
		} else if (getChildCount() > 0) {
			ss.position = firstPosition;
			ss.rowId = getItemIdAtPosition(firstPosition);
			ss.viewLeft = getChildAt(0).getLeft();
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Makes the next layout run handleDataChanged, which finds the saved row again by id or
		// position.
		dataChanged = true;
		setNextSelectedPositionInt(ss.selectedPosition);
		// Only a saved row starts a sync.
		if (ss.position >= 0) {
			needSync = true;
			syncSelected = ss.rowSelected;
			syncRowId = ss.rowId;
			syncPosition = ss.position;
			syncLeft = ss.viewLeft;
		}
		requestLayout();
	}

	/**
	 * The list's saved state: the selected position, and the row to put back (its position, id,
	 * left edge and whether it is the selected one).
	 */
	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

		int selectedPosition;
		int position;
		long rowId;
		int viewLeft;
		boolean rowSelected;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read in the same order writeToParcel writes; both must change together.
			selectedPosition = in.readInt();
			position = in.readInt();
			rowId = in.readLong();
			viewLeft = in.readInt();
			// The boolean travels as an int, 1 or 0.
			rowSelected = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedPosition);
			out.writeInt(position);
			out.writeLong(rowId);
			out.writeInt(viewLeft);
			out.writeInt(rowSelected ? 1 : 0);
		}
	}
}
