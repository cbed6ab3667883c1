package com.mt.mtgif;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mt.mtgifx.R;
import com.mt.share.renren.RenrenClient;

/**
 * Renren's sign-in page: loads RenrenClient's authorize page and, when that page sends it on to the
 * redirect URL with an access token in the fragment, keeps the token, fetches the user off the main
 * thread, tells the outcome in a toast and finishes.
 */
public class RenrenWebViewActivity extends MTActivity {
	private RenrenClient client;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		client = new RenrenClient(getApplicationContext());
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start is checked, so the redirect is caught before it loads; only a
				// URL that carries access_token ends the sign-in.
				String token = client.extractUrlParam(url, "access_token");
				if (token != null) {
					// Once the token is in hand, the redirect page itself is not needed.
					view.stopLoading();
					// Kept in the static session that all RenrenClient instances share.
					RenrenClient.session.accessToken = token;
					fetchUser();
				}
			}
		});
		setContentView(webView);
		webView.loadUrl(client.getAuthUrl());
	}

	private void fetchUser() {
		new Thread() {
			@Override
			public void run() {
				final String result = client.fetchUserInfo();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RenrenWebViewActivity.this, client.RESULT_SUCCESS.equals(result)
								? getString(R.string.renren_signed_in, RenrenClient.session.userName) : result,
								Toast.LENGTH_LONG).show();
						// Runs after the toast, on the UI thread, whatever the result.
						finish();
					}
				});
			}
		}.start();
	}
}
