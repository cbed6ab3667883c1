package com.mt.mtgif;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Registers the share targets, WeChat and QQ, in Robolectric's package manager, as a device that
 * has them installed would hold them, for the start command and the share tests.
 */
public class ShareApps {
	/**
	 * The QQ screen that takes shared images.
	 */
	public static final ComponentName qqShare = new ComponentName("com.tencent.mobileqq",
			"com.tencent.mobileqq.activity.JumpActivity");

	/** WeChat, QQ, and free space on the SD card, where WeChat's share puts its copy. */
	public static void install() throws Exception {
		sdCard();
		install("com.tencent.mm");
		installQq();
	}

	/** QQ with its share screen, which takes images sent to it. */
	public static void installQq() throws Exception {
		// The package has to be installed before an activity can be added to it.
		ShadowPackageManager manager = install(qqShare.getPackageName());
		manager.addActivityIfNotPresent(qqShare);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		// Lets an ACTION_SEND of any image type resolve to QQ's share screen.
		manager.addIntentFilterForActivity(qqShare, filter);
	}

	/** Robolectric's SD card is not mounted and has no space until told so. */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Path, block count, free blocks and available blocks, all 100000.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	public static ShadowPackageManager install(String packageName) {
		PackageInfo info = new PackageInfo();
		// Only the package name: enough to be found as installed, with no activities.
		info.packageName = packageName;
		ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		manager.installPackage(info);
		return manager;
	}
}
