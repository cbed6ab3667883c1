package com.mt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HelpGallery extends Gallery {

	public HelpGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True for any move under 10 px rightward, including none, so small flings page right.
	 */
	private boolean isSwipeLeft(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() - e1.getX() < 10);
	}

	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() - e1.getX() > 10);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		int firstVisiblePosition = this.getFirstVisiblePosition();
		int keyCode = -1;
		// Pages right while the first visible position is below 3, and left for any position other
		// than INVALID_POSITION. Every fling is consumed.
		if (isSwipeLeft(e1, e2) && firstVisiblePosition < 3) {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			onKeyDown(keyCode, null);
		} else if (isSwipeRight(e1, e2) && firstVisiblePosition > INVALID_POSITION) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			onKeyDown(keyCode, null);
		}

		return true;
	}
}
