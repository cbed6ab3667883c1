/*
 * Builds and shows the push dialog from layout and style resources looked up by name at runtime
 * with getIdentifier. create fills the title, subtitle, content and buttons from one PushData and
 * wires the three click listeners. show displays the dialog and records the push ID so the push is
 * not offered again. The context, data, listener and resources are static fields, so only the
 * latest create's values are kept. The click listeners reach the listener through that shared
 * field.
 */
package com.renvozo.push;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PushDialog {
    static Context context = null;
    private Dialog dialog = null;
    private static Resources resources;
    private static PushData pushData = null;
    private static String packageName;
    static PushDialogListener listener = null;
    static String logTag = "push";

    public PushDialog() {
    }

    public static PushDialog create(Context ctx, PushData data, PushDialogListener dialoglistener) {
        PushDialog pushdialog = null;
        // The listener is replaced before the null check, so even a create that returns null swaps
        // the one that earlier dialogs' buttons call.
        listener = dialoglistener;
        if (data == null) {
            PushLog.logError("when create PushDialog, pushData is empty!");
            return pushdialog;
        }
        context = ctx;
        pushData = data;
        resources = ctx.getResources();
        packageName = ctx.getPackageName();
        pushdialog = new PushDialog();

        //创建自定义对话框
        View dialogView = LayoutInflater.from(ctx).inflate
                (resources.getIdentifier("push_dialog", "layout", packageName), null);
        // Alpha 0 makes the inflated view's own background fully transparent.
        dialogView.getBackground().setAlpha(0);

        pushdialog.dialog = new Dialog(ctx, resources.getIdentifier("updateDialog", "style", packageName));
        pushdialog.dialog.setContentView(dialogView);
        pushdialog.dialog.setCanceledOnTouchOutside(false);

        //设置对话框标题
        TextView titleTextView = (TextView) dialogView.findViewById(resources.getIdentifier("title", "id", packageName));
        titleTextView.setText(data.title);

        //设置对话框副标题
        TextView subTitleTextView = (TextView)dialogView.findViewById(resources.getIdentifier("subtitle", "id", packageName));
        if (TextUtils.isEmpty(data.subtitle))
            subTitleTextView.setVisibility(View.GONE);
        else
            subTitleTextView.setText(data.subtitle);

        //设置对话框内容
        TextView contentTextView = (TextView) dialogView.findViewById(resources.getIdentifier("context", "id", packageName));
        String text = data.content;
        contentTextView.setText(TextUtils.isEmpty(text) ? "" : text);
        // Lets long content scroll inside its TextView.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button okButton = (Button)dialogView.findViewById(resources.getIdentifier("btn_ok", "id", packageName));
        Button cancelButton = (Button) dialogView.findViewById(resources.getIdentifier("btn_cancel", "id", packageName));
        Button btn_single = (Button)dialogView.findViewById(resources.getIdentifier("btn_single", "id", packageName));
        //设置对话框按钮标识
        if ((data.buttonTexts == null) || (data.buttonTexts.size() <= 0)) {
            PushLog.logDebug(logTag, "no btnText info~!");
        }
        else if (data.buttonTexts.size() == 1) {
            btn_single.setVisibility(View.VISIBLE);
            btn_single.setText((CharSequence)data.buttonTexts.get(0));

            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        else if (data.buttonTexts.size() == 2) {
            okButton.setText((CharSequence)data.buttonTexts.get(0));
            cancelButton.setText((CharSequence)data.buttonTexts.get(1));
        }

        //设置对话框按钮事件
        okButton.setOnClickListener(new OkClickListener(data, ctx, pushdialog));
        cancelButton.setOnClickListener(new CancelClickListener(pushdialog));
        btn_single.setOnClickListener(new SingleClickListener(pushdialog));

        return pushdialog;
    }

    /**
     * Dismisses the dialog and clears the static context. An instance made with the public
     * constructor has no inner dialog and is left untouched.
     */
    public static void dismissDialog(PushDialog pushDialog) {
        if (pushDialog.dialog != null) {
            pushDialog.dialog.dismiss();
            context = null;
        }
    }

    public void show() {
        if (dialog != null) {
            try {
                // A failed show is logged and returns early, so the push is not recorded.
                dialog.show();
            }
            catch (Exception ex) {
                PushLog.logException(ex);
                return;
            }

            // Uses the static context and data from the latest create. PushManager.recordPush
            // ignores IDs of 0 or below, so update dialogs are not recorded here.
            PushManager.recordPush(context, pushData);
        }
    }
}
