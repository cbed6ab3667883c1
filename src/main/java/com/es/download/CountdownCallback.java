package com.es.download;

/**
 * 倒计时回调接口
 */
public interface CountdownCallback {
	
	/**
	 * 倒计时执行到0的时侯，结束执行
	 * 
	 */
	public void onCountdownFinished();
}
