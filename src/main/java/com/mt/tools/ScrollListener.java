/*
 * Receives scroll position and scroll state updates from an AbsHorizontalListView.
 */
package com.mt.tools;

public interface ScrollListener {

    void onScroll(AbsHorizontalListView view, int start, int count, int total);

    void onScrollStateChanged(AbsHorizontalListView view, int state);
}
