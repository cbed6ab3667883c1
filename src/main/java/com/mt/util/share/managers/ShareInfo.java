/*
 * Plain holder for one share request's content, media, Qzone token data and album list, filled and
 * read by its callers.
 */
package com.mt.util.share.managers;

import com.mt.share.https.QzoneAlbum;

import java.util.List;

public class ShareInfo {
	public int type;
	public String content;
	public String link;
	public String imageUrl;
	public List images;
	public String title;
	public String accessToken;
	public String expiresIn;
	public String openId;
	public int albumCount;
	public List<QzoneAlbum> albums;
	
}
