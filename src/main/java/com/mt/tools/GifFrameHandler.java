/*
 * Shows GIF frames on the handler's thread in response to message 257 from GifPlayThread. Each
 * message displays bitmapList[currentFrame] and advances currentFrame, wrapping to 0 at
 * frameCount.
 */
package com.mt.tools;

import android.os.Handler;
import android.os.Message;

class GifFrameHandler extends Handler {
	
	final ImageViewGif gif ;
	
	GifFrameHandler(ImageViewGif gif) {
		this.gif = gif ;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 257:
			{
				if (gif.bitmapList.size() > gif.currentFrame)
				{
					// A missing or recycled bitmap is only logged and currentFrame stays put, so
					// the next message retries the same frame.
					if (gif.bitmapList.get(gif.currentFrame) == null || gif.bitmapList.get(gif.currentFrame).isRecycled())
					{
						Logger.log("ImageViewGif","mBitmapList.get(mCurPicId)==null? "+(gif.bitmapList.get(gif.currentFrame)));
					}
					else
					{
						gif.setImageBitmap(gif.bitmapList.get(gif.currentFrame));
						gif.currentFrame = (1 + gif.currentFrame);
						if (gif.currentFrame >= gif.frameCount)
						{
							gif.currentFrame = 0;
						}
					}
				}
				break;
			}
			
		}
		super.handleMessage(msg);
	}
}
