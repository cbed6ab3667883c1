/*
 * A ProgressBar drawn vertically. onMeasure fixes the width at 18 dp and takes the height from the
 * spec. onSizeChanged hands the superclass the height as its width, so it lays the bar out
 * horizontally at full length. onDraw then rotates the canvas -90 degrees and shifts it by the
 * height so that bar shows upright.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mt.mtgif.AppPaths;

public class ProgressBarTool extends ProgressBar {

    public ProgressBarTool(Context context) {
        this(context, null);
    }

    public ProgressBarTool(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public ProgressBarTool(Context context, AttributeSet attrs, int def) {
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
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The width spec is ignored; the value is truncated, giving 36 px at density 2.
        width = (int) (18 * AppPaths.density);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    void onProgressRefresh(float scale, boolean fromUser) {

        invalidate();
    }

    /**
     * 交换宽高后交给父类处理
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldw, oldh);
    }

}
