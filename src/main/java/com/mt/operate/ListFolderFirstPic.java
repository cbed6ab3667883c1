/*
 * Serializable wrapper around one raw List saved and loaded whole by FolderPicStore; every element
 * must itself be serializable or saveFolderList returns false.
 */
package com.mt.operate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListFolderFirstPic implements Serializable{

	private static final long serialVersionUID = -6980944331669065832L;
	/*
	 * 此类的实例对象主要由一个List类型的对象组成，
	 * 这个对象主要用来存储每个文件夹的选中图片和最后的修改时间的信息
	 */
	public List list_FirPic = new ArrayList();
	
	public List getList_FirPic(){
		return list_FirPic;
	}
	
	public void setList_FirPic(List list){
		list_FirPic = list;
	}
}
