package com.mt.tools;

class DrawingCacheResetTask implements Runnable {
    final AbsHorizontalListView owner;

    DrawingCacheResetTask(AbsHorizontalListView owner) {
        this.owner = owner;
    }

    /**
     * The cachingStarted guard makes repeated runs do nothing.
     */
    public void run() {
        if (this.owner.cachingStarted) {
            this.owner.cachingStarted = false;
            this.owner.setChildrenDrawnWithCacheEnabled(false);
            // Bit 2 is PERSISTENT_SCROLLING_CACHE; while it is set, the child drawing caches are
            // kept.
            if ((this.owner.getPersistentDrawingCache() & 2) == 0) {
                this.owner.setChildrenDrawingCacheEnabled(false);
            }
            if (!this.owner.isAlwaysDrawnWithCacheEnabled()) {
                this.owner.invalidate();
            }
        }
    }
}
