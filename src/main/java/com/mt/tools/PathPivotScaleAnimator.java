/*
 * A Runnable that reposts itself to animate an MTPathImageView's zoom around the point (x, y). The
 * zoom grows linearly for duration milliseconds from startTime, and each run calls zoomTo with
 * startZoom plus zoomRate times the elapsed time.
 */
package com.mt.tools;

class PathPivotScaleAnimator implements Runnable {
    final float duration;
    final MTPathImageView mImageView;
    final long startTime;
    final float startZoom;
    // zoom change per elapsed millisecond
    final float zoomRate;
    final float x;
    final float y;

    PathPivotScaleAnimator(MTPathImageView mImageView, float duration, long startTime, float startZoom, float zoomRate, float x, float y) {
        this.mImageView = mImageView;
        this.duration = duration;
        this.startTime = startTime;
        this.startZoom = startZoom;
        this.zoomRate = zoomRate;
        this.x = x;
        this.y = y;
    }

    public void run() {
        long cur = System.currentTimeMillis();
        // Elapsed time is capped at duration, so the last frame lands exactly on startZoom +
        // zoomRate * duration. For example, startZoom 1, zoomRate 0.002 and duration 500 end at
        // zoom 2.
        float elapsed = Math.min(this.duration, (float) (cur - this.startTime));
        this.mImageView.zoomTo(this.startZoom + (this.zoomRate * elapsed), this.x, this.y);
        // It reposts itself through mHandler until the cap is reached, so the frame at full
        // duration always runs once.
        if (elapsed < this.duration) {
            this.mImageView.mHandler.post(this);
        }
    }
}
