package com.mt.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mt.gif.GifDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView that plays a GIF file: its frames are read through GifDecoder, a GifPlayThread waits
 * out each delay and a GifFrameHandler shows the frames in turn. Playing stops when the view is
 * detached from its window.
 */
public class ImageViewGif extends ImageView {
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/** How long each frame shows, in ms. */
	int[] frameDelays = new int[0];
	int frameCount;
	/** The next frame the handler shows. */
	volatile int currentFrame;
	volatile boolean isPlaying;
	volatile boolean isStopped = true;
	final Handler handler = new GifFrameHandler(this);
	private Thread playThread;

	public ImageViewGif(Context context) {
		super(context);
	}

	public ImageViewGif(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the frames of a GIF file, shows the first and plays them.
	 * 
	 * @return false when the file gives no frame; the view is then empty
	 */
	public boolean setGifPath(String path) {
		stop();
		bitmapList.clear();
		// info holds width, height and frame count; the second call, with one extra slot per
		// frame, also fills the delays from index 3.
		int[] info = new int[3];
		GifDecoder.readGifInfo(path, info);
		int width = info[0];
		int height = info[1];
		if (info[2] > 0) {
			info = new int[3 + info[2]];
			GifDecoder.readGifInfo(path, info);
		}
		for (int i = 0; i < info[2]; i++) {
			Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// A frame that fails to decode ends the list, so frameCount counts only the frames
			// read.
			if (GifDecoder.readGifFrame(i, frame, width, height) != 0) {
				break;
			}
			bitmapList.add(frame);
		}
		GifDecoder.releaseGif();
		frameCount = bitmapList.size();
		frameDelays = new int[frameCount];
		System.arraycopy(info, 3, frameDelays, 0, frameCount);
		currentFrame = 0;
		if (frameCount == 0) {
			setImageBitmap(null);
		} else {
			// The handler shows frame 0 and moves on to frame 1 while the play thread waits out
			// the delay of frame 0.
			handler.sendEmptyMessage(257);
		}
		// Plays now only when attached; otherwise onAttachedToWindow starts it.
		if (getWindowToken() != null) {
			play();
		}
		return frameCount > 0;
	}

	private void play() {
		// A single frame needs no thread; isStopped keeps a second thread from starting.
		if (frameCount > 1 && isStopped) {
			isStopped = false;
			isPlaying = true;
			playThread = new Thread(new GifPlayThread(this));
			// A daemon thread does not keep the process alive.
			playThread.setDaemon(true);
			playThread.start();
		}
	}

	private void stop() {
		isPlaying = false;
		isStopped = true;
		if (playThread != null) {
			playThread.interrupt();
			try {
				// Waits for the thread to end before setGifPath clears and refills the frame list.
				playThread.join();
			} catch (InterruptedException e) {
				Logger.logException(e);
			}
			playThread = null;
		}
		// Drops any frame message still queued, so no frame shows after stopping.
		handler.removeMessages(257);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		play();
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
}
