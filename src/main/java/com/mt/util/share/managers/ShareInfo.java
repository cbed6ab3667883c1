package com.mt.util.share.managers;

import java.util.List;

/**
 * Plain data holder for content to share. Fields start null and nothing here checks them.
 */
public class ShareInfo {
	public int type;
	public String content;
	public String link;
	public String imageUrl;
	public List images;
	public String title;
	
}
