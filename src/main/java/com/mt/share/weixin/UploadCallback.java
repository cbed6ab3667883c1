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
	 * Runs for a parsed reply with its URL; a nonzero error code ends the attempt as a failure.
	 */
	@Override
	public void onSuccess(UploadResult result) {
		if (0 != result.getErrorCode()) {
			onFailure(null);
			return;
		}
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
