package com.mt.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Dialog that consumes the search key and leaves back out of onKeyDown.
 */
public class KeyFilterDialog extends Dialog {

	public KeyFilterDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns false without calling super, so Dialog's own back handling in onKeyDown
            // is skipped here.
            return false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
