/*
 * A seek bar over MTAbsSeekBar that runs horizontally (orientation 0) or vertically (orientation
 * 1). In the vertical case, setHorZontal swaps the paddings so the left and right slots hold the
 * vertical ones. onDraw then rotates the canvas so the bar runs bottom to top, and touches and
 * arrow keys are turned to match. onMeasure sizes the cross axis from the thumb and lays the track
 * along the long axis. onProgressRefresh moves the thumb and passes each change to the
 * OnMTSeekBarChangeListener.
 */
package com.mt.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mt.mtgif.AppPaths;
import com.mt.mtgifx.R;

public class MTSeekBarTool extends MTAbsSeekBar {
    /**
     * Kept here because onMeasure and onProgressRefresh read the thumb's size and bounds; it is
     * set through setThumb.
     */
    private Drawable thumb;
    private int orientation = 0;
    /**
     * Track thickness in pixels once setProgressWidth has scaled the dp value by density.
     */
    private int progressWidth = 10;
    private OnMTSeekBarChangeListener seekBarListener;
    /**
     * Spec sizes from the last onMeasure; onDraw uses the height to shift the rotated canvas.
     */
    private int measuredHeight;
    private int measuredWidth;
    private Drawable progressDrawable;
    private Context context;

    public MTSeekBarTool(Context context) {
        this(context, null);
        this.context = context;
    }

    public MTSeekBarTool(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MTSeekBarTool(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        // Must be set before setProgressWidth below, which reads the density through this context.
        this.context = context;

        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.MtSeekBar);
        // The progress width is in dp, defaulting to 10. The orientation defaults to 0.
        setProgressWidth(type.getInt(R.styleable.MtSeekBar_progressWidth, 10));
        setHorZontal(type.getInt(R.styleable.MtSeekBar_seekOrientation, 0));
        type.recycle();
    }

