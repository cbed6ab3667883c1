/*
 * Provides the shared base of a horizontally scrolling, adapter-backed list, while a subclass
 * places the children through layoutChildren and fillGap. Touch input goes through
 * onInterceptTouchEvent and onTouchEvent, which keep touchMode. A move past the touch slop
 * switches to scroll mode, where trackMotionScroll shifts the children sideways, hands those
 * leaving the visible band to the recycler and asks the subclass to fill the opened side. Lifting
 * the finger either clicks the item after a short pressed delay or starts a fling when the speed
 * beats the platform minimum. Every scroll step is reported to the fast scroller and the scroll
 * listener.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListAdapter;

/**
 * Base of the horizontal list: touch, fling and key handling, view recycling, the selector, the
 * scroll listener and the fast scroller. The subclass places the children.
 */
public abstract class AbsHorizontalListView extends HorizontalAdapterView {
	/**
	 * Values of touchMode. DOWN is a finger down that has not yet moved past the slop, TAP is set
	 * while a tapped item shows pressed before its click, and SCROLL follows the finger. In FLING
	 * a new touch down scrolls instead of pressing an item.
	 */
	static final int TOUCH_MODE_REST = -1;
	static final int TOUCH_MODE_DOWN = 0;
	static final int TOUCH_MODE_TAP = 1;
	static final int TOUCH_MODE_DONE_WAITING = 2;
	static final int TOUCH_MODE_SCROLL = 3;
	static final int TOUCH_MODE_FLING = 4;

	/**
	 * A tap sets layoutMode back to LAYOUT_NORMAL before it calls layoutChildren.
	 */
	static final int LAYOUT_NORMAL = 0;
	static final int LAYOUT_SPECIFIC = 4;
	static final int LAYOUT_SYNC = 5;

	/** Scroll states given to the ScrollListener. */
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	public static final int SCROLL_STATE_FLING = 2;

	ListAdapter adapter;
	private AdapterDataObserver dataSetObserver;
	final RecycleBin recycler = new RecycleBin(this);
	int heightMeasureSpec;
	/**
	 * One-element out-parameter shared by calls to obtainView, so a call needs no new array.
	 */
	final boolean[] isScrap = new boolean[1];

	int touchMode = TOUCH_MODE_REST;
	int layoutMode = LAYOUT_NORMAL;
	/**
	 * Adapter position of the child under the touch; the child's index is motionPosition -
	 * firstPosition.
	 */
	int motionPosition;
	/**
	 * Left edge of that child when the motion started; trackMotionScroll stores in
	 * motionViewNewLeft where the child should be after the move.
	 */
	int motionViewOriginalLeft;
	int motionViewNewLeft;
	private int motionX;
	/**
	 * Last x seen in scroll mode; Integer.MIN_VALUE means no move yet, so the first step uses the
	 * whole delta.
	 */
	private int lastX;
	/**
	 * Distance already travelled when scrolling began, subtracted from later deltas so the list
	 * does not jump by the slop.
	 */
	private int motionCorrection;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minimumVelocity;

	Drawable selector;
	final Rect selectorRect = new Rect();

	/**
	 * The pending runnables are made on first use and reused, so removeCallbacks can find the
	 * posted instance.
	 */
	private CheckForLongPress pendingCheckForTap;
	LongPressRunnable pendingCheckForLongPress;
	private PressStateRunnable pendingCheckForKeyLongPress;
	private ItemClickRunnable performClick;
	private FlingRunnable flingRunnable;
	private DrawingCacheResetTask clearScrollingCacheTask;
	/**
	 * Keeps createScrollingCache from turning child caching on more than once per scroll.
	 */
	boolean cachingStarted;

	private int lastScrollState = SCROLL_STATE_IDLE;
	private ScrollListener scrollListener;
	FastScroller fastScroller;
	private ContextMenu.ContextMenuInfo contextMenuInfo;

	InputConnection defaultInputConnection;
	private ViewInputConnection publicInputConnection;

	public AbsHorizontalListView(Context context) {
		this(context, null);
	}

