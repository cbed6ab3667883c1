/*
 * Reports how SinaLoginManager.login ended, delivered from its handler's message queue.
 */
package com.renvozo.mtgif.share;

public interface SinaLoginCallback {
	
	public void onSuccess();
	
	public void onCancel();
	
	public void onAlreadyLoggedIn();
}
