package com.mt.tools;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

/**
 * Input connection wrapper for AbsHorizontalListView. The editor Done action hides the soft
 * keyboard and reports handled, while other editor actions return false. Fullscreen-mode reports
 * and key events go to the view's defaultInputConnection rather than the wrapped target.
 */
class ViewInputConnection extends InputConnectionWrapper {
    final AbsHorizontalListView view;

    /**
     * mutable is passed to InputConnectionWrapper, which decides whether the target may later be
     * replaced.
     */
    ViewInputConnection(AbsHorizontalListView view, InputConnection inputconnection, boolean mutable) {
        super(inputconnection, mutable);
        this.view = view;
    }

    public boolean performEditorAction(int editorAction) {
        boolean handled = false;
        // IME_ACTION_DONE hides the soft keyboard.
        if (editorAction == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputmethodmanager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmethodmanager != null) {
                // The window token of the list view identifies which window's keyboard to hide.
                inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            handled = true;
        }
        return handled;
    }

    public boolean reportFullscreenMode(boolean enabled) {
        // view.defaultInputConnection must be set before the input method calls this or
        // sendKeyEvent.
        return view.defaultInputConnection.reportFullscreenMode(enabled);
    }

    public boolean sendKeyEvent(KeyEvent keyevent) {
        return view.defaultInputConnection.sendKeyEvent(keyevent);
    }
}
