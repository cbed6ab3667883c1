package com.mt.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Seek bar base of MTSeekBarTool: holds the progress and max, draws the progress drawable (the
 * track) and the thumb, and calls onProgressRefresh as the progress changes. The track and thumb
 * drawables, max and progress come from the style (android:seekBarStyle) or the layout. The
 * subclass handles the touches and calls onStartTrackingTouch / onStopTrackingTouch.
 */
public class MTAbsSeekBar extends View {
	/** Sorted by attribute id, as obtainStyledAttributes needs. */
	private static final int[] ATTRS = { android.R.attr.max, android.R.attr.progress,
			android.R.attr.progressDrawable, android.R.attr.thumb, android.R.attr.thumbOffset };

	private int max = 100;
	private int progress;
	private Drawable progressDrawable;
	private Drawable thumb;
	private int thumbOffset;
	/** 0 horizontal, 1 vertical (drawn rotated by the subclass, so the track runs along the height). */
	private int orientation;
	/** Thickness of the track in pixels. */
	private int mProgressWid;

	public MTAbsSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
		// Indexes follow ATTRS: 0 max, 1 progress, 2 progressDrawable, 3 thumb, 4 thumbOffset.
		max = a.getInt(0, max);
		progressDrawable = a.getDrawable(2);
		if (progressDrawable != null) {
			progressDrawable.setCallback(this);
		}
		setThumb(a.getDrawable(3));
		// Read after setThumb, so a styled offset overrides the half-width default.
		thumbOffset = a.getDimensionPixelOffset(4, thumbOffset);
		// Set after max so it is clamped against the styled max; this is not counted as the user's
		// change.
		setProgress(a.getInt(1, 0), false);
		a.recycle();
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Sets the progress, clamped to 0..max. A change made while the bar is pressed comes from the
	 * user's touch.
	 */
	public void setProgress(int progress) {
		setProgress(progress, isPressed());
	}

	private void setProgress(int progress, boolean fromUser) {
		progress = Math.max(0, Math.min(max, progress));
		// Redraw and callback happen only on a real change; setting the same value again does
		// nothing.
		if (progress != this.progress) {
			this.progress = progress;
			refreshProgress(fromUser);
		}
	}

	private float getScale() {
		// A max of 0 or less gives scale 0, with no division by zero.
		return max > 0 ? (float) progress / max : 0;
	}

	private void refreshProgress(boolean fromUser) {
		if (progressDrawable != null) {
			// Drawable levels run 0..10000, e.g. progress 30 of max 120 gives 2500; in a
			// LayerDrawable only the android.R.id.progress layer gets the level.
			Drawable d = progressDrawable instanceof LayerDrawable
					? ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress) : null;
			(d != null ? d : progressDrawable).setLevel((int) (getScale() * 10000));
		}
		invalidate();
		onProgressRefresh(getScale(), fromUser);
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	/**
	 * Sets the thumb; its offset (how far it may pass the track's ends) becomes half its width.
	 */
	public void setThumb(Drawable thumb) {
		if (this.thumb != null) {
			// The old thumb no longer invalidates this view.
			this.thumb.setCallback(null);
		}
		this.thumb = thumb;
		if (thumb != null) {
			thumb.setCallback(this);
			thumbOffset = thumb.getIntrinsicWidth() / 2;
		}
		invalidate();
	}

	public int getThumbOffset() {
		return thumbOffset;
	}

	/**
	 * Places the thumb along a track of length w at scale (0..1); top is its top edge, or
	 * Integer.MIN_VALUE to keep the current one.
	 */
	void setThumbPos(int w, Drawable thumb, float scale, int top) {
		int thumbWidth = thumb.getIntrinsicWidth();
		// Thumb travel, e.g. w 300, padding 10 + 10, thumb 40, offset 20 gives 280, so scale 0.5
		// puts left at 140.
		int available = w - getPaddingLeft() - getPaddingRight() - thumbWidth + thumbOffset * 2;
		int left = (int) (scale * available);
		if (top == Integer.MIN_VALUE) {
			top = thumb.getBounds().top;
		}
		thumb.setBounds(left, top, left + thumbWidth, top + thumb.getIntrinsicHeight());
	}

	void setmIsHorZontal(int orientation) {
		this.orientation = orientation;
		requestLayout();
	}

	void setmProgressWid(int progressWid) {
		mProgressWid = progressWid;
		requestLayout();
	}

	/** Called when the progress changes; scale is progress / max. */
	void onProgressRefresh(float scale, boolean fromUser) {
	}

	/** Called when the user starts a touch on the bar. */
	void onStartTrackingTouch() {
	}

	/** Called when the user's touch on the bar ends. */
	void onStopTrackingTouch() {
	}

	/**
	 * Lays out the track, mProgressWid thick and centred across the thumb, and the thumb at the
	 * progress.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int length = orientation == 1 ? h : w;
		// Centres the track on the thumb, e.g. thumb 40 high and track 6 gives top 17.
		int top = ((thumb == null ? 0 : thumb.getIntrinsicHeight()) - mProgressWid) / 2;
		if (progressDrawable != null) {
			// The track's length is cut by the horizontal padding in either orientation.
			progressDrawable.setBounds(0, top, length - getPaddingLeft() - getPaddingRight(), top + mProgressWid);
		}
		if (thumb != null) {
			setThumbPos(length, thumb, getScale(), 0);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (thumb != null && thumb.isStateful()) {
			thumb.setState(getDrawableState());
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the thumb and track invalidate this view through their callbacks.
		return who == thumb || who == progressDrawable || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progressDrawable != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			progressDrawable.draw(canvas);
			canvas.restore();
		}
		if (thumb != null) {
			canvas.save();
			// Shifted left by the offset so the thumb's middle can reach both ends of the track.
			canvas.translate(getPaddingLeft() - thumbOffset, getPaddingTop());
			thumb.draw(canvas);
			canvas.restore();
		}
	}

	/** DPAD left and right step the progress down and up by a twentieth of max. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A twentieth of max, never less than 1, e.g. max 100 gives 5 and max 5 gives 1.
		int step = Math.max(1, Math.round(max / 20f));
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			setProgress(progress + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -step : step), true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
