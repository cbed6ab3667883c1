/*
 * Click handler for the push dialog's cancel button. It notifies the shared PushDialog listener if
 * one is set, records a statistics event, then dismisses the dialog it was built with.
 */
package com.renvozo.push;

import android.view.View;

import com.mt.tools.StatisticsManager;

final class CancelClickListener implements View.OnClickListener {
    final PushDialog dialog;

    CancelClickListener(PushDialog pdialog) {
        dialog = pdialog;
    }

    @Override
    public void onClick(View view) {
        PushLog.logDebug(PushDialog.logTag, "onclick cancel");

        if (PushDialog.listener != null) {
            PushDialog.listener.onCancel();
        }

        StatisticsManager.recordEvent("1110802");
        PushDialog.dismissDialog(dialog);
    }
}
