/*
 * Rebuilds HorizontalListView.SavedState from a parcel; if the constructor throws, the stack trace
 * is printed and null is returned. newArray returns an array of nulls of the requested size.
 */
package com.mt.tools;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<HorizontalListView.SavedState> {
	@Override
	public HorizontalListView.SavedState createFromParcel(Parcel in) {
		HorizontalListView.SavedState ss = null;
		try {
			ss = new HorizontalListView.SavedState(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ss;
	}
	@Override
	public HorizontalListView.SavedState[] newArray(int size) {
		return new HorizontalListView.SavedState[size];
	}

}
