/*
 * Serializable holder of public strings for tokens, token secrets, a name and a user id, with no
 * logic.
 */
package com.mt.share.tencent;

import java.io.Serializable;

/**
 * 腾讯开放平台用户类
 */
public class TencentUser implements Serializable{

	private static final long serialVersionUID = 7937688707031728466L;
	public String mRequestTokenSecret;
	public String mAccessTokenSecret;
	public String mRequestToken;
	public String mAccessToken;
	public String mName;
	public String mUser_id;

}
