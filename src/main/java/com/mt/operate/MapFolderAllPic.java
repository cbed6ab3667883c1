/*
 * Serializable wrapper around one raw HashMap, written and read whole by FolderPicStore;
 * non-serializable keys or values make saveAllPics return false.
 */
package com.mt.operate;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 类的作用：封装了一个HashMap类型的数据对象
 */
public class MapFolderAllPic implements Serializable{

	private static final long serialVersionUID = 7513440155904828847L;
	/**
	 * 类的实例的对象，存储在SD卡中，用以存储历史数据
	 */
	
	public HashMap mSealFolderPic = new HashMap();
	public HashMap getmSealFolderPic(){
		return mSealFolderPic;
	}
	public void setmSealFolderPic(HashMap map){
		mSealFolderPic = map;
	}
}
