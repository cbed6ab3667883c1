/*
 * Scrolls an MTPathImageView vertically at v pixels per millisecond for duration milliseconds. It
 * uses _dy as the offset already applied, so each run translates only the difference from the new
 * target.
 */
package com.mt.tools;

class PathVerticalScrollAnimator implements Runnable {
    final float duration;
    final MTPathImageView mImageView;
    final long startTime;
    final float v;

    PathVerticalScrollAnimator(MTPathImageView mImageView, float duration, long startTime, float v) {
        this.mImageView = mImageView;
        this.duration = duration;
        this.startTime = startTime;
        this.v = v;
    }

    public void run() {
        long cur = System.currentTimeMillis();
        float elapsed = Math.min(this.duration, (float) (cur - this.startTime));
        // For example, v 2 with runs at 5 ms and 8 ms moves 10, then 6, leaving _dy at 16.
        this.mImageView.postTranslate(0.0f, (this.v * elapsed) - this.mImageView._dy);
        this.mImageView._dy = this.v * elapsed;
        if (elapsed < this.duration) {
            this.mImageView.mHandler.post(this);
        }
    }
}
