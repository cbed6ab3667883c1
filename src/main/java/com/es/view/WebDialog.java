/*
 * Builds a dialog with no title bar whose only content is a WebView that starts loading the URL
 * during construction.
 */
package com.es.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows an ad's page in a dialog.
 */
public class WebDialog extends Dialog {
	public WebDialog(Context context, String url) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView web = new WebView(context);
		web.loadUrl(url);
		setContentView(web);
	}
}
