/*
 * A WebView whose onTouchEvent always returns false, so touches that reach it are reported
 * unhandled and skip the WebView's own touch handling.
 */
package com.mt.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewTool extends WebView {
    public WebViewTool(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.webViewStyle);
    }

    public WebViewTool(Context context) {
        super(context);
    }

    /**
     * 不处理任何触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
