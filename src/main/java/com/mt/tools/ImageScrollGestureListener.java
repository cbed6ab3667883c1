/*
 * Pans an MTPathImageView by the scroll distance, and also pans its linked mImageView when one is
 * set. It does this only for two-pointer scrolls while the scale is at least 1.
 */
package com.mt.tools;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MTPathImageView mImageView;

    ImageScrollGestureListener(MTPathImageView mImageView) {
        this.mImageView = mImageView;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null || e2 == null || e2.getPointerCount() != 2) {
            return false;
        }
        if (this.mImageView.getScale() >= 1.0f) {
            if (this.mImageView.mImageView != null) {
                // The distances are negated because GestureDetector reports them as the old
                // position minus the new one.
                this.mImageView.mImageView.postTranslate(-distanceX, -distanceY);
            }
            this.mImageView.postTranslate(-distanceX, -distanceY);
        }
        // Returns the superclass result instead of true, so the scroll is not reported as consumed
        // even after panning.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
