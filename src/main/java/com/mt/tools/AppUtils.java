/*
 * Static helpers built on this app's package information: an installed-package check, a first-run
 * and version-change flag kept in the "software_information" preferences, a launcher shortcut
 * broadcast, a foreground check, opening a file in a viewer app, and copying version and partner
 * values into AppPaths static fields. Most of them reach the app through the BaseApplication
 * singleton rather than a passed context.
 */
package com.mt.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.mtgif.BaseApplication;
import com.renvozo.util.net.FilePathUtils;
import com.mt.mtgif.AppPaths;
import com.mt.mtgif.PartnerConfig;

import java.io.File;
import java.util.List;

public class AppUtils {
	
    /**
     * Returns 1 when the package manager knows packageName and 0 when it throws
     * NameNotFoundException.
     */
    public static int isPackageInstalled(Context context, String  packageName){   
        PackageInfo packageInfo = null;   
        try{   
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);   
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;   
        }   
        if (packageInfo == null){   
            return 0;   
        }else{   
            return 1;   
        }   
    }
    
    /**
     * 判断版本
     * @return 1 首次运行，2 版本号已变更，0 版本不变或出错
     */
	public  static int checkVersionState(Context context,boolean isCommit) {
		
		// Example: stored versioncode 5 and installed 6 gives 2 and stores 6, so the next call
		// returns 0. Without isCommit the first-run branch writes nothing and keeps returning 1,
		// while the version-change branch writes even when isCommit is false. Any exception,
		// including a failed package lookup, is reported as 0, the same as an unchanged version.
		try {
			SharedPreferences share = context.getSharedPreferences("software_information", Context.MODE_PRIVATE);
			int verson = context.getPackageManager().
				getPackageInfo(context.getPackageName(), 0).versionCode;
			
			// The flag defaults to true, so empty preferences count as a fresh install.
			if(share.getBoolean("isFirstRun", true)){		// 刚安装
				if(isCommit){
					share.edit().putBoolean("isFirstRun", false).commit();
					share.edit().putInt("versioncode", verson).commit();
				} 
				return 1;
			}else if(share.getInt("versioncode", 0) != verson){		// 版本号已变更
				share.edit().putInt("versioncode", verson).commit();
				return 2;
			}
			
			return 0;	// 版本不变
		} catch (Exception e) {
			return 0;
		}
	}
	
	
    /**
     * Returns null instead of throwing when the lookup fails; getAppPackageName turns that into
     * "".
     */
    public static PackageInfo getAppPackageInfo(){
        try {
        	return  BaseApplication.getInstance().getPackageManager().getPackageInfo(
        			BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            return null;
        }
    }
    
	/**
	 * 添加快捷方式
	 */
	public static void createDeskShortcut(Class cl, int shortcut_id, int shortcut_icon) {
		Logger.log("AppUtils", " createDeskShortCut !!!");
		// Launch intent for the given activity class; shortcut_id is a string resource used as the
		// label and shortcut_icon a drawable resource.
		Intent shortcutIntent = new Intent(BaseApplication.getInstance(), cl);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否允许重复创建
		intent.putExtra("duplicate", false);
		// 设置名称
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, BaseApplication.getInstance()
				.getResources().getString(shortcut_id));
		// 设置图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(BaseApplication.getInstance(), shortcut_icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// 设置Intent
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// 发出广播
		BaseApplication.getInstance().sendBroadcast(intent);
	}
	/** 当前应用是否处于前台*/
	public static boolean isAppInForeground(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager
				.getRunningTasks(1);
		// Only one running task is requested, and the first entry's top activity package is
		// compared with this app's package.
		String topClassName = rti.get(0).topActivity.getPackageName();

		// The emptiness test stops an empty top package from matching the "" that
		// getAppPackageName returns on failure.
		if (!TextUtils.isEmpty(topClassName)
				&& topClassName.equals(getAppPackageName())) {
			return true;
		}
		return false;
	}
	
	
	public static String getAppPackageName(){
		PackageInfo info = getAppPackageInfo();
		return info == null ? "" : info.packageName;
	}
	
	public static void openFile(Context context, String fileName){
		try {
			String extension = FilePathUtils.getExtension(fileName);
			// The type stays "" when there is no extension, and an unknown extension gives null
			// from MimeTypeMap.
			String type = "";

			if (!TextUtils.isEmpty(extension)) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				type = mime.getMimeTypeFromExtension(extension);
			}
			File file = new File(fileName);
			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), type);
			// Needed because the context may not be an Activity; a failure such as no matching
			// viewer is logged by the catch below.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	
	/**
	 * 初始化版本渠道信息
	 */
	public static void initVersionInfo(){
	
		PackageManager packageManager = BaseApplication.getInstance().getPackageManager();        
	    	try {
				PackageInfo packageInfo = packageManager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
				String packageName = packageInfo.packageName; 
				int versionCode = packageInfo.versionCode;
				String versionName = AppPaths.versionName = packageInfo.versionName;
				// The regex escape splits on literal dots: "2.3.1" gives major "2" and minor "3",
				// while "5" gives minor "0".
				String[] versionParts = versionName.split("\\.");
				AppPaths.majorVersion = versionParts[0];
				AppPaths.minorVersion = versionParts.length > 1 ? versionParts[1] : "0";
				
				AppPaths.versionCode = versionCode;
				AppPaths.partner = PartnerConfig.getPartner();
				if(TextUtils.isEmpty(AppPaths.partner))
					AppPaths.partner = "setup";
				
				Logger.logMessage(packageName + "--------------" + versionCode +
						 "--------------"+ versionName + " partner=" + AppPaths.partner +
						 " soft=" + AppPaths.versionName);
				
			} catch (PackageManager.NameNotFoundException e) {
				Logger.logException(e);
			}      
	}
	
}
