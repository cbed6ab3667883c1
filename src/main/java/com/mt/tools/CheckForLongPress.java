/*
 * Runnable that turns a pending touch-down on an AbsHorizontalListView into a tap and, for
 * long-clickable lists, schedules the long-press runnable. It reads and writes the list's touch,
 * layout and selector state directly.
 */
package com.mt.tools;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Posted after a touch-down. If the touch is still in TOUCH_MODE_DOWN, it moves to TOUCH_MODE_TAP,
 * presses the touched child and, when the list is long-clickable, schedules the long-press check.
 */
final class CheckForLongPress implements Runnable {
	final AbsHorizontalListView listView;

	CheckForLongPress(AbsHorizontalListView view) {
		this.listView = view;
	}

	@Override
	public void run() {
		if (this.listView.touchMode == AbsHorizontalListView.TOUCH_MODE_DOWN) {
            this.listView.touchMode = AbsHorizontalListView.TOUCH_MODE_TAP;
            // motionPosition is an adapter position; subtracting firstPosition gives the child
            // index on screen. Example: motion 12 and first 10 give child 2.
            View childAt = this.listView.getChildAt(this.listView.motionPosition - this.listView.firstPosition);
            // A missing child or one containing focusable views leaves the mode at TOUCH_MODE_TAP
            // with nothing pressed.
            if (childAt != null && !childAt.hasFocusable()) {
                this.listView.layoutMode = AbsHorizontalListView.LAYOUT_NORMAL;
                if (!this.listView.dataChanged) {
                    this.listView.layoutChildren();
                    childAt.setPressed(true);
                    this.listView.positionSelector(childAt);
                    this.listView.setPressed(true);
                    // The same timeout sets the selector transition length and the delay of the
                    // long-press runnable, so both end together.
                    int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                    boolean isLongClickable = this.listView.isLongClickable();
                    if (this.listView.selector != null) {
                        Drawable current = this.listView.selector.getCurrent();
                        if (current != null && (current instanceof TransitionDrawable)) {
                            if (isLongClickable) {
                                ((TransitionDrawable) current).startTransition(longPressTimeout);
                            } else {
                                ((TransitionDrawable) current).resetTransition();
                            }
                        }
                    }
                    if (isLongClickable) {
                        // Created once and reused on later touches.
                        if (this.listView.pendingCheckForLongPress == null) {
                        	this.listView.pendingCheckForLongPress = new LongPressRunnable(this.listView);
                        }
                        // Records the list's current window attach count on the runnable before
                        // posting it.
                        this.listView.pendingCheckForLongPress.rememberWindowAttachCount();
                        this.listView.postDelayed(this.listView.pendingCheckForLongPress, longPressTimeout);
                    } else {
                    	// TOUCH_MODE_DONE_WAITING is also set when the data changed, so no long press follows.
                    	this.listView.touchMode = AbsHorizontalListView.TOUCH_MODE_DONE_WAITING;
                    }
                } else {
                	this.listView.touchMode = AbsHorizontalListView.TOUCH_MODE_DONE_WAITING;
                }
            }
        }
	}
}
