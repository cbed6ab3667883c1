/*
 * Ends a cached-drawing phase on an AbsHorizontalListView, and only once the owner's
 * cachingStarted flag is set. It clears the flag, stops drawing children from cache, drops the
 * child caches unless scrolling caches are persistent, and redraws.
 */
package com.mt.tools;

import android.view.ViewGroup;

class DrawingCacheResetTask implements Runnable {
    final AbsHorizontalListView owner;

    DrawingCacheResetTask(AbsHorizontalListView owner) {
        this.owner = owner;
    }

    public void run() {
        // Because the flag is cleared first, running this again before caching restarts does
        // nothing.
        if (this.owner.cachingStarted) {
            this.owner.cachingStarted = false;
            this.owner.setChildrenDrawnWithCacheEnabled(false);
            // While PERSISTENT_SCROLLING_CACHE is set, the child drawing caches are kept.
            if ((this.owner.getPersistentDrawingCache() & ViewGroup.PERSISTENT_SCROLLING_CACHE) == 0) {
                this.owner.setChildrenDrawingCacheEnabled(false);
            }
            if (!this.owner.isAlwaysDrawnWithCacheEnabled()) {
                this.owner.invalidate();
            }
        }
    }
}
