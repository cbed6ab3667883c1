/*
 * Holds the logged-in account's token, keys, user id, name and album list; clear resets every
 * field to null or zero.
 */
package com.mt.share.renren;

import java.util.List;

public class RenrenSession {
	
	public String accessToken;
	public String sessionKey;
	public String sessionSecret;
	public int userId;
	public String userName;
	public List albums;
	public void clear(){
		accessToken=null;
		sessionKey=null;
		sessionSecret=null;
		userId=0;
		userName=null;
		albums=null;
	}
}