    /**
     * Keeps a scrolling parent from taking over the gesture once the finger drags.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Maps the touch point to a 0..1 fraction of the track between the paddings, clamping points
     * beyond either padding, and sets progress to that fraction of max. Horizontal example: width
     * 200 with paddings 10 and 10 and x 100 gives (100-10)/180 = 0.5, so with max 100 progress is
     * 50.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        float scale = 0;
        switch (orientation) {
            case 0:
                int width = getWidth();
                int available = width - getPaddingLeft() - getPaddingRight();
                int x = (int) event.getX();
                if (x < getPaddingLeft()) {
                    scale = 0.0f;
                } else if (x > width - getPaddingRight()) {
                    scale = 1.0f;
                } else {
                    scale = (float) (x - getPaddingLeft()) / available;
                }
                break;
            case 1:
                // 竖直方向时左右内边距已与上下交换
                int height = getHeight();
                // Bottom is 0 and top is 1, so y is measured up from height minus the bottom
                // padding. Example: height 300, paddings 20 and 20, y 150 gives (300-20-150)/260 =
                // 0.5.
                int availableHeight = height - getPaddingLeft() - getPaddingRight();
                int y = (int) event.getY();
                if (y > height - getPaddingRight()) {
                    scale = 0.0f;
                } else if (y < getPaddingLeft()) {
                    scale = 1.0f;
                } else {
                    scale = (float) (height - getPaddingRight() - y) / availableHeight;
                }
                break;
        }
        final int max = getMax();
        // The cast truncates, so progress reaches max only when scale is exactly 1.
        final int progress = (int) (scale * max);
        setProgress(progress);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the vertical layout turns the arrow keys; the horizontal one takes them as they are.
        if (orientation != 1) {
            return super.dispatchKeyEvent(event);
        }
        boolean handled = false;
        // Only key-down events are handled; key-up and other actions report false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent down;
            // Left becomes down, right up, up right and down left, so the keys turn with the
            // rotated bar. The new event goes to this view's onKeyDown through KeyEvent.dispatch.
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

    public int getProgressWidth() {
        return progressWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == 1) {
            // After the -90 degree turn the x axis points up, so shifting by -measuredHeight puts
            // the origin at the bottom-left.
            canvas.rotate(-90);
            canvas.translate(-measuredHeight, 0);
        }
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int thumbHeight = (thumb == null ? 0 : thumb.getIntrinsicHeight());
        // Centres the track inside the thumb's height: a 40 px thumb with a 10 px track gives
        // bounds 15 to 25.
        int top = (thumbHeight - progressWidth) / 2;
        progressDrawable = getProgressDrawable();
        Rect rect = progressDrawable.getBounds();
        switch (orientation) {
            case 0:
                // Track length is the measured width less the side paddings; the view's height
                // becomes the thumb height plus the top and bottom padding.
                progressDrawable.setBounds(new Rect(rect.left, top, measuredWidth - getPaddingLeft() - getPaddingRight(), top + progressWidth));
                int height = thumb.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(measuredWidth, height);
                break;

            case 1:
                // Track length is the measured height less the left and right paddings, which
                // setHorZontal filled with the vertical ones.
                progressDrawable.setBounds(new Rect(rect.left, top, measuredHeight - getPaddingLeft() - getPaddingRight(), top + progressWidth));
                int width = thumb.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
                setMeasuredDimension(width, measuredHeight);
                break;

            default:
                break;
        }

    }

    @Override
    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = this.thumb;
        if (thumb != null) {
            if (orientation == 1) {
                // Integer.MIN_VALUE keeps the thumb's current top and bottom; only its position
                // along the track changes.
                setThumbPos(getHeight(), thumb, scale, Integer.MIN_VALUE);
            } else {
                setThumbPos(getWidth(), thumb, scale, Integer.MIN_VALUE);
            }
            invalidate();
        }
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    @Override
    void onStartTrackingTouch() {
        if (seekBarListener != null) {
            seekBarListener.onStartTracking(this);
        }
    }

    @Override
    void onStopTrackingTouch() {
        if (seekBarListener != null) {
            seekBarListener.onStopTracking(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the event goes on to other views; an enabled one claims
        // every action.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                updateProgressFromTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP:
                updateProgressFromTouch(event);
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;

            // A cancelled gesture ends tracking without moving progress to the last point.
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }

    public void setHorZontal(int orientation) {
        this.orientation = orientation;
        // Only 1 changes layout: it swaps left with top and right with bottom, and tells the
        // superclass. A second call with 1 swaps them back. Passing 0 only stores the value and
        // leaves earlier swaps as they were.
        if (orientation == 1) {
            setPadding(getPaddingTop(), getPaddingLeft(), getPaddingBottom(), getPaddingRight());
            super.setmIsHorZontal(orientation);
        }
    }

    public void setOnSeekBarChangeListener(OnMTSeekBarChangeListener seekBarChangeListener) {
        this.seekBarListener = seekBarChangeListener;
    }

    public void setProgressWidth(int progressWidth) {
        // Converts dp to pixels and truncates: 10 dp at density 2 gives 20 px, and the superclass
        // gets the same pixel value.
        progressWidth = (int) (progressWidth * AppPaths.getDensity(context));
        this.progressWidth = progressWidth;
        super.setmProgressWid(progressWidth);
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    @Override
    public void setThumbPos(int w, Drawable thumb, float scale, int init) {
        int available = w - getPaddingLeft() - getPaddingRight();
        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        // Travel is the inner width minus the thumb width plus twice the thumb offset. Example: w
        // 200, paddings 10 and 10, a 30 px thumb and offset 0 give 150, so scale 0.5 puts the
        // thumb at left 75, right 105.
        available = available - thumbWidth + (getThumbOffset() * 2);
        final int thumbPos = (int) (scale * available);
        int top, bottom;
        // Integer.MIN_VALUE means keep the current vertical bounds; any other value is the new
        // top.
        if (init == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = init;
            bottom = init + thumbHeight;
        }
        final int left = thumbPos;
        final int right = left + thumbWidth;
        thumb.setBounds(left, top, right, bottom);
    }

}
