package com.mt.tools;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;

class ViewInputConnection extends InputConnectionWrapper {
    final AbsHorizontalListView view;

    ViewInputConnection(AbsHorizontalListView pview, InputConnection inputconnection, boolean flag) {
        super(inputconnection, flag);
        view = pview;
    }

    public boolean performEditorAction(int i) {
        boolean flag = false;
        // 6 matches EditorInfo.IME_ACTION_DONE, which hides the soft keyboard.
        if (i == 6) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputmethodmanager = (InputMethodManager)view.getContext().getSystemService("input_method");
            if (inputmethodmanager != null) {
                inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            flag = true;
        }
        // Other actions return false and never reach the wrapped connection.
        return flag;
    }

    public boolean reportFullscreenMode(boolean flag) {
        // This and sendKeyEvent go to view.defaultInputConnection, not the wrapped target.
        return view.defaultInputConnection.reportFullscreenMode(flag);
    }

    public boolean sendKeyEvent(KeyEvent keyevent) {
        return view.defaultInputConnection.sendKeyEvent(keyevent);
    }
}
