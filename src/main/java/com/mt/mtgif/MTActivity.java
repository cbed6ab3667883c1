package com.mt.mtgif;

import android.app.Activity;

/**
 * The app's base Activity.
 */
public class MTActivity extends Activity {
}
