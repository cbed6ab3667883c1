/*
 * WebViewClient that holds its owning WebviewActivity and a progress dialog field that starts as
 * null. It overrides no callbacks, so page loading keeps the default WebViewClient behavior.
 */
package com.renvozo.push;

import android.app.ProgressDialog;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final WebviewActivity activity;
    private ProgressDialog progressDialog = null;

    AdWebViewClient(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }
}
