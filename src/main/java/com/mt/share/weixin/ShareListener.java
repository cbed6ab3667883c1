/*
 * Callbacks WeixinShare invokes: onPrepare before an upload, onFail on its failure paths.
 */
package com.mt.share.weixin;

public interface ShareListener {
	void onPrepare();

	void onFail();
}
