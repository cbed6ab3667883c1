package com.mt.mtgif;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dramenia.retry.FeedbackResendTask;
import com.es.download.AdTarget;
import com.es.view.SdkAdLauncher;
import com.mt.mtgifx.R;
import com.mt.share.tencent.QqShare;
import com.mt.share.weixin.WeixinShare;
import com.mt.tools.AppUtils;
import com.mt.tools.FileUtils;
import com.mt.tools.ImageViewGif;
import com.mt.tools.StatisticsManager;
import com.renvozo.mtgif.share.SinaLoginManager;
import com.renvozo.mtgif.share.TencentLoginManager;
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
		// Comes first because showNewestGif reads AppPaths.dir and needs the folder to exist.
		AppPaths.init(this);
		AppUtils.initVersionInfo();
		setContentView(R.layout.main);
		// The application context, so the report thread never holds this activity.
		new Thread(new LaunchReportTask(getApplicationContext())).start();
		StatisticsManager.uploadAsync();
		showNewestGif();
		// Resends feedback entries that failed in earlier runs.
		new FeedbackResendTask(this).start();
		PushManager.startPush(this, this, false);
	}

	/**
	 * Plays the newest GIF of the app's folder, or says there is none.
	 */
	private void showNewestGif() {
		String gif = newestGif();
		if (gif == null) {
			findViewById(R.id.no_gif).setVisibility(View.VISIBLE);
		} else {
			((ImageViewGif) findViewById(R.id.gif_view)).setGifPath(gif);
		}
	}

	public void onFeedbackClick(View v) {
		new FeedbackDialog(this).show();
	}

	/**
	 * The newest GIF of the app's folder, or null when there is none.
	 */
	static String newestGif() {
		ArrayList gifs = FileUtils.listGifFiles(AppPaths.dir);
		// The first file listed is taken as the newest, so listGifFiles must list the newest
		// first.
		return gifs.isEmpty() ? null : (String) gifs.get(0);
	}

	public void onWeixinMomentsClick(View v) {
		shareToWeixin(true);
	}

	public void onWeixinChatClick(View v) {
		shareToWeixin(false);
	}

	/**
	 * Shares the newest GIF to WeChat, as a Moments link or a chat emoji; nothing when there is none.
	 */
	private void shareToWeixin(boolean moments) {
		String gif = newestGif();
		if (gif != null) {
			new WeixinShare(this).share(moments, gif, new ShareProgress(this));
		}
	}

	public void onQqClick(View v) {
		String gif = newestGif();
		if (gif != null) {
			new QqShare(this).shareImage(gif);
		}
	}

	/**
	 * Opens the featured-apps list.
	 */
	public void onFeaturedClick(View v) {
		// Each tap makes a new target, but its cache key "ads_featured" stays the same, so the
		// cache carries across taps.
		SdkAdLauncher.open(this, new AdTarget("featured"), null);
	}

	/** Uploads the newest GIF to Renren (signing in first when there is no account). */
	public void onRenrenClick(View v) {
		new RenrenUpload(this).start();
	}

	private TencentLoginManager tencentLogin;
	private SinaLoginManager sinaLogin;

	/** Signs in to QQ when not signed in, then offers the Qzone actions (SignInActions). */
	public void onQzoneClick(View v) {
		// One manager is kept and reused across taps, so onActivityResult reaches the one that
		// started sign-in.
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
		// Both managers get every result; a manager is null until its button is first tapped.
		if (tencentLogin != null) {
			tencentLogin.onActivityResult(requestCode, resultCode, data);
		}
		if (sinaLogin != null) {
			sinaLogin.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * The push check's answers, which come on its own thread: on the UI thread, the push dialog for a
	 * push item or an update, and UpgradeDialog in place of the update dialog for an update of type 1.
	 */
	public void onResponse(String resp) {
	}

	public void onPushData(final PushData pushData) {
		// Push callbacks come on the push thread, and dialogs must be shown on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				PushManager.showPushDialog(MainActivity.this, pushData, null);
			}
		});
	}

	public void onUpdateFound(PushData updateData) {
		// An update of type 1 is left to onUpdate, which shows UpgradeDialog.
		if (updateData.updateType != 1) {
			onPushData(updateData);
		}
	}

	public void onUpdate(final PushData updateData) {
		// Also reached from the push thread, so the dialog is built on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				UpgradeDialog dialog = new UpgradeDialog(MainActivity.this, updateData.url, 1, false);
				dialog.setTitle(updateData.title);
				dialog.show();
			}
		});
	}
}
