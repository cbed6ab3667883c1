/*
 * Polls HorizontalAdapterView.scrolling from the queue of the thread whose looper this Handler
 * uses; each run either re-queues itself or calls finishScroll.
 */
package com.mt.tools;

import android.os.Handler;

/**
 * 滚动未结束时重复投递自身，结束后通知视图
 */
class ScrollPoller extends Handler implements Runnable {
    ScrollPoller(HorizontalAdapterView view) {
        this.view = view;
    }

    private final HorizontalAdapterView view;

    @Override
    public void run() {
        if (view.scrolling) {
            post(this);
        } else {
            view.finishScroll();
        }
    }

}
