/*
 * Downloads one image on an AsyncTask background thread. Back on the main thread it sets the image
 * on the ImageView and starts an ImageCacheWriter to save it. loadBitmap stores the view, URL and
 * position in fields that showBitmap reads afterwards, so each instance serves a single execute
 * call.
 */
package com.mt.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {
    final ImageListAdapter owner;
    private Integer position = Integer.valueOf(0);
    private String url = null;
    private ImageView imageView = null;

    ImageLoadTask(ImageListAdapter imageListAdapter) {
        owner = imageListAdapter;
    }

    /**
     * The params must be a URL String, an ImageView and an Integer, in that order. Any failure
     * while opening or decoding is printed and returns null.
     */
    protected Bitmap loadBitmap(Object... params) {
        this.imageView = (ImageView) params[1];
        this.position = (Integer) params[2];
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            this.url = (String) params[0];
            in = new URL(this.url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            com.renvozo.util.common.FileUtils.closeQuietly(in);
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        // A null bitmap clears the view, and a cache writer is started with it anyway.
        this.imageView.setImageBitmap(bitmap);
        new ImageCacheWriter(owner, this.url, bitmap, this.position.intValue()).start();
    }

    protected Bitmap doInBackground(Object... params) {
        return loadBitmap(params);
    }

    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }
}
