/*
 * Recycles child views of AbsHorizontalListView in two pools. Active views are the children
 * captured by fillActiveViews, indexed from firstActivePosition and each handed back at most once
 * by getActiveView; leftovers go to per-type scrap lists via scrapActiveViews, which then trims
 * each list. getScrapView reuses scrapped views for other positions. setViewTypeCount must run
 * first, since the scrap lists do not exist before it; with one type, unsortedScrapViews is the
 * only list.
 */
package com.mt.tools;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

@SuppressWarnings("rawtypes") 
class RecycleBin {
    /**
     * Told about every view put into scrap, whether by addScrapView or scrapActiveViews.
     */
    RecycleListener listener;
    private View[] activeViews;
    private int firstActivePosition;
    final AbsHorizontalListView listView;
    private ArrayList[] scrapViews;
    private int viewTypeCount;
    private ArrayList unsortedScrapViews;

    RecycleBin(AbsHorizontalListView listView) {
        this.listView = listView;
        this.activeViews = new View[0];
    }

    /**
     * Caps each scrap list at the size of the active array, removing from the end and detaching
     * the removed views. Example: 4 active slots and 6 scrapped views of one type remove 2; a list
     * of 4 or fewer is left as is.
     */
    private void pruneScrapViews() {
        int extras = this.activeViews.length;
        int typeCount = this.viewTypeCount;
        ArrayList[] scrapViewsByType = this.scrapViews;
        for (int i = 0; i < typeCount; i++) {
            ArrayList scrap = scrapViewsByType[i];
            int scrapCount = scrap.size();
            int extrasLeft = scrapCount - extras;
            int index = scrapCount - 1;
            for (int j = 0; j < extrasLeft; j++) {
                this.listView.removeDetachedView((View) scrap.remove(index), false);
                index--;
            }
        }
    }

    void clear() {
        int i;
        if (this.viewTypeCount == 1) {
            ArrayList scrap = this.unsortedScrapViews;
            int scrapCount = scrap.size();
            for (i = 0; i < scrapCount; i++) {
                // Removes from the end each time, so the index scrapCount - 1 - i always names the
                // current last element.
                this.listView.removeDetachedView((View) scrap.remove(scrapCount - 1 - i), false);
            }
            return;
        }
        int typeCount = this.viewTypeCount;
        for (i = 0; i < typeCount; i++) {
            ArrayList scrap = this.scrapViews[i];
            int scrapCount = scrap.size();
            for (int j = 0; j < scrapCount; j++) {
                this.listView.removeDetachedView((View) scrap.remove(scrapCount - 1 - j), false);
            }
        }
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        ArrayList[] scrapViews = new ArrayList[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new ArrayList();
        }
        this.viewTypeCount = viewTypeCount;
        // With one type, unsortedScrapViews and scrapViews[0] are the same list.
        this.unsortedScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    /**
     * The array only grows. Views of type ITEM_VIEW_TYPE_HEADER_OR_FOOTER get no slot.
     */
    void fillActiveViews(int childCount, int firstActivePosition) {
        // Slot i stands for position firstActivePosition + i.
        if (this.activeViews.length < childCount) {
            this.activeViews = new View[childCount];
        }
        this.firstActivePosition = firstActivePosition;
        View[] activeViews = this.activeViews;
        for (int i = 0; i < childCount; i++) {
            View child = this.listView.getChildAt(i);
            AbsHorizontalListView.LayoutParams lp = (AbsHorizontalListView.LayoutParams) child.getLayoutParams();
            if (lp != null && lp.viewType != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                activeViews[i] = child;
            }
        }
    }

    void addScrapView(View scrap) {
        AbsHorizontalListView.LayoutParams lp = (AbsHorizontalListView.LayoutParams) scrap.getLayoutParams();
        if (lp != null) {
            int viewType = lp.viewType;
            // Negative types, such as header/footer and ignore, are not kept; a recycled type
            // indexes scrapViews directly, so it must be below viewTypeCount.
            if (shouldRecycleViewType(viewType)) {
                if (this.viewTypeCount == 1) {
                    this.unsortedScrapViews.add(scrap);
                } else {
                    this.scrapViews[viewType].add(scrap);
                }
                if (this.listener != null) {
                    this.listener.onMovedToScrapHeap(scrap);
                }
            }
        }
    }

    /**
     * Moves every remaining active view into scrap, then prunes. ITEM_VIEW_TYPE_IGNORE views are dropped.
     */
    void scrapActiveViews() {
        View[] activeViews = this.activeViews;
        boolean hasListener = this.listener != null;
        boolean multipleScraps = this.viewTypeCount > 1;
        ArrayList scrapViews = this.unsortedScrapViews;
        int count = activeViews.length;
        for (int i = 0; i < count; i++) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = ((AbsHorizontalListView.LayoutParams) victim.getLayoutParams()).viewType;
                activeViews[i] = null;
                if (whichScrap != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
                    if (multipleScraps) {
                        // With several types the target list is chosen per view; with one, every
                        // view goes to unsortedScrapViews.
                        scrapViews = this.scrapViews[whichScrap];
                    }
                    scrapViews.add(victim);
                    if (hasListener) {
                        this.listener.onMovedToScrapHeap(victim);
                    }
                }
            }
        }
        pruneScrapViews();
    }

    public boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    View getActiveView(int position) {
        // Example: firstActivePosition 10 and position 12 give slot 2; out-of-range positions give
        // null, and a returned slot is emptied so the view is not handed out twice.
        int index = position - this.firstActivePosition;
        View[] activeViews = this.activeViews;
        if (index < 0 || index >= activeViews.length) {
            return null;
        }
        View match = activeViews[index];
        activeViews[index] = null;
        return match;
    }

    View getScrapView(int position) {
        // Scrap lists are used as stacks, so the most recently scrapped view comes back first.
        // With several types the adapter's type for the position picks the list, and an
        // out-of-range type returns null.
        if (this.viewTypeCount == 1) {
            ArrayList scrap = this.unsortedScrapViews;
            int size = scrap.size();
            if (size > 0) {
                return (View) scrap.remove(size - 1);
            }
            return null;
        }
        int whichScrap = this.listView.adapter.getItemViewType(position);
        if (whichScrap < 0 || whichScrap >= this.scrapViews.length) {
            return null;
        }
        ArrayList scrap = this.scrapViews[whichScrap];
        int size = scrap.size();
        if (size > 0) {
            return (View) scrap.remove(size - 1);
        }
        return null;
    }
}
