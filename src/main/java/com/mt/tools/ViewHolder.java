/*
 * Holds a list row's image and two text views, so that ImageListAdapter.getView can find them
 * through the row's tag instead of searching the layout again.
 */
package com.mt.tools;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView descView;
    ImageView imageView;
    final ImageListAdapter owner;
    TextView titleView;

    ViewHolder(ImageListAdapter imageListAdapter) {
        this.owner = imageListAdapter;
    }
}
