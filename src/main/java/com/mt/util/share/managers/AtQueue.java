/*
 * Keeps up to MAXSIZE recent strings in a ring buffer, newest last, so that QueueStore can
 * serialize them. mFront points at the oldest entry and mRear at the next slot to write. The two
 * are equal both when the queue is empty and when it is full, and a non-null slot at mFront tells
 * full from empty. Enqueuing a new string when full overwrites the oldest, while enqueuing one
 * already present moves it to the newest slot. getStrArray reads the entries back newest first.
 */
package com.mt.util.share.managers;

import java.io.Serializable;

public class AtQueue implements Serializable{
	private static final long serialVersionUID = -74752598804321406L;
	public static final String TAG = "queue";
	public static int MAXSIZE = 50;
	public int mFront = 0;
	public int mRear = 0;	
	public String[] mArrayData = new String[MAXSIZE];
	
	public int mSize = 0;
	
	
	private int checkExist(String str){
		int location = -1;
		if(mRear != mFront){
			for(int k=mFront;k<mRear;k++,k=k%MAXSIZE){
				if(mArrayData[k].equals(str)){
					location = k;
					break;
				}
			}
			return location;
		}else if(mArrayData[mFront]!=null){
			//判断第一个是否相等,如果不相等从第二个开始判断
			if(mArrayData[mFront].equals(str)){
				location = mFront;
				return  location;
			}else {
				int startIndex = mFront+1;
				for(int k=startIndex%MAXSIZE;k!=mRear;k++,k=k%MAXSIZE){
					if(mArrayData[k].equals(str)){
						location = k;
						break;
					}
				}
				return location;
			}
		}else{
			return location;
		}	
	}
	
	public void clearQueue(){
		mArrayData = new String[MAXSIZE];
		mFront = 0;
		mRear = 0;
		mSize = 0;
	}
	
	/**
	 * Example: enqueue a, b, c, then a again; the match at slot 0 makes b and c shift down one
	 * slot and a go to slot 2, so getStrArray gives a, c, b and mSize stays 3.
	 */
	public void enqueue(String str){
		int location = checkExist(str);    
		if(location == -1){
			if(mRear == mFront && mArrayData[mFront]!=null){
				mFront = (mFront+1)%MAXSIZE;
			}else {
				mSize++;  //注意是在这里放入数据
			}
			mArrayData[mRear] = str;
			mRear  = (mRear+1)%MAXSIZE;
		}else{
			// 已存在：把其后的元素前移一位，再把它放到最新的位置
			if(mFront != mRear){
				location = location+1;
				for(int j= location % MAXSIZE;j<mRear;j++,j=j%MAXSIZE){
					mArrayData[(j-1+MAXSIZE)%MAXSIZE] = mArrayData[j];
				}
				mArrayData[(mRear-1+MAXSIZE)%MAXSIZE] = str;
			}else if(location != (mRear-1+MAXSIZE)%MAXSIZE){
				location = location+1;
				for(int j= location % MAXSIZE;j!=mRear;j++,j=j%MAXSIZE){
					mArrayData[(j-1+MAXSIZE)%MAXSIZE] = mArrayData[j];
				}
				mArrayData[(mRear-1+MAXSIZE)%MAXSIZE] = str;
			}
		}
	}

	public int getSize(){
		return mSize;
	}
	
	public String[] getStrArray(){
		//      mFront           mRear
		//.. 		1 2 3 4 5       ..
		//	mfront  1 2 3 4 5       ..
		//	mRear    .. 1 2 3 4 5 
		//  mRear    .. 3 4 5 1 2 mfront
		String[] strArray = null;
		try {

			int SIZE = mSize;
			// Returns null for an empty queue or a size or rear index outside the array.
			if(SIZE == 0 || SIZE > MAXSIZE ||  mRear >= MAXSIZE){
				return strArray;
			}
			String[] result = new String[SIZE];
			int front = mFront;
			int rear = mRear;
			// 从最新的元素开始往前取
			int j = (rear-1+MAXSIZE)%MAXSIZE;
			result[0] = mArrayData[j];

			int i = 0;
			while(j!=front){
				i = i+1;
				if(i >= SIZE){
					break;
				}
				j -= 1;
				j=(j+MAXSIZE)%MAXSIZE;
				result[i] = mArrayData[j];
			}
			// If the backward walk from the newest entry takes SIZE steps before reaching mFront,
			// null is returned instead of a partial array.
			if(i < SIZE){
				strArray = result;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}	
		return strArray;
}
}
