/*
 * Drives a fling on AbsHorizontalListView: a Scroller runs along its y axis as a one-dimensional
 * counter, and each frame the change since the previous frame is passed to trackMotionScroll
 * before the runnable reposts itself. It stops when the fling ends, the list empties, or the list
 * stops following the scroll.
 */
package com.mt.tools;

import android.view.View;
import android.widget.Scroller;

class FlingRunnable implements Runnable {
    /**
     * Scroller position from the previous frame; the frame delta is lastFlingY minus the current
     * position.
     */
    private int lastFlingY;
    final AbsHorizontalListView listView;
    private Scroller scroller;

    public FlingRunnable(AbsHorizontalListView view) {
        this.listView = view;
        this.scroller = new Scroller(view.getContext());
    }

    /**
     * Used by every exit path: touch mode becomes TOUCH_MODE_REST and SCROLL_STATE_IDLE is reported.
     */
    private void finishFling() {
    	listView.touchMode = AbsHorizontalListView.TOUCH_MODE_REST;
    	listView.reportScrollStateChange(AbsHorizontalListView.SCROLL_STATE_IDLE);
    	listView.clearScrollingCache();
    }

    public void fling(int velocityY) {
        int startY;
        // A negative velocity starts at Integer.MAX_VALUE so the position can fall within the
        // 0..MAX_VALUE bounds; a positive velocity starts at 0.
        if (velocityY <0) {
            startY = Integer.MAX_VALUE;
        } else {
            startY = 0;
        }
        this.lastFlingY = startY;
        this.scroller.fling(0, startY, 0, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        this.listView.touchMode = AbsHorizontalListView.TOUCH_MODE_FLING;
        this.listView.post(this);
    }

    @Override
    public void run() {
        // Stops without cleanup once touch mode is no longer TOUCH_MODE_FLING.
        if (this.listView.touchMode == AbsHorizontalListView.TOUCH_MODE_FLING) {
            if (this.listView.itemCount == 0 || this.listView.getChildCount() == 0) {
                finishFling();
                return;
            }
            Scroller scroller = this.scroller;
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = this.lastFlingY - y;
            // A positive delta uses the first child as the reference view and a negative one the
            // last child. The delta is clamped to the content width minus 1: width 500 with 10 px
            // padding on each side caps it at 479.
            if (delta > 0) {
            	this.listView.motionPosition = this.listView.firstPosition;
            	View firstChild = this.listView.getChildAt(0);
            	this.listView.motionViewOriginalLeft = firstChild.getLeft();
                delta = Math.min(listView.getWidth() - listView.getPaddingRight() - listView.getPaddingLeft() - 1, delta);
            } else {
                int lastItemPosition = this.listView.getChildCount() - 1;
                this.listView.motionPosition = this.listView.firstPosition + lastItemPosition;
                View lastChild = this.listView.getChildAt(lastItemPosition);
                this.listView.motionViewOriginalLeft = lastChild.getLeft();
                delta = Math.max(-(listView.getWidth() - listView.getPaddingRight() - listView.getPaddingLeft() - 1), delta);
            }
            this.listView.trackMotionScroll(delta, delta);
            View rememberedView = this.listView.getChildAt(this.listView.motionPosition - this.listView.firstPosition);
            // Stop when the remembered view did not land where expected (scroll limit reached) or the fling is over
            if ((rememberedView != null && rememberedView.getLeft() != this.listView.motionViewNewLeft) || !more) {
                finishFling();
                return;
            }
            this.listView.invalidate();
            // Stored only after a frame that continues, and the repost schedules the next frame.
            this.lastFlingY = y;
            this.listView.post(this);
        }
    }
}
