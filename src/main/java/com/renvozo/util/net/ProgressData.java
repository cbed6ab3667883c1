/*
 * Mutable progress record for one download holding total bytes, completed bytes and a state;
 * DownloadManager stores one per observer id, and DownloadHandler turns the sizes into a
 * percentage.
 */
package com.renvozo.util.net;

import java.lang.reflect.Field;

public class ProgressData {
	public static enum DownloadState {
		UNSTART, START, TRANSFERRING, INTERRUPT, FAILURE, SUCCESS
	}

	public long totalSize;
	public long completeSize;
	public DownloadState downloadState = DownloadState.UNSTART;

	public ProgressData(long totalSize, long completeSize, DownloadState downloadState) {
		this.totalSize = totalSize;
		this.completeSize = completeSize;
		this.downloadState = downloadState;
	}

	/**
	 * Sizes stay 0 here; DownloadManager.setState uses this form to record FAILURE.
	 */
	public ProgressData(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public void update(long totalSize, long completeSize, DownloadState downloadState) {
		this.totalSize = totalSize;
		this.completeSize = completeSize;
		this.downloadState = downloadState;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			// Lists every declared field as name=value in reflection's order, such as
			// totalSize=100  completeSize=40  downloadState=TRANSFERRING, and returns null if
			// reflection throws.
			Field[] fields = getClass().getDeclaredFields();
			for (Field f : fields) {
				sb.append(f.getName() + "=" + f.get(this) + "  ");
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
