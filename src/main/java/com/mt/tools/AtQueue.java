/*
 * Keeps a recent-first list of up to MAXSIZE distinct strings in a circular array. enqueue appends
 * a new string at mRear, dropping the oldest at mFront when the ring is full, or moves an existing
 * one to the newest slot. getStrArray returns the entries newest first, or null when the counters
 * don't fit the array.
 */
package com.mt.tools;

import java.io.Serializable;

public class AtQueue implements Serializable {
	public static int MAXSIZE = 50;
	public static final String TAG = "queue";
	/**
	 * mFront == mRear means either empty or full; a non-null slot at mFront tells them apart.
	 */
	public int mFront = 0;
	public int mRear = 0;
	/**
	 * mSize grows by one for each new string until the ring fills and is reset only in clearQueue.
	 */
	public int mSize = 0;
	public String[] mArrayData = new String[MAXSIZE];

	private int checkExist(String m) {
		int result = -1;
		if (mRear != mFront) {
			int i = mFront;
			while (i < mRear) {
				if (mArrayData[i].equals(m)) {
					result = i;
					break;
				}
				i++;
				i %= MAXSIZE;
			}
		} else {
			if (null != mArrayData[mFront]) {
				if (mArrayData[mFront].equals(m)) {
					result = mFront;
				} else {
					int i = (mFront + 1) % MAXSIZE;
					while (i != mRear) {
						if (mArrayData[i].equals(m)) {
							result = i;
							break;
						}
						i++;
						i %= MAXSIZE;
					}
				}
			}
		}
		return result;
	}

	public void clearQueue() {
		mArrayData = new String[MAXSIZE];
		mFront = 0;
		mRear = 0;
		mSize = 0;
	}

	public void enqueue(String m) {
		int index = checkExist(m);
		if (index == -1) {
			if (mRear == mFront && null != mArrayData[mFront]) {
				mFront = (mFront + 1) % MAXSIZE;
			} else {
				mSize++;
			}
			mArrayData[mRear] = m;
			mRear = (mRear + 1) % MAXSIZE;
		} else {
			// To move an existing string to the newest end, the entries after it shift back one
			// slot: with a, b, c in slots 0 to 2, enqueue of a leaves b, c, a.
			if (mFront != mRear) {
				int i = (index + 1) % MAXSIZE;
				while (i < mRear) {
					mArrayData[(i - 1 + MAXSIZE) % MAXSIZE] = mArrayData[i];
					i++;
					i %= MAXSIZE;
				}
				mArrayData[(mRear - 1 + MAXSIZE) % MAXSIZE] = m;
			} else {
				if (index != (mRear - 1 + MAXSIZE) % MAXSIZE) {
					int i = (index + 1) % MAXSIZE;
					while (i != mRear) {
						mArrayData[(i - 1 + MAXSIZE) % MAXSIZE] = mArrayData[i];
						i++;
						i %= MAXSIZE;
					}
					mArrayData[(mRear - 1 + MAXSIZE) % MAXSIZE] = m;
				}
			}
		}
	}

	public int getSize() {
		return mSize;
	}

	public String[] getStrArray() {
		String[] tempStrArr = null;
		try {
			Logger.log(TAG, "getStrArray->mSize=" + mSize + " mFront=" + mFront + " mRear=" + mRear + " mArrayData"
					+ mArrayData);
			if (mSize != 0) {
				if (mSize <= MAXSIZE && mRear < MAXSIZE) {
					tempStrArr = new String[mSize];
					// Walks backward from the newest slot to mFront; for the b, c, a example this
					// returns a, c, b.
					int rear = (mRear - 1 + MAXSIZE) % MAXSIZE;
					int front = mFront;
					int i = 0;
					tempStrArr[i] = mArrayData[rear];
					while (rear != front) {
						i++;
						if (i >= mSize) {
							break;
						}
						rear--;
						rear = (rear + MAXSIZE) % MAXSIZE;
						Logger.log(TAG, "while (rear != front)->i=" + i + " rear=" + rear);
						tempStrArr[i] = mArrayData[rear];
					}
					if (i >= mSize) {
						Logger.log(TAG, "i越界，删除缓存文件");
						tempStrArr = null;
					} else {
						Logger.log(TAG, "正常返回tempStrArr=" + tempStrArr);
					}
				} else {
					Logger.log(TAG, "数据不合法，删除缓存文件");
					tempStrArr = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempStrArr;
	}
}
