/*
 * Chrome client for the ad web view. It logs each JavaScript alert, confirm and prompt request
 * under the "adwebview" tag and returns false from each, so the WebView keeps its default handling
 * of those dialogs.
 */
package com.renvozo.push;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdChromeClient extends WebChromeClient {
    final WebView webView;

    AdChromeClient(WebView webview) {
        webView = webview;
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView webview, String s, String s1, JsResult jsresult) {
        PushLog.logDebug("adwebview", "onJsAlert");
        // Returning false leaves the JsResult to the WebView's default dialog. Returning true
        // would oblige this code to confirm or cancel the result itself.
        return false;
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView webview, String s, String s1, JsResult jsresult) {
        PushLog.logDebug("adwebview", "onJsConfirm");
        return false;
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView webview, String s, String s1, String s2, JsPromptResult jspromptresult) {
        PushLog.logDebug("adwebview", "onJsPrompt");
        return false;
    }
}
