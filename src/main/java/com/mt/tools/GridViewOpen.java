/*
 * GridView that records in keyDown whether a key press is in progress and logs each touch event
 * before normal handling.
 */
package com.mt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewOpen extends GridView {
	/**
	 * Set by any key down and cleared by any key up, regardless of key code, so overlapping
	 * presses share one flag.
	 */
	public boolean keyDown = false;;

	public GridViewOpen(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridViewOpen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyDown = true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyDown = false;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.v(">>>>>>>>>>onTouchEvent", ">>>>>>>>>>onTouchEvent");
		switch (ev.getAction()) {
		}
		return super.onTouchEvent(ev);
	}
}
