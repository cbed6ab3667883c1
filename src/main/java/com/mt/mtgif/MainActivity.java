package com.mt.mtgif;

import android.os.Bundle;
import android.view.View;

import com.mt.mtgifx.R;
import com.mt.tools.AppUtils;
import com.mt.tools.FileUtils;
import com.mt.tools.ImageViewGif;
import com.mt.tools.StatisticsManager;
import com.mt.tools.UpgradeDialog;
import com.renvozo.push.PushCallback;
import com.renvozo.push.PushData;
import com.renvozo.push.PushManager;

import java.util.ArrayList;

/**
 * The screen that starts the app: sets up its folders and version, then shows the main layout.
 */
public class MainActivity extends MTActivity implements PushCallback {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPaths.init(this);
		AppUtils.initVersionInfo();
		setContentView(R.layout.main);
		new Thread(new LaunchReportTask(getApplicationContext())).start();
		StatisticsManager.uploadAsync();
		showNewestGif();
		PushManager.startPush(this, this, false);
	}

	/**
	 * Plays the newest GIF of the app's folder, or says there is none.
	 */
	private void showNewestGif() {
		ArrayList gifs = FileUtils.listGifFiles(AppPaths.dir);
		if (gifs.isEmpty()) {
			findViewById(R.id.no_gif).setVisibility(View.VISIBLE);
		} else {
			((ImageViewGif) findViewById(R.id.gif_view)).setGifPath((String) gifs.get(0));
		}
	}

	/*
	 * The push check's answers, which come on its own thread: on the UI thread, the push dialog for a
	 * push item or an update, and UpgradeDialog in place of the update dialog for an update of type 1.
	 */
	public void onResponse(String resp) {
	}

	public void onPushData(final PushData pushData) {
		runOnUiThread(new Runnable() {
			public void run() {
				PushManager.showPushDialog(MainActivity.this, pushData, null);
			}
		});
	}

	public void onUpdateFound(PushData updateData) {
		if (updateData.updateType != 1) {
			onPushData(updateData);
		}
	}

	public void onUpdate(final PushData updateData) {
		runOnUiThread(new Runnable() {
			public void run() {
				UpgradeDialog dialog = new UpgradeDialog(MainActivity.this, updateData.url, 1, false);
				dialog.setTitle(updateData.title);
				dialog.show();
			}
		});
	}
}
