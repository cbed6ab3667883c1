/*
 * Caches a gallery row's background, image and text views, plus the EffectsGalleryAdapter that
 * created the holder.
 */
package com.mt.tools;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GalleryViewHolder {
	RelativeLayout background ;
	ImageView image ;
	TextView text ;
	final EffectsGalleryAdapter adapter ;
	GalleryViewHolder(EffectsGalleryAdapter adapter) {
		this.adapter = adapter ;
	}
}
