/*
 * Keeps the running application as a static instance for code without a context, applies logging
 * flags from the app config, and installs the crash handler.
 */
package com.renvozo.mtgif;

import android.app.Application;

import com.mt.mtgif.AppConfig;
import com.mt.tools.CrashHandlerInstaller;
import com.mt.tools.Logger;

public class BaseApplication extends Application {
	private static BaseApplication instance = null;
	
	public static Application getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		Logger.enabled = AppConfig.isLogEnabled();
		Logger.fileLogEnabled = AppConfig.isFileLogEnabled();
		
		//setup crash handler
		CrashHandlerInstaller.install(this);
	}
	
}
