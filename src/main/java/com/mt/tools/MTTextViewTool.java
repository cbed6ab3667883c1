/*
 * A TextView that paints its own text turned -90 degrees, so it reads bottom to top. onMeasure
 * copies the text colour and size into a private Paint and sizes the view by the rotated text. On
 * one device model, onDraw lays out characters one by one, and those above 127 get a baseline
 * taken from the top instead of the bottom. setText asks for a new layout only when the trimmed
 * text changes.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTTextViewTool extends TextView {

    public MTTextViewTool(Context context) {
        this(context, null);
    }

    public MTTextViewTool(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    private Paint mPaint;

    public MTTextViewTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 存在坑爹的适配问题这里要单独处理了
        if (Build.MODEL.equals("HTC Wildfire")) {
            isGEight = true;
        }

    }

    private boolean isGEight = false;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Shifting by the text length puts the origin at the bottom-left after the rotation.
        canvas.translate(-mHeight, 0);
        // 存在坑爹的适配问题这里要单独处理了
        if (isGEight) {

            int count = getText().toString().toCharArray().length;
            char[] chars;
            int w = 0;
            for (int i = 0; i < count; i++) {
                chars = getText().toString().substring(i, i + 1).toCharArray();
                int charWidth = (int) mPaint.measureText(chars, 0, 1);
                // Characters above 127 sit one pixel below the gap between ascent and top; the
                // rest use measured width minus descent, as in the single-call path.
                if (chars[0] > 127) {
                    canvas.drawText(chars, 0, chars.length, w, ascentToTopWidth + 1,
                            mPaint);

                } else {
                    canvas.drawText(chars, 0, chars.length, w, getMeasuredWidth()
                            - descentToBaselineWidth, mPaint);

                }
                w += charWidth;
            }

        } else {
            canvas.drawText(getText().toString(), 0, getText().length(), 0,
                    getMeasuredWidth() - descentToBaselineWidth, mPaint);
        }

    }

    private int mWidth, mHeight;
    private int ascentToTopWidth, descentToBaselineWidth;

    /**
     * 完成对控件大小的计算
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mPaint.setColor(getCurrentTextColor());
        mPaint.setTextSize(getTextSize());
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Height is the text's advance width and width is the line height, because the text is
        // drawn rotated; both specs are ignored.
        mHeight = (int) Math.ceil(mPaint.measureText(getText(), 0, getText()
                .length()));
        mWidth = (int) Math.ceil(metrics.bottom - metrics.top);
        if (isGEight) {
            ascentToTopWidth = (int) Math.ceil(metrics.ascent - metrics.top);
        }
        descentToBaselineWidth = (int) Math.ceil(metrics.bottom
                - getBaseline());
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The comparison is on trimmed text with null as empty, so a change only in outer
        // whitespace redraws without a new layout.
        boolean isChanged = !getText().toString().trim()
                .equals(text == null ? "" : text.toString().trim()); // 判断字的内容是否改变
        super.setText(text, type);
        if (isChanged) {
            requestLayout();
        }
        invalidate();
    }

}
