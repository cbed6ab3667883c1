package com.mt.share.tencent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.renvozo.util.common.PackageUtils;
import com.mt.mtgifx.R;
import com.mt.tools.CustomToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class QqShare {
	/**
	 * Held weakly so this helper does not keep the Activity reachable; every use reads it back
	 * through get().
	 */
	private WeakReference activityRef;
	private CustomToast toast;

	public QqShare(Activity activity) {
		this.activityRef = new WeakReference(activity);
		toast = new CustomToast(((Activity) this.activityRef.get()).getApplicationContext());
	}

	private boolean canShareToQq() {
		if (!PackageUtils.isPackageInstalled(((Activity) this.activityRef.get()).getApplicationContext(),
				"com.tencent.mobileqq")) {
			toast.showWithDuration(((Activity) this.activityRef.get()).getApplicationContext().getString(
					R.string.share_uninstalled_qq), Toast.LENGTH_SHORT);
			return false;
		}

		if (!hasShareActivity(((Activity) this.activityRef.get()).getApplicationContext(), "com.tencent.mobileqq",
				"com.tencent.mobileqq.activity.JumpActivity")) {
			toast.showWithDuration(((Activity) this.activityRef.get()).getApplicationContext().getString(
					R.string.share_uninstalled_qq), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	private boolean hasShareActivity(Context context, String packageName, String activityName) {
		Intent shareIntent = new Intent("android.intent.action.SEND", null);
		shareIntent.addCategory("android.intent.category.DEFAULT");
		shareIntent.setType("image/*");
		List<ResolveInfo> listInfos = context.getPackageManager().queryIntentActivities(
				shareIntent, 0);
		if (listInfos != null) {
			for (ResolveInfo info : listInfos) {
				if (info.activityInfo.packageName.equals(packageName)
						&& info.activityInfo.name.equals(activityName)) {
					return true;
				}
			}
		}
		return false;
	}

	public void shareImage(String path) {
		if (canShareToQq()) {
			File shareFile = new File(path);
			// A missing path or a directory ends the call silently, with no toast.
			if ((shareFile.exists()) && (shareFile.isFile())) {
				Intent intent = new Intent("android.intent.action.SEND");
				ComponentName comp = new ComponentName("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity");
				intent.setComponent(comp);
				intent.setType("image/*");
				intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareFile));
				((Activity) this.activityRef.get()).startActivity(intent);
			}
		}
	}

}
