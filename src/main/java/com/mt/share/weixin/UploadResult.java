/*
 * Mutable holder for a parsed upload reply; url stays null unless the reply supplied one.
 */
package com.mt.share.weixin;

public class UploadResult {

	private int errorCode;
	private String url;

	public String getUrl() {
		return url;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
