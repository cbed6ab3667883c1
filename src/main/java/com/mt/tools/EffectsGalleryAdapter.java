/*
 * Supplies the items of an effects gallery strip: item i shows the drawable imageIds[i] and the
 * string textIds[i], and the item at selectedPosition gets the effects_0 background while the rest
 * get the lucency color. getView inflates a row only when no recycled view is offered. It caches
 * the row's three subviews in a GalleryViewHolder stored as the view's tag, and rebinds recycled
 * rows through that tag.
 */
package com.mt.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mt.mtgif.AppPaths;
import com.mt.mtgifx.R;

/**
 * Adapter for gallery list in Modify UI
 * 
 * @caution not a generic class
 *
 */
public class EffectsGalleryAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private int[] imageIds;
	private int[] textIds;
	/**
	 * setSelectedPosition only stores the index; the highlight moves when getView next binds the
	 * rows.
	 */
	private int selectedPosition;

	public EffectsGalleryAdapter(Context context, int[] imageIds, int[] textIds,int selectedPosition) {
		this.inflater = LayoutInflater.from(context);
		this.imageIds = imageIds;
		this.textIds = textIds;
		this.selectedPosition = selectedPosition;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	
	@Override
	public int getCount() {
		// The count comes from imageIds alone, so textIds must have at least as many entries.
		return imageIds.length;
	}
	
	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GalleryViewHolder holder ;
		View view = convertView;

		try {
			holder = new GalleryViewHolder(this) ;
			if (convertView == null) {
				view = inflater.inflate(R.layout.modify_gallery, null);
				holder.background = (RelativeLayout) view.findViewById(R.id.bg);
				holder.image = (ImageView) view.findViewById(R.id.galleryImage);
				holder.text = (TextView) view.findViewById(R.id.galleryText);
				view.setTag(holder);
			}else {
				holder = (GalleryViewHolder) convertView.getTag();
			}
			Logger.log("tag","selected-->"+selectedPosition);
			if (position == this.selectedPosition) {
				holder.background.setBackgroundResource(R.drawable.effects_0);
			}else {
				holder.background.setBackgroundResource(R.color.lucency);
			}
			holder.image.setBackgroundResource(imageIds[position]);;
			holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.text.setText(textIds[position]);

			// Every row gets a fixed 65 by 72 dp size; for example, density 2 gives 130 by 144
			// pixels.
			view.setLayoutParams(new AbsHorizontalListView.LayoutParams((int)(65F*AppPaths.density), (int)(72F*AppPaths.density)));
		} catch (Exception e) {
			Logger.logException(e);
		}
		return view;

	}

}
