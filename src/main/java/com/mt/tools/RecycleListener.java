/*
 * Callback that RecycleBin invokes whenever a view enters its scrap lists.
 */
package com.mt.tools;

import android.view.View;

public interface RecycleListener {
    void onMovedToScrapHeap(View view);
}
