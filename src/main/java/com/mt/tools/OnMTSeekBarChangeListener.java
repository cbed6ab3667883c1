/*
 * Callbacks for an MTSeekBarTool: progress changes with a from-user flag, and the start and end of
 * tracking.
 */
package com.mt.tools;

public interface OnMTSeekBarChangeListener {
    void onProgressChanged(MTSeekBarTool seekBar, int progress, boolean fromUser);

    void onStartTracking(MTSeekBarTool seekBar);

    void onStopTracking(MTSeekBarTool seekBar);
}
