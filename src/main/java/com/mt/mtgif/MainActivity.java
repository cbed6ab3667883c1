package com.mt.mtgif;

import android.os.Bundle;
import android.view.View;

import com.mt.mtgifx.R;
import com.mt.tools.AppUtils;
import com.mt.tools.FileUtils;
import com.mt.tools.ImageViewGif;
import com.mt.tools.StatisticsManager;

import java.util.ArrayList;

/**
 * The screen that starts the app: sets up its folders and version, then shows the main layout.
 */
public class MainActivity extends MTActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPaths.init(this);
		AppUtils.initVersionInfo();
		setContentView(R.layout.main);
		new Thread(new LaunchReportTask(getApplicationContext())).start();
		StatisticsManager.uploadAsync();
		showNewestGif();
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

	/** Uploads the newest GIF to Renren (signing in first when there is no account). */
	public void onRenrenClick(View v) {
		new RenrenUpload(this).start();
	}
}
