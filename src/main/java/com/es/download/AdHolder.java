package com.es.download;

import com.es.model.AdInfo;

/**
 * An ad as a list shows it: the ad and its row.
 */
public class AdHolder {
	public AdInfo info;
	/**
	 * The index of the tapped row in the shown list.
	 */
	public int position;

	public AdHolder(AdInfo info, int position) {
		this.info = info;
		this.position = position;
	}
}
