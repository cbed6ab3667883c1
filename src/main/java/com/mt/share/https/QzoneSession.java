package com.mt.share.https;

import java.util.List;

/**
 * The fields are shared through the static QzoneApi.session.
 */
public class QzoneSession {
	public String accessToken;
	public String nickname;
	public String openid;
	public List albums;
	public int albumCount;
	
	public void clear(){
		nickname=null;
		openid=null;
		accessToken=null;
		albums=null;
	}
}
