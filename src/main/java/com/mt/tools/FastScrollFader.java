/*
 * Times the 200 ms fade-out of a FastScroller thumb. When run while the scroller is not exiting,
 * it records the start time and switches to STATE_EXITING. When run during the fade, it asks the
 * list to redraw, or hides the scroller once alpha reaches 0.
 */
package com.mt.tools;

import android.os.SystemClock;

public class FastScrollFader implements Runnable {
	
	 long fadeStartTime;
	 long fadeDuration;
	final FastScroller owner ;
	 
	 public FastScrollFader(FastScroller scroller) {
		 owner = scroller;
	}

	void start() {
		fadeDuration = 200;
		fadeStartTime = SystemClock.uptimeMillis();
		owner.setState(FastScroller.STATE_EXITING);

	}
	/**
	 * Returns the full value 208 outside the fade, then drops linearly: 50 ms in gives 208 -
	 * 50*208/200 = 156, and past 200 ms gives 0.
	 */
	int computeAlpha() {
		if (owner.getState() != FastScroller.STATE_EXITING) {
			return 208;
		} else {
			long uptimeMillis = SystemClock.uptimeMillis();
			if (uptimeMillis > this.fadeStartTime + this.fadeDuration) {
				return 0;
			} else {
				return  (int) (208L -  (uptimeMillis - this.fadeStartTime) * 208L / this.fadeDuration);
			}
		}
	}

	@Override
	public void run() {
		if (owner.getState() != FastScroller.STATE_EXITING) {
			start();
			return;
		}
		
		if (computeAlpha() > 0) {
			owner.listView.invalidate();
		} else {
			owner.setState(FastScroller.STATE_HIDDEN);
		}
	}
}
