/*
 * Gallery that maps each fling to a single D-pad key press once the first visible position exceeds
 * 1; every fling is consumed.
 */
package com.mt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryText extends Gallery {

	public GalleryText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		// The threshold is 6 px: a 5 px rightward move pages right, while 8 px pages left.
		return (e2.getX() - e1.getX() > 6);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		if (this.getFirstVisiblePosition() > 1) {
			int keyCode;
			if (isSwipeRight(e1, e2)) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			onKeyDown(keyCode, null);
		}
		return true;
	}
}
