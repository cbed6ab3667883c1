/*
 * Paces GIF playback off the handler's thread. Until isStopped is set, it sleeps for the current
 * frame's delay from frameDelays and, while isPlaying, sends message 257 to gif.handler, which
 * shows the frame and advances currentFrame.
 */
package com.mt.tools;

import android.os.Message;

class GifPlayThread implements Runnable {
	
	final ImageViewGif gif ;
	
	GifPlayThread(ImageViewGif imageViewGif) {
		gif = imageViewGif ;
	}

	@Override
	public void run()
	{
		while (!gif.isStopped)
		{
			try
			{
				if (gif.currentFrame >= 0 && gif.currentFrame < gif.frameDelays.length)
				{
					Thread.sleep(gif.frameDelays[gif.currentFrame]);
				}
			}
			catch (Exception e)
			{
				// An interrupted or failed sleep is logged and the loop continues; only isStopped
				// ends it.
				Logger.log("ImageViewGif","ImageViewGif myThread:is Error : "+e.getMessage());
				Logger.logException(e);
			}

			if (gif.isPlaying)
			{
				Logger.log("ImageViewGif"," sendMessage 2 handler");
				Message localMessage = new Message();
				localMessage.what = 257;
				gif.handler.sendMessage(localMessage);
			}
		}
	}

}
