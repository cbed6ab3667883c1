/*
 * Click handler for the web page's close button that finishes the WebviewActivity it was given.
 */
package com.renvozo.push;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final WebviewActivity activity;

    FinishClickListener(WebviewActivity webviewActivity) {
        activity = webviewActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
