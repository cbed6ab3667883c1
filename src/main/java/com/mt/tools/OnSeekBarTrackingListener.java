package com.mt.tools;

/**
 * 
 * The listener interface for receiving touch events on the SeekBarTool.
 */
public interface OnSeekBarTrackingListener {

	/**
	 * This method fires when the user starts to drag.
	 * 
	 * @param seekbar
	 *            The instance of the SeekBarTool that is being dragged.
	 */

	public void onStartTracking(SeekBarTool seekbar);

	/**
	 * This method fires when the user stops dragging.
	 * 
	 * @param seekbar
	 *            The instance of the SeekBarTool that is being dragged.
	 */

	public void onStopTracking(SeekBarTool seekbar);
}
