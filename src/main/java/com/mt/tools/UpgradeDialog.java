/*
 * Dialog offering an app upgrade with confirm and cancel buttons from the upgrade_dialog layout.
 * Confirm opens downloadUrl through an ACTION_VIEW intent started for result with requestCode,
 * dismisses the dialog and shows a long toast; cancel dismisses it and shows another toast only
 * when showRemindHint is set. The activity is held weakly, and any exception in the click handler
 * is logged rather than thrown.
 */
package com.mt.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mt.mtgifx.R;

import java.lang.ref.WeakReference;

public class UpgradeDialog extends Dialog implements android.view.View.OnClickListener, android.view.View.OnTouchListener {

    /**
     * Public flag set to false when confirm is pressed; nothing in this class sets it true.
     */
    public boolean downloadStarted;
    /**
     * Passed to startActivityForResult so the activity can recognise the result.
     */
    public int requestCode;
    private WeakReference activityRef;
    /**
     * When true, cancel shows a reminder toast.
     */
    private boolean showRemindHint;
    private String downloadUrl;

    public UpgradeDialog(Activity activity, String downloadUrl, int requestCode, boolean showRemindHint) {
        super(activity);
        activityRef = new WeakReference(activity);
        this.downloadUrl = downloadUrl;
        this.requestCode = requestCode;
        this.showRemindHint = showRemindHint;
        // The layout must contain views with ids confirm and cancel, or the listener setup throws.
        setContentView(R.layout.upgrade_dialog);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void onClick(View v) {
        try {
            if (v.getId() == R.id.confirm) {
                Uri uri = Uri.parse(downloadUrl);
                // If no activity handles this intent, startActivityForResult throws, dismiss is
                // skipped and the dialog stays open; the exception only reaches the log.
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                ((Activity)activityRef.get()).startActivityForResult(it, requestCode);
                dismiss();
                downloadStarted = false;
                Toast.makeText((Context)activityRef.get(), "\u5DF2\u542F\u52A8\u4E0B\u8F7D\u4EFB\u52A1\uFF0C\u4E0B\u8F7D\u5B8C\u6210\u540E\u4F1A\u5728\u72B6\u6001\u680F\u901A\u77E5\uFF0C\u8BF7\u624B\u52A8\u542F\u52A8\u5B89\u88C5\u3002", Toast.LENGTH_LONG).show();
            }
            if (v.getId() == R.id.cancel) {
                dismiss();
                if (showRemindHint) {
                    Toast.makeText((Context)activityRef.get(), "\u672C\u6B21\u5347\u7EA7\u5C06\u4E0D\u518D\u63D0\u793A\uFF0C\u53EF\u5230\u201C\u8BBE\u7F6E\u201D\u4E2D\u68C0\u6D4B\u66F4\u65B0\u5E76\u4E0B\u8F7D\u6700\u65B0\u7248  :)", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace.
            Logger.logError(e.getMessage());
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning false never consumes the touch.
        return false;
    }
}