	public AbsHorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Touch slop and minimum fling speed come from the platform's scaled values for this display.
	 */
	public AbsHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusableInTouchMode(true);
		setWillNotDraw(false);
		setAlwaysDrawnWithCacheEnabled(false);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minimumVelocity = config.getScaledMinimumFlingVelocity();
		selector = getResources().getDrawable(android.R.drawable.list_selector_background);
		// With this callback the selector's redraw requests reach this view, which verifyDrawable
		// accepts.
		selector.setCallback(this);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the adapter that gives the children, and selects its first item.
	 */
	public void setAdapter(ListAdapter adapter) {
		// Stops the old adapter's change notices before it is replaced.
		if (this.adapter != null && dataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		// The list and the recycler are emptied before the new adapter is stored, so views made by
		// the old adapter are not handed to the new one.
		resetList();
		recycler.clear();
		this.adapter = adapter;
		oldSelectedPosition = INVALID_POSITION;
		oldSelectedRowId = INVALID_ROW_ID;
		if (adapter != null) {
			oldItemCount = itemCount;
			itemCount = adapter.getCount();
			dataSetObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataSetObserver);
			recycler.setViewTypeCount(adapter.getViewTypeCount());
			// For example, a five-item adapter selects 0; an empty one leaves INVALID_POSITION and
			// checkSelectionChanged reports it.
			int position = itemCount > 0 ? 0 : INVALID_POSITION;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
		} else {
			itemCount = 0;
		}
		checkFocus();
		if (itemCount == 0) {
			checkSelectionChanged();
		}
		requestLayout();
	}

	public int getCount() {
		return itemCount;
	}

	public abstract void setSelection(int position);

	/** Places the children from the adapter. */
	abstract void layoutChildren();

