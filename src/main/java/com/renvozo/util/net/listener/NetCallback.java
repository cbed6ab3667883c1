package com.renvozo.util.net.listener;

/**
 * Empty-bodied callbacks, so subclasses override only the hooks they use.
 */
public abstract class NetCallback {
	
	public void onError(int errorCode, String errorMsg, String requestID) {
		
	}
	
	public void onSuccess(Object result) {
		
	}
	
	public void onResult(int statusCode, Object result) {
		
	}

}
