/*
 * Page viewer that the OK handler opens for in-app links. It loads the URL passed under EXTRA_URL,
 * sends downloads through DownloadStartListener to DownloadService, and lets the back key walk the
 * page history before leaving. The layout and view IDs are looked up by name at runtime. On
 * destroy it unbinds the service connection when bindIntent is set and removes all WebView
 * cookies.
 */
package com.renvozo.push;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.renvozo.util.net.DownloadService;
import com.mt.mtgif.MTActivity;

public class WebviewActivity extends MTActivity{
    /**
     * OkClickListener puts the link URL under this extra key.
     */
    public static String EXTRA_URL = "linkurl";
    public String downloadDir = null;
    public WebView webView;
    /**
     * onDestroy unbinds the service only when this field is non-null.
     */
    public Intent bindIntent;

    WebViewClient webViewClient = new AdWebViewClient(this);
    private ServiceConnection serviceConnection = new EmptyServiceConnection(this);
    private Button closeButton;
    private boolean paused;
    String packageName;
    Resources resources;

    public WebviewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        resources = getResources();
        packageName = getPackageName();
        setContentView(resources.getIdentifier("push_webivew", "layout", packageName));
        closeButton = (Button) findViewById(resources.getIdentifier("btn_ad_webview_close", "id", packageName));
        closeButton.setOnClickListener(new FinishClickListener(this));

        downloadDir = Environment.getExternalStorageDirectory() + "/download/";

        webView = (WebView) findViewById(resources.getIdentifier("web", "id", packageName));
        // The client is set before loadUrl, so it applies from the first request.
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadStartListener(this));

        //加载需要显示的网页
        String linkurl = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(linkurl);
    }

    /*
     * 解绑服务并清除Cookie
     */
    @Override
    protected void onDestroy() {
        if (bindIntent != null) {
            unbindService(serviceConnection);
        }

        // createInstance sets up the older cookie sync manager before the store is cleared.
        // removeAllCookie wipes the cookies of every page, not just this one.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        super.onDestroy();
    }

    /*
     * 支持按back键返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While there is page history, back goes to the previous page. With no history, it falls
        // through to the default key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // paused is set before super.onPause and cleared only after super.onResume.
        paused = true;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
    }

    final void startDownload(String url) {
        // Passes the application context rather than the activity, with the same arguments the OK
        // handler uses for update downloads.
        DownloadService.startDownload(getApplicationContext(), url, null, true, false);
    }
}
