/*
 * Click handler for the dialog's single button, which is shown when the push has one button text.
 * It calls the shared listener's onSingle, records a statistics event, then dismisses the dialog.
 */
package com.renvozo.push;

import android.view.View;

import com.mt.tools.StatisticsManager;

final class SingleClickListener implements View.OnClickListener {
    final PushDialog dialog;

    SingleClickListener(PushDialog pdialog) {
        dialog = pdialog;
    }

    @Override
    public void onClick(View view) {
        PushLog.logDebug(PushDialog.logTag, "onclick single");

        if (PushDialog.listener != null) {
            PushDialog.listener.onSingle();
        }

        StatisticsManager.recordEvent("1110803");
        PushDialog.dismissDialog(dialog);
    }
}
