/*
 * Slides an MTPathImageView at velocity (vx, vy), in pixels per millisecond, for duration
 * milliseconds. The view's _dx and _dy hold the offset already applied, so each run moves only the
 * rest. The total movement equals velocity times duration only if they start at 0.
 */
package com.mt.tools;

class PathTranslateAnimator implements Runnable {
    final float duration;
    final MTPathImageView mImageView;
    final long startTime;
    final float vx;
    final float vy;

    PathTranslateAnimator(MTPathImageView mImageView, float duration, long startTime, float vx, float vy) {
        this.mImageView = mImageView;
        this.duration = duration;
        this.startTime = startTime;
        this.vx = vx;
        this.vy = vy;
    }

    public void run() {
        long cur = System.currentTimeMillis();
        float elapsed = Math.min(this.duration, (float) (cur - this.startTime));
        // For example, with vx 0.5 and runs at 10 ms and 30 ms, the first run moves 5 and sets _dx
        // to 5, and the second aims for 15 and so moves 10.
        this.mImageView.postTranslate((this.vx * elapsed) - this.mImageView._dx, (this.vy * elapsed) - this.mImageView._dy);
        this.mImageView._dx = this.vx * elapsed;
        this.mImageView._dy = this.vy * elapsed;
        if (elapsed < this.duration) {
            this.mImageView.mHandler.post(this);
        }
    }
}
