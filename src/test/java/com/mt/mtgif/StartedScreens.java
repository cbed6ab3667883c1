package com.mt.mtgif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What a device does and Robolectric does not, for the start command and the tests: starts the
 * app's own screens that the app asked for, and loads their web pages from the stand-in, following
 * redirects and telling the page's WebViewClient of each page it starts.
 */
public class StartedScreens {

	/**
	 * Starts the app's own screens that it asked for since the last call, while they come next among
	 * the screens asked for, and returns them.
	 */
	public static List<Activity> start() {
		List<Activity> started = new ArrayList<Activity>();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// Stops at the first implicit intent or intent for another package, leaving it and all
		// after it in the queue.
		while ((intent = app.peekNextStartedActivity()) != null && intent.getComponent() != null
				&& intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			// Taken off the queue only after the peek accepted it.
			app.getNextStartedActivity();
			try {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// Built with the intent it was asked for, so its extras reach it.
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				System.out.println("Started: " + screen.getName());
				load(activity.getWindow().getDecorView());
				started.add(activity);
			} catch (Exception e) {
				// A class that is not found or a failed page load stops the run.
				throw new IllegalStateException(e);
			}
		}
		return started;
	}

	private static void load(View view) throws IOException {
		// A WebView without a WebViewClient is skipped.
		if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null) {
			WebViewClient client = shadowOf((WebView) view).getWebViewClient();
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			while (url != null) {
				client.onPageStarted((WebView) view, url, null);
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				// Redirects are followed here, so the client hears onPageStarted for each hop.
				connection.setInstanceFollowRedirects(false);
				// Any 3xx, e.g. 302 / 100 == 3, goes on to its Location; any other code ends the
				// chain.
				url = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
				connection.disconnect();
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				load(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
