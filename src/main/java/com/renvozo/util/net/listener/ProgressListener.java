package com.renvozo.util.net.listener;

import com.renvozo.util.net.ProgressData;

/**
 * One-method callback that receives ProgressData updates.
 */
public interface ProgressListener {
	public void onProgress(ProgressData progressData);
}
