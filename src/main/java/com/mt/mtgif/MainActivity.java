package com.mt.mtgif;

import android.os.Bundle;

import com.mt.mtgifx.R;
import com.mt.tools.AppUtils;
import com.mt.tools.StatisticsManager;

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
	}
}
