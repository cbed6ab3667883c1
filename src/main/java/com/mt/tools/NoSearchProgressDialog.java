/*
 * A ProgressDialog that reports the search key as handled, so pressing that key never reaches the
 * default handling. Other keys go to ProgressDialog as usual.
 */
package com.mt.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class NoSearchProgressDialog extends ProgressDialog {
    public NoSearchProgressDialog(Context context) {
        super(context);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
