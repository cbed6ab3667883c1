/*
 * A Runnable that reposts itself to zoom an MTImageView linearly, with no pivot argument. Each run
 * sets the zoom to startZoom plus zoomRate times the elapsed milliseconds, capped at duration.
 */
package com.mt.tools;

class ScaleAnimator implements Runnable {
    final float duration;
    final MTImageView mImageView;
    final long startTime;
    final float startZoom;
    // zoom change per elapsed millisecond
    final float zoomRate;

    ScaleAnimator(MTImageView mImageView, float duration, long startTime, float startZoom, float zoomRate) {
        this.mImageView = mImageView;
        this.duration = duration;
        this.startTime = startTime;
        this.startZoom = startZoom;
        this.zoomRate = zoomRate;
    }

    public void run() {
        long cur = System.currentTimeMillis();
        // For example, startZoom 1, zoomRate 0.004 and duration 250 go through 1.4 at 100 ms and
        // end on exactly 2.
        float elapsed = Math.min(this.duration, (float) (cur - this.startTime));
        this.mImageView.zoomTo(this.startZoom + (this.zoomRate * elapsed));
        if (elapsed < this.duration) {
            this.mImageView.mHandler.post(this);
        }
    }
}
