/*
 * Callbacks for the push dialog's buttons: confirm, cancel and the single button.
 */
package com.renvozo.push;

public interface PushDialogListener {
    void onConfirm();
    void onCancel();
    void onSingle();
}
