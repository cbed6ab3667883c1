/*
 * Runs ImageListAdapter.saveBitmapToCache on its own thread, so that encoding and writing a
 * downloaded bitmap stay off the main thread. ImageLoadTask starts one after each finished
 * download.
 */
package com.mt.tools;

import android.graphics.Bitmap;

class ImageCacheWriter extends Thread {
    private Bitmap bitmap;
    final ImageListAdapter owner;
    private int position;
    private String url;

    public ImageCacheWriter(ImageListAdapter imageListAdapter, String url, Bitmap bitmap, int position) {
        this.owner = imageListAdapter;
        this.url = url;
        this.bitmap = bitmap;
        this.position = position;
    }

    public void run() {
        this.owner.saveBitmapToCache(this.url, this.bitmap, this.position);
    }
}
