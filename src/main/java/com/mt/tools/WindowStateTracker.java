/*
 * Base for posted runnables: rememberWindowAttachCount snapshots the list's window attach count,
 * and hasStableWindow later requires window focus and an unchanged count, rejecting runs after the
 * list was reattached.
 */
package com.mt.tools;

class WindowStateTracker {
    private int windowAttachCount;
    final AbsHorizontalListView listView;

    WindowStateTracker(AbsHorizontalListView listView) {
        this.listView = listView;
    }

    public void rememberWindowAttachCount() {
        this.windowAttachCount = this.listView.getWindowAttachCount();
    }

    public boolean hasStableWindow() {
        return this.listView.hasWindowFocus() && this.listView.getWindowAttachCount() == this.windowAttachCount;
    }
}
