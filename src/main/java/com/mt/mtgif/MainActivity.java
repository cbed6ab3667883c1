package com.mt.mtgif;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mt.mtgifx.R;
import com.mt.tools.AppUtils;
import com.mt.tools.FileUtils;
import com.mt.tools.ImageViewGif;
import com.mt.tools.StatisticsManager;
import com.renvozo.mtgif.share.SinaLoginManager;
import com.renvozo.mtgif.share.TencentLoginManager;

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

	private TencentLoginManager tencentLogin;
	private SinaLoginManager sinaLogin;

	/** Signs in to QQ when not signed in, then offers the Qzone actions (SignInActions). */
	public void onQzoneClick(View v) {
		tencentLogin = tencentLogin != null ? tencentLogin : new TencentLoginManager(this);
		tencentLogin.login(new SignInActions(this, tencentLogin));
	}

	public void onWeiboClick(View v) {
		sinaLogin = sinaLogin != null ? sinaLogin : new SinaLoginManager(this);
		sinaLogin.login(new SignInActions(this, null));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tencentLogin != null) {
			tencentLogin.onActivityResult(requestCode, resultCode, data);
		}
		if (sinaLogin != null) {
			sinaLogin.onActivityResult(requestCode, resultCode, data);
		}
	}
}