	/** Fills the space opened at one side by a scroll. */
	abstract void fillGap(boolean toRight);

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
		// Calling at once gives the new listener the current positions without waiting for a
		// scroll.
		invokeOnItemScrollListener();
	}

	public void setRecycleListener(RecycleListener listener) {
		recycler.listener = listener;
	}

	/**
	 * Shows a thumb that can be dragged to move through long lists.
	 */
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled && fastScroller == null) {
			fastScroller = new FastScroller(getContext(), this);
			// An old size of 0 by 0 lays the overlay out as on a first sizing.
			fastScroller.layoutOverlay(getWidth(), getHeight(), 0, 0);
		} else if (!enabled && fastScroller != null) {
			fastScroller.hide();
			fastScroller = null;
		}
	}

	void resetList() {
		removeAllViewsInLayout();
		firstPosition = 0;
		dataChanged = false;
		needSync = false;
		oldSelectedPosition = INVALID_POSITION;
		oldSelectedRowId = INVALID_ROW_ID;
		setSelectedPositionInt(INVALID_POSITION);
		setNextSelectedPositionInt(INVALID_POSITION);
		selectorRect.setEmpty();
		invalidate();
	}

	/**
	 * The view for a position: a scrap view handed to the adapter for reuse, or a new one.
	 * isScrap[0] tells whether the scrap view came back.
	 */
	View obtainView(int position, boolean[] isScrap) {
		// If the adapter returns a different view, the unused scrap view goes back to the
		// recycler; isScrap[0] is true only when the adapter reused it.
		isScrap[0] = false;
		View scrapView = recycler.getScrapView(position);
		View child = adapter.getView(position, scrapView, this);
		if (scrapView != null) {
			if (child != scrapView) {
				recycler.addScrapView(scrapView);
			} else {
				isScrap[0] = true;
			}
		}
		return child;
	}

	/** The child's layout params as this view's LayoutParams, with the item's view type. */
	LayoutParams layoutParamsFor(View child, int position) {
		ViewGroup.LayoutParams vlp = child.getLayoutParams();
		LayoutParams p;
		if (vlp == null) {
			p = (LayoutParams) generateDefaultLayoutParams();
		} else if (vlp instanceof LayoutParams) {
			p = (LayoutParams) vlp;
		} else {
			p = new LayoutParams(vlp);
		}
		// Stores the adapter's view type in the params the child keeps.
		p.viewType = adapter.getItemViewType(position);
		return p;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children default to their own width and the list's full height.
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			// After a size change every child is made to lay out again, not only the changed ones.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				getChildAt(i).forceLayout();
			}
		}
		layoutChildren();
	}

	@Override
	public void requestLayout() {
		// trackMotionScroll sets scrolling while it detaches children and fillGap adds new ones,
		// so those changes do not set off a layout pass of their own.
		if (!scrolling) {
			super.requestLayout();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (getChildCount() > 0) {
			// A resize with children shown counts as a data change, and the current position is
			// remembered for the next layout.
			dataChanged = true;
			rememberSyncState();
		}
		if (fastScroller != null) {
			fastScroller.layoutOverlay(w, h, oldw, oldh);
		}
	}

	void offsetChildrenLeftAndRight(int offset) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(offset);
		}
	}

	/** The position of the child under the point, or INVALID_POSITION. */
	int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		// Children are checked from last to first, so where hit rects overlap the later child
		// wins.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return firstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	/** The position of the first child that ends at or after x, else the last one. */
	int findMotionCol(int x) {
		// For example, with firstPosition 7 and child right edges 100, 200 and 300, x = 150 gives
		// 8 and x = 350 gives 9.
		int childCount = getChildCount();
		if (childCount == 0) {
			return INVALID_POSITION;
		}
		for (int i = 0; i < childCount; i++) {
			if (x <= getChildAt(i).getRight()) {
				return firstPosition + i;
			}
		}
		return firstPosition + childCount - 1;
	}

	/**
	 * Moves the children by incrementalDeltaX, recycling those that leave and filling the gap;
	 * deltaX is the move since the motion started. Returns true when the list is already at that
	 * end.
	 */
	boolean trackMotionScroll(int deltaX, int incrementalDeltaX) {
		int childCount = getChildCount();
		if (childCount == 0) {
			return true;
		}
		int firstLeft = getChildAt(0).getLeft();
		int lastRight = getChildAt(childCount - 1).getRight();
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		int width = end - start;
		// Both deltas are held within one width less a pixel: with a width of 480 they stay in
		// -479..479.
		deltaX = Math.max(-(width - 1), Math.min(width - 1, deltaX));
		incrementalDeltaX = Math.max(-(width - 1), Math.min(width - 1, incrementalDeltaX));
		motionViewNewLeft = motionViewOriginalLeft + deltaX;

		// At the left end with the first item at or right of the padding, a move to the right does
		// nothing.
		if (firstPosition == 0 && firstLeft >= start && incrementalDeltaX >= 0) {
			return true;
		}
		if (firstPosition + childCount == itemCount && lastRight <= end && incrementalDeltaX <= 0) {
			return true;
		}

		boolean toLeft = incrementalDeltaX < 0;
		int from = 0;
		int count = 0;
		if (toLeft) {
			// Children whose right edge would end left of start after the move are scrapped: with
			// start 0 and a step of -50, edge is 50, so a child ending at 40 goes and one ending
			// at 60 stays.
			int edge = start - incrementalDeltaX;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child.getRight() >= edge) {
					break;
				}
				count++;
				recycler.addScrapView(child);
			}
		} else {
			// Scrapping goes from the last child back; from ends as the index of the first leaving
			// child, so the detach takes the whole tail.
			int edge = end - incrementalDeltaX;
			for (int i = childCount - 1; i >= 0; i--) {
				View child = getChildAt(i);
				if (child.getLeft() <= edge) {
					break;
				}
				from = i;
				count++;
				recycler.addScrapView(child);
			}
		}

		scrolling = true;
		if (count > 0) {
			detachViewsFromParent(from, count);
		}
		offsetChildrenLeftAndRight(incrementalDeltaX);
		selectorRect.offset(incrementalDeltaX, 0);
		// Only removals at the left change the first visible position.
		if (toLeft) {
			firstPosition += count;
		}
		invalidate();
		int absDelta = Math.abs(incrementalDeltaX);
		// start - firstLeft is how far the first child reaches past the start; when a step is
		// larger than that on either side, a gap has opened and the subclass fills it.
		if (start - firstLeft < absDelta || lastRight - end < absDelta) {
			fillGap(toLeft);
		}
		scrolling = false;
		invokeOnItemScrollListener();
		return false;
	}

	void invokeOnItemScrollListener() {
		if (fastScroller != null) {
			fastScroller.onScroll(this, firstPosition, getChildCount(), itemCount);
		}
		if (scrollListener != null) {
			scrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
		}
	}

	/**
	 * Only changes are reported, so repeated IDLE calls are quiet.
	 */
	void reportScrollStateChange(int newState) {
		if (newState != lastScrollState) {
			lastScrollState = newState;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(this, newState);
			}
		}
	}

	private void createScrollingCache() {
		if (!cachingStarted) {
			setChildrenDrawnWithCacheEnabled(true);
			setChildrenDrawingCacheEnabled(true);
			cachingStarted = true;
		}
	}

	void clearScrollingCache() {
		// The task is made once and posted, so it runs after the current event is handled.
		if (clearScrollingCacheTask == null) {
			clearScrollingCacheTask = new DrawingCacheResetTask(this);
		}
		post(clearScrollingCacheTask);
	}

	void positionSelector(View sel) {
		selectorRect.set(sel.getLeft(), sel.getTop(), sel.getRight(), sel.getBottom());
		invalidate();
	}

	/**
	 * Gives a long press to the long-click listener, else shows the context menu for the item.
	 */
	static boolean performLongPress(AbsHorizontalListView list, View child, int position, long id) {
		boolean handled = false;
		// The long-click listener goes first; only if it declines is the context menu shown.
		if (list.onItemLongClickListener != null) {
			handled = list.onItemLongClickListener.onItemLongClick(list, child, position, id);
		}
		if (!handled) {
			// Stored before showing the menu, so getContextMenuInfo returns this item's info.
			list.contextMenuInfo = new HorizontalContextMenuInfo(child, position, id);
			handled = list.showContextMenuForChild(list);
		}
		if (handled) {
			list.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		}
		return handled;
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return contextMenuInfo;
	}

	private boolean startScrollIfNeeded(int deltaX) {
		if (Math.abs(deltaX) > touchSlop) {
			createScrollingCache();
			touchMode = TOUCH_MODE_SCROLL;
			// For example, with a slop of 8 a move of 10 px starts scrolling and stores 10 here.
			motionCorrection = deltaX;
			// A drag is no longer a press, so the pending long press and the pressed looks are
			// cancelled.
			removeCallbacks(pendingCheckForLongPress);
			setPressed(false);
			View motionView = getChildAt(motionPosition - firstPosition);
			if (motionView != null) {
				motionView.setPressed(false);
			}
			reportScrollStateChange(SCROLL_STATE_TOUCH_SCROLL);
			// Keeps parent views from taking the drag once it is a scroll.
			requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The fast scroller's thumb takes the touch before any item.
		if (fastScroller != null && fastScroller.onTouchDown(ev)) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int position = findMotionCol(x);
			if (touchMode != TOUCH_MODE_FLING && position >= 0) {
				motionViewOriginalLeft = getChildAt(position - firstPosition).getLeft();
				motionX = x;
				motionPosition = position;
				touchMode = TOUCH_MODE_DOWN;
				clearScrollingCache();
			}
			lastX = Integer.MIN_VALUE;
			// Returning true while a fling is running takes the gesture from the children.
			return touchMode == TOUCH_MODE_FLING;
		case MotionEvent.ACTION_MOVE:
			// The children keep the touch until a move from DOWN passes the slop.
			return touchMode == TOUCH_MODE_DOWN && startScrollIfNeeded((int) ev.getX() - motionX);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = TOUCH_MODE_REST;
			reportScrollStateChange(SCROLL_STATE_IDLE);
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			// A disabled list still consumes touches when clickable, so they do not pass through
			// it.
			return isClickable() || isLongClickable();
		}
		if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
			return true;
		}
		int x = (int) ev.getX();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int position = pointToPosition(x, (int) ev.getY());
			if (!dataChanged) {
				if (touchMode != TOUCH_MODE_FLING && position >= 0 && adapter.isEnabled(position)) {
					// A tap until it moves further than the touch slop.
					touchMode = TOUCH_MODE_DOWN;
					if (pendingCheckForTap == null) {
						pendingCheckForTap = new CheckForLongPress(this);
					}
					// The posted check is removed on a quick lift or on cancel.
					postDelayed(pendingCheckForTap, ViewConfiguration.getTapTimeout());
				} else {
					// A touch between the items, or one that stops a fling, scrolls.
					createScrollingCache();
					touchMode = TOUCH_MODE_SCROLL;
					motionCorrection = 0;
					position = findMotionCol(x);
					reportScrollStateChange(SCROLL_STATE_TOUCH_SCROLL);
				}
			}
			// The position may be INVALID_POSITION; getChildAt then gives null and nothing is
			// recorded.
			View v = getChildAt(position - firstPosition);
			if (position >= 0 && v != null) {
				motionViewOriginalLeft = v.getLeft();
				motionX = x;
				motionPosition = position;
			}
			// Cleared so the first scroll move uses its whole delta as the step.
			lastX = Integer.MIN_VALUE;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int deltaX = x - motionX;
			switch (touchMode) {
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				startScrollIfNeeded(deltaX);
				break;
			case TOUCH_MODE_SCROLL:
				if (x != lastX) {
					deltaX -= motionCorrection;
					// Continuing the example: at 14 px from motionX, deltaX is 14 - 10 = 4; with
					// no lastX yet the step is also 4, and later steps are x - lastX.
					int incrementalDeltaX = lastX != Integer.MIN_VALUE ? x - lastX : deltaX;
					trackMotionScroll(deltaX, incrementalDeltaX);
					View motionView = getChildAt(motionPosition - firstPosition);
					if (motionView != null && motionView.getLeft() != motionViewNewLeft) {
						// The list did not move the whole way (an end was reached): start again
						// from here.
						motionPosition = findMotionCol(x);
						motionCorrection = 0;
						motionViewOriginalLeft = getChildAt(motionPosition - firstPosition).getLeft();
						motionX = x;
					}
					lastX = x;
				}
				break;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			switch (touchMode) {
			case TOUCH_MODE_DOWN:
			case TOUCH_MODE_TAP:
			case TOUCH_MODE_DONE_WAITING:
				final View child = getChildAt(motionPosition - firstPosition);
				// Items with focusable content are not clicked by the list.
				if (child != null && !child.hasFocusable()) {
					if (touchMode != TOUCH_MODE_DOWN) {
						child.setPressed(false);
					}
					if (performClick == null) {
						performClick = new ItemClickRunnable(this);
					}
					final ItemClickRunnable click = performClick;
					click.itemView = child;
					click.position = motionPosition;
					click.rememberWindowAttachCount();
					if (touchMode == TOUCH_MODE_DOWN || touchMode == TOUCH_MODE_TAP) {
						// Removes whichever check was posted for the current state.
						removeCallbacks(touchMode == TOUCH_MODE_DOWN ? pendingCheckForTap : pendingCheckForLongPress);
						layoutMode = LAYOUT_NORMAL;
						if (!dataChanged) {
							// Shows the tapped item pressed and selected for a moment, then clicks.
							touchMode = TOUCH_MODE_TAP;
							setSelectedPositionInt(motionPosition);
							setNextSelectedPositionInt(motionPosition);
							layoutChildren();
							child.setPressed(true);
							positionSelector(child);
							setPressed(true);
							postDelayed(new Runnable() {
								public void run() {
									child.setPressed(false);
									setPressed(false);
									if (!dataChanged) {
										post(click);
									}
									touchMode = TOUCH_MODE_REST;
								}
							}, ViewConfiguration.getPressedStateDuration());
						} else {
							touchMode = TOUCH_MODE_REST;
						}
						recycleVelocityTracker();
						return true;
					} else if (!dataChanged) {
						// A lift after the pressed delay clicks at once, unless the data has
						// changed.
						post(click);
					}
				}
				touchMode = TOUCH_MODE_REST;
				break;
			case TOUCH_MODE_SCROLL:
				int childCount = getChildCount();
				// When every item already fits between the paddings, a fling would have nowhere to
				// go.
				boolean allShown = childCount == 0 || (firstPosition == 0 && getChildAt(0).getLeft() >= getPaddingLeft()
						&& childCount == itemCount && getChildAt(childCount - 1).getRight() <= getWidth() - getPaddingRight());
				// Speed in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getXVelocity();
				if (!allShown && Math.abs(velocity) > minimumVelocity) {
					if (flingRunnable == null) {
						flingRunnable = new FlingRunnable(this);
					}
					reportScrollStateChange(SCROLL_STATE_FLING);
					// The speed is passed to the fling with its sign flipped.
					flingRunnable.fling(-velocity);
				} else {
					touchMode = TOUCH_MODE_REST;
					reportScrollStateChange(SCROLL_STATE_IDLE);
					clearScrollingCache();
				}
				break;
			}
			// However the touch ended, the press look, the long-press check and the tracker are
			// cleared.
			setPressed(false);
			invalidate();
			removeCallbacks(pendingCheckForLongPress);
			recycleVelocityTracker();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			touchMode = TOUCH_MODE_REST;
			reportScrollStateChange(SCROLL_STATE_IDLE);
			setPressed(false);
			View motionView = getChildAt(motionPosition - firstPosition);
			if (motionView != null) {
				motionView.setPressed(false);
			}
			clearScrollingCache();
			removeCallbacks(pendingCheckForTap);
			removeCallbacks(pendingCheckForLongPress);
			recycleVelocityTracker();
			break;
		}
		}
		return true;
	}

	/**
	 * The tracker goes back to the platform's pool; null makes the next touch obtain a new one.
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Centre or Enter presses the selected item; held past the long-press timeout it is a long
	 * press of that item.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held key from pressing again.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& event.getRepeatCount() == 0 && isEnabled()) {
			View v = getSelectedView();
			if (v != null && !v.hasFocusable()) {
				v.setPressed(true);
				setPressed(true);
				// The long-press check is posted only when the list is long-clickable and its data
				// is current.
				if (isLongClickable() && !dataChanged) {
					if (pendingCheckForKeyLongPress == null) {
						pendingCheckForKeyLongPress = new PressStateRunnable(this);
					}
					pendingCheckForKeyLongPress.rememberWindowAttachCount();
					postDelayed(pendingCheckForKeyLongPress, ViewConfiguration.getLongPressTimeout());
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Releasing Centre or Enter before a long press clicks the selected item. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// isPressed shows that onKeyDown pressed the item; the bounds check keeps a stale
		// selection from being clicked.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
				&& isPressed() && selectedPosition >= 0 && adapter != null && selectedPosition < adapter.getCount()) {
			removeCallbacks(pendingCheckForKeyLongPress);
			View view = getSelectedView();
			performItemClick(view, selectedPosition, selectedRowId);
			setPressed(false);
			if (view != null) {
				view.setPressed(false);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The keyboard's Done hides it; its key events come to this view.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The connections are made once and reused on later calls.
		if (publicInputConnection == null) {
			defaultInputConnection = new BaseInputConnection(this, false);
			publicInputConnection = new ViewInputConnection(this, defaultInputConnection, true);
		}
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
		return publicInputConnection;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The selector shows behind the pressed item, or the selected one while focused by keys.
		if (selector != null && !selectorRect.isEmpty() && (touchMode == TOUCH_MODE_TAP
				|| touchMode == TOUCH_MODE_DONE_WAITING || (hasFocus() && !isInTouchMode()))) {
			selector.setBounds(selectorRect);
			selector.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after the children so the thumb sits on top.
		if (fastScroller != null) {
			fastScroller.draw(canvas);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (selector != null) {
			// The selector follows the list's pressed and focused state.
			selector.setState(getDrawableState());
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable dr) {
		// Without this the selector's redraw requests would be ignored.
		return dr == selector || super.verifyDrawable(dr);
	}

	/** The list's pressed state is not passed on to all of its children. */
	@Override
	protected void dispatchSetPressed(boolean pressed) {
	}

	/**
	 * These overrides only call super; declared in this class, the protected methods can be called
	 * from other classes of com.mt.tools, such as the helper runnables.
	 */
	@Override
	protected void removeDetachedView(View child, boolean animate) {
		super.removeDetachedView(child, animate);
	}

	@Override
	protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	protected int getWindowAttachCount() {
		return super.getWindowAttachCount();
	}

	/**
	 * Layout params of the list's children, with the adapter's view type of each.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** The item's view type; views of a negative type are not recycled. */
		int viewType;

		/**
		 * viewType is filled in later by layoutParamsFor.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
