/*
 * A TextView drawn turned -90 degrees, whose size comes from a rough per-character estimate rather
 * than from its own layout.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mt.mtgif.AppPaths;

public class TextViewTool extends TextView {

    public TextViewTool(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewTool(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    /**
     * 旋转绘制条图像
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-height, 0);
        super.onDraw(canvas);
    }

    private int width;
    private int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measure runs first, then its result is overwritten below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fills the shared density lazily so the dp conversion below does not divide by zero.
        if (AppPaths.density == 0) {
            AppPaths.density = getResources().getDisplayMetrics().density;
        }
        int textSizeDp = (int) (getTextSize() / AppPaths.density);
        if (textSizeDp == 0)
            textSizeDp = 15;
        // Each character counts as (text size in dp + 1) dp, plus 3 px overall, and both sides get
        // the same value. Example: 30 px text at density 2 is 15 dp, so 4 characters give 4 * 16 *
        // 2 + 3 = 131 px.
        height = (int) (getText().length() * ((textSizeDp + 1) * AppPaths.density)) + 3;
        width = (int) ((textSizeDp + 1) * AppPaths.density * getText().length()) + 3;
        setMeasuredDimension(width, height);
        invalidate();
    }

}
