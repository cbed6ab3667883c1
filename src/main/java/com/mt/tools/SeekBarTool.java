/*
 * An AbsSeekBar that always stands vertically. onMeasure fixes the width at 25 dp and takes the
 * height from the spec. onSizeChanged swaps width and height so the superclass lays out a bar as
 * long as the view is tall, and onDraw rotates the canvas so it shows bottom to top. Touches map y
 * to progress with the bottom as 0, and arrow keys are turned a quarter. Only the start and end of
 * tracking go to the OnSeekBarTrackingListener.
 */
package com.mt.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import com.mt.mtgif.AppPaths;

public class SeekBarTool extends AbsSeekBar {

    private OnSeekBarTrackingListener trackingListener;

    public SeekBarTool(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SeekBarTool(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    private Drawable thumb;

    /**
     * Bottom is 0 and top is 1, clamped at the paddings; the result is then scaled to max and
     * truncated. Example: height 400, top and bottom padding 20, y 200 gives (400-20-200)/360 =
     * 0.5, so max 100 gives progress 50.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        float scale = 0;
        final int height = getHeight();
        final int available = height - getPaddingBottom() - getPaddingTop();

        final int y = (int) event.getY();

        if (y > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (height - getPaddingBottom() - y) / available;
        }

        final int max = getMax();
        final int progress = (int) (scale * max);

        setProgress(progress);
    }

    /**
     * Keeps a scrolling parent from taking over the gesture once the finger drags.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void notifyTrackingStarted() {
        if (trackingListener != null) {
            trackingListener.onStartTracking(this);
        }
    }

    void notifyTrackingStopped() {
        if (trackingListener != null) {
            trackingListener.onStopTracking(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled: left becomes down, right up, up right and down left.
        // The new event goes to this view's onKeyDown through KeyEvent.dispatch, and key-up and
        // other actions report false.
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent down;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                default:
                    down = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
            }
            handled = down.dispatch(this);

        }
        return handled;
    }

    private int measuredHeight;

    /**
     * 旋转绘制条图像
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // After the -90 degree turn the x axis points up; shifting by -measuredHeight puts the
        // origin at the bottom-left.
        canvas.rotate(-90);
        canvas.translate(-measuredHeight, 0);
        super.onDraw(canvas);
    }

    private int measuredWidth;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored; the value is truncated, giving 50 px at density 2.
        measuredWidth = (int) (25 * AppPaths.density);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 交换宽高后交给父类处理
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the event goes elsewhere; an enabled one claims every
        // action.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                notifyTrackingStarted();
                updateProgressFromTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP:
                updateProgressFromTouch(event);
                notifyTrackingStopped();
                setPressed(false);
                break;

            // A cancelled gesture ends tracking without moving progress to the last point.
            case MotionEvent.ACTION_CANCEL:
                notifyTrackingStopped();
                setPressed(false);
                break;
        }
        return true;
    }

    /**
     * Replaces any earlier listener; passing null stops the tracking callbacks.
     */
    public void setOnSeekBarChangeListener(OnSeekBarTrackingListener seekBarChangeListener) {
        trackingListener = seekBarChangeListener;
    }

    /**
     * 记录thumb后交给父类设置
     */
    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }
}
