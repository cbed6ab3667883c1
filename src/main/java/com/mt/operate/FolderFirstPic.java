/*
 * Serializable record for one image folder: its name, path, picture count, a first-picture path
 * and a timestamp. Only three fields have accessors; the rest are reached through the public
 * fields.
 */
package com.mt.operate;

import java.io.Serializable;

public class FolderFirstPic implements Serializable{

	private static final long serialVersionUID = -5328773444148779747L;
	/**
	 * 用来存储每个图片文件夹下的第一张图片的
	 * 图片的绝对路径和图片的最后修改的时间
	 */
	public String FirstPicPath;				//第一张图片的绝对路径
	/**
	 * Distinct from FirstPicPath above; the two paths are stored separately.
	 */
	public String mFirstPic;				//每个文件夹下，被选中的第一张图片的绝对路径
	public long mLastModifyTime;			//最后的修改时间
	public String mFolderName;				//对应的文件夹的名称
	public String mPath;					//对应的文件夹的路径
	public int PicCount;					//每个文件夹下图片的个数
	
	public String getFirstPicPath(){
		return FirstPicPath;
	}

	public int getPicCount(){
		return PicCount;
	}
	
	public long getmLastModifyTime(){
		return mLastModifyTime;
	}
	
	public void setFirstPicPath(String path){
		FirstPicPath = path;
	}
	
	public void setPicCount(int count){
		PicCount = count;
	}
	
	public void setmLastModifyTime(long time){
		mLastModifyTime = time;
	}
}
