package com.es.download;

import com.es.model.AdInfo;

/**
 * 广告图片点击事件监听
 */

public interface AdClickListener {
	
	/**
	 * 广告被点击后触发的事件值
	 */
	public void onAdClicked(AdInfo info);
}
