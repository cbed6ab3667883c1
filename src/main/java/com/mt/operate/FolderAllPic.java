/*
 * Serializable holder for one image folder's picture paths plus a timestamp, exposed as public
 * fields with matching getters and setters.
 */
package com.mt.operate;

import java.io.Serializable;

public class FolderAllPic implements Serializable{
	/**
	 * Changing this value breaks reading previously saved files.
	 */
	private static final long serialVersionUID = 1257755553835145078L;
	/**
	 * 此类的实例对象用于存储图片文件夹下的所有图片的路径，
	 * 以及最后的修改时间，用来判断是否已经修改过文件夹
	 */
	public long mLastModifyTime;			//最后的修改时间
	public String[] mSmallPic;				//图像文件夹下的所有图片的绝对路径，以字符串进行存储
	
	public long getmLastModifyTime(){
		return mLastModifyTime;
	}
	public String[] getmSmallPic(){
		return mSmallPic;
	}
	
	public void setmLastModifyTime(long time){
		mLastModifyTime = time;
	}
	public void setmSmallPic(String[] pics){
		mSmallPic = pics;
	}
}
