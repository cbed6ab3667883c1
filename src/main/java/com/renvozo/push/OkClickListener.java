/*
 * Handles the confirm button of the push dialog. It records a statistics event, notifies the
 * shared PushDialog listener, then acts on the push URL according to openType. Type 3 downloads
 * the file through DownloadService, and type 1 opens the page in WebviewActivity. Any other type
 * hands the URL to the system with an ACTION_VIEW intent. The dialog is dismissed only once an
 * action has started, so it stays open when the URL is empty or when the network settings dialog
 * is shown instead.
 */
package com.renvozo.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.util.net.DownloadService;
import com.mt.tools.StatisticsManager;
import com.mt.tools.NetworkUtils;

final class OkClickListener implements View.OnClickListener {
    final PushData pushData;
    final Context context;
    final PushDialog dialog;

    OkClickListener(PushData pdata, Context ctx, PushDialog pdialog) {
        pushData = pdata;
        context = ctx;
        dialog = pdialog;
    }

    @Override
    public void onClick(View view) {
        PushLog.logDebug(PushDialog.logTag, "onclick ok");

        StatisticsManager.recordEvent("1110801");

        if (PushDialog.listener != null) {
            PushDialog.listener.onConfirm();
        }

        // An empty URL leaves nothing to open. A long toast reports the failure, and the dialog
        // stays up.
        if (TextUtils.isEmpty(pushData.url)) {
            Toast.makeText(context, "非常抱歉，数据非法，请求失败！", Toast.LENGTH_LONG).show();
            return;
        }

        if (pushData.openType == 3)   //更新包
        {
            int networkType = NetworkUtils.getNetworkType(context);
            // For an http or https URL, the settings dialog appears unless getNetworkType returns
            // 1 or -5. A URL that isn't http or https skips the network check and downloads at
            // once.
            if ((networkType != 1) && (networkType != -5) && (URLUtil.isNetworkUrl(pushData.url))) {
                try {
                    // The cast needs context to be an Activity. Any exception, including a failed
                    // cast, is only logged, and the dialog stays open.
                    NetworkUtils.showNetworkSettingsDialog((Activity)context, networkType, false);
                } catch (Exception e) {
                    PushLog.logException(e);
                }
            }
            else {
                DownloadService.startDownload(context, pushData.url, null, true, false);
                PushDialog.dismissDialog(dialog);
            }
        }
        else if (pushData.openType == 1) //应用内网页
        {
            int networkType = NetworkUtils.getNetworkType(context);
            if ((networkType != 1) && (networkType != -5) && (URLUtil.isNetworkUrl(pushData.url))) {
                try {
                    NetworkUtils.showNetworkSettingsDialog((Activity)context, networkType, false);
                }
                catch (Exception e) {
                    PushLog.logException(e);
                }
            }
            else {
                // The URL reaches WebviewActivity under EXTRA_URL, which its onCreate reads and
                // loads.
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra(WebviewActivity.EXTRA_URL, pushData.url);
                context.startActivity(intent);
                PushDialog.dismissDialog(dialog);
            }
        }
        else if (pushData.openType == 2) { //系统浏览器
            Uri uri = Uri.parse(pushData.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            PushDialog.dismissDialog(dialog);
        }
        else {
            // Unknown open types take the same path as type 2. This includes the -1 that
            // parsePushData stores when open_type is absent.
            Uri uri = Uri.parse(pushData.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            PushDialog.dismissDialog(dialog);
        }
    }
}
