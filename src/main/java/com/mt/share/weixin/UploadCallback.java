package com.mt.share.weixin;

import com.renvozo.mtgif.database.UploadFileDao;

class UploadCallback extends ResponseHandler {
	final boolean shouldShare;
	final WeixinShare outer;

	UploadCallback(WeixinShare outer, boolean shouldShare) {
		this.outer = outer;
		this.shouldShare = shouldShare;
	}

	/**
	 * Runs for any non-error response, including unparsable ones, so getUrl() may be null here.
	 */
	@Override
	public void onSuccess(UploadResult result) {
		UploadFileDao.saveRemotePath(outer.path, result.getUrl());
		outer.shareToWeixin(shouldShare);
	}

	@Override
	public void onFailure(String reason) {
		if (null != outer.listener) {
			outer.listener.onFail();
		}
	}

}
