/*
 * Draws and drives a draggable thumb at the right edge of an AbsHorizontalListView, with a section
 * label overlay while dragging. onScroll receives the list's visible range, decides whether the
 * thumb is worth showing, places it and schedules the FastScrollFader. onTouchDown and
 * onTouchEvent grab and move the thumb, and each move becomes a fraction that scrollToFraction
 * turns into a list position, using the adapter's SectionIndexer when it has several sections.
 * draw renders whatever state setState last set.
 */
package com.mt.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.mt.mtgifx.R;

class FastScroller {

	/**
	 * The thumb shows only when total items are at least this many times the visible count.
	 */
	private static int minItemsForFastScroll = 4;
	private int thumbHeight;
	private int thumbWidth;
	private Object[] sections;
	private SectionIndexer sectionIndexer ;
	private Paint textPaint;
	private RectF overlayRect;
	private int overlaySize;
	private boolean showOverlayText;
	private boolean showThumb;

	private Drawable thumbDrawable;
	private BaseAdapter baseAdapter;
	private Drawable overlayDrawable;
	AbsHorizontalListView listView;

	private FastScrollFader fadeTask;

	private int thumbTop;
	private int lastFirstVisible;
	/**
	 * Cleared by each scrollToFraction and set again by onScroll, so a drag jumps the list again
	 * only after the list has reported the previous jump.
	 */
	private boolean updatesEnabled;
	/**
	 * -1 never equals a real count, so the first onScroll with visible items always decides
	 * showThumb.
	 */
	private int lastTotalCount = -1;
	private Handler handler = new Handler();
	private String currentSection;
	/**
	 * Header rows of a WrapperAdapter; they are added to each target position because those
	 * positions come from the wrapped adapter.
	 */
	private int headerOffset;
	/**
	 * Set when the thumb size is assigned or the exit slide narrows its bounds; onScroll then
	 * restores the full bounds.
	 */
	private boolean needsBoundsUpdate;
	private int state;

	public FastScroller(Context context, AbsHorizontalListView listView) {
		this.listView = listView;
		init(context);
	}

	/**
	 * Picks the section under the fraction, finds its start and the next distinct start, and
	 * interpolates linearly between them. For example, sections starting at 0, 10, 20 and 30 of 40
	 * items with fraction 0.3 pick section 1, whose span 10 to 20 covers fractions 0.25 to 0.5, so
	 * the list jumps to (20-10)*0.05/0.25+10 = 12.
	 */
	private void scrollToFraction(float fromTouch) {
		int listCount = listView.getCount() ;
		
		updatesEnabled = false;
		// Fractions within an eighth of one item's share past a section's start snap to that
		// start; 40 items give 1/40/8 = 0.003125.
		float fallbackThreshold = 1.0f / listCount / 8.0f;
		
		int firstVisibleListItem;
		int overlaySectionIndex;
		Object[] localSections = sections;

		if (localSections != null && localSections.length > 1) {

			int numSections = localSections.length;
			int sectionIndex;
			sectionIndex = (int) (numSections * fromTouch);

			if (sectionIndex >= numSections) {
				sectionIndex = numSections - 1;
			}

			int sectionPosition = sectionIndexer
			.getPositionForSection(sectionIndex);
			int nextSectionIndex = sectionIndex + 1;
			int nextSectionPosition;
			if (sectionIndex < numSections - 1) {
				nextSectionPosition = sectionIndexer
				.getPositionForSection(sectionIndex + 1);
			} else {
				nextSectionPosition = listCount;
			}
			int prevSectionIndex = sectionIndex;
			overlaySectionIndex = sectionIndex;

			if (nextSectionPosition == sectionPosition) {
				// step back to the nearest earlier section that has items
				int searchIndex = sectionIndex;
				while (searchIndex > 0) {
					searchIndex--;
					int prevSectionPosition = sectionIndexer
					.getPositionForSection(searchIndex);
					if (prevSectionPosition != sectionPosition) {
						prevSectionIndex = searchIndex;
						overlaySectionIndex = searchIndex;
						sectionPosition = prevSectionPosition;
						break;
					} else if (searchIndex == 0) {
						overlaySectionIndex = 0;
						break;
					}
				}
			}

			// skip following sections that start at the same position
			int followingSectionIndex = nextSectionIndex + 1;
			// Following sections that start at the same place are folded into this span, which
			// widens the interpolation range.
			while (followingSectionIndex < numSections
					&& sectionIndexer.getPositionForSection(followingSectionIndex) == nextSectionPosition) {
				followingSectionIndex++;
				nextSectionIndex++;
			}

			float prevPositionSectionHandle = (float) prevSectionIndex / numSections;
			float nextPositionSectionHandle = (float) nextSectionIndex / numSections;

			if (prevSectionIndex == sectionIndex && fromTouch - prevPositionSectionHandle < fallbackThreshold) {
				firstVisibleListItem = sectionPosition; // snap to top
			} else {
				firstVisibleListItem = (int) ((nextSectionPosition - sectionPosition)
						* (fromTouch - prevPositionSectionHandle)
						/ (nextPositionSectionHandle - prevPositionSectionHandle)) + sectionPosition;
			}
			if (firstVisibleListItem > listCount - 1) {
				firstVisibleListItem = listCount - 1;
			}
			if (listView instanceof HorizontalListView) {
				((HorizontalListView) listView).setSelectionFromLeft(firstVisibleListItem + headerOffset,0);
			} else {
				listView.setSelection(firstVisibleListItem + headerOffset);
			}
		} else {
			// This branch is also taken for a single real section. The fraction maps straight to
			// an index, for example 40 items at 0.3 give 12, capped at the last item.
			firstVisibleListItem = Math.min((int) (listCount * fromTouch), listCount - 1);
			if (listView instanceof HorizontalListView) {
				((HorizontalListView) listView).setSelectionFromLeft(firstVisibleListItem + headerOffset, 0);
			} else {
				listView.setSelection(firstVisibleListItem + headerOffset);
			}
			overlaySectionIndex = -1;
		}

		if (overlaySectionIndex >= 0) {
			String newSection = sections[overlaySectionIndex].toString();
			currentSection = newSection;
			// A section that is one space, as updateAdapter's placeholder is, shows no overlay
			// text.
			boolean nonEmptySection = newSection.length() != 1
			|| newSection.charAt(0) != ' ';
			showOverlayText = nonEmptySection && overlaySectionIndex < sections.length;
		} else {
			showOverlayText = false;
		}

	}

	private void init(Context context) {
		Resources res = context.getResources();
		setThumb(context, res.getDrawable(R.drawable.scrollbar_handle_accelerated_anim2));
		overlayDrawable = res.getDrawable(R.drawable.menu_submenu_background);
		updatesEnabled = true;
		updateAdapter();

		overlaySize = context.getResources().getDimensionPixelSize(
				R.dimen.fastscroll_overlay_size);
		overlayRect = new RectF();

		fadeTask = new FastScrollFader(this);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setTextSize(overlaySize / 2);

		TypedArray ta = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.textColorPrimary });
		// Text takes the default color of the theme's textColorPrimary.
		ColorStateList textColor = ta.getColorStateList(ta.getIndex(0));
		ta.recycle();
		int textColorPrimary = textColor.getDefaultColor();
		textPaint.setColor(textColorPrimary);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		state = STATE_HIDDEN;
	}

	private void setThumb(Context context, Drawable drawable) {
		thumbDrawable = drawable;
		thumbWidth = context.getResources().getDimensionPixelSize(
				R.dimen.fastscroll_thumb_width);
		thumbHeight = context.getResources().getDimensionPixelSize(
				R.dimen.fastscroll_thumb_height);
		needsBoundsUpdate = true;
	}

	private void updateThumbBounds() {
		int listViewW = listView.getWidth();
		thumbDrawable.setBounds(listViewW - thumbWidth, 0, listViewW, thumbHeight);
		// 208 matches the full alpha that computeAlpha reports outside a fade.
		thumbDrawable.setAlpha(208);
	}

	/**
	 * Unwraps a WrapperAdapter, recording its header count, and takes sections from the inner
	 * adapter if it is a SectionIndexer; otherwise a one-space placeholder keeps sections
	 * non-null. Both branches cast to BaseAdapter, so the inner adapter has to be one.
	 */
	private void updateAdapter() {
		Adapter adapter = listView.getAdapter();
		sectionIndexer = null;

		if (adapter instanceof WrapperAdapter) {
			headerOffset = ((WrapperAdapter) adapter).getHeaderCount();
			adapter = ((WrapperAdapter)adapter).getWrappedAdapter();
		}

		if (adapter instanceof SectionIndexer) {
			baseAdapter = (BaseAdapter) adapter;
			sectionIndexer = (SectionIndexer) adapter;
			sections = sectionIndexer.getSections();
		}else {
			baseAdapter = (BaseAdapter) adapter;
			String fakeSection = " ";
			sections = new String[] { fakeSection };
		}

	}

	private void cancelListTouch()
	{

		// A synthetic cancel event ends the gesture the list itself was tracking, since the thumb
		// now owns this touch.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		listView.onTouchEvent(event);
		event.recycle();

	}

	/**
	 * @return The current visibility state of the fast scroll.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Set the visibility state.
	 */
	public void setState(int state) {
		// STATE_VISIBLE falls through into STATE_DRAGGING, so both remove a pending fade, and only
		// entering VISIBLE from another state recomputes the thumb bounds. The new state is stored
		// last so the VISIBLE case can compare against the old one.
		switch (state) {
		case STATE_HIDDEN:
			handler.removeCallbacks(fadeTask);
			listView.invalidate();
			break;

		case STATE_VISIBLE:
			if (this.state != STATE_VISIBLE) {
				updateThumbBounds();
			}

		case STATE_DRAGGING:
			handler.removeCallbacks(fadeTask);
			break;

		case STATE_EXITING:
			int left = listView.getWidth() - thumbWidth;
			listView.invalidate(left, thumbTop, left + thumbWidth, thumbTop + thumbHeight);
			break;

		}
		this.state = state;
	}

	/**
	 * Places the thumb at the right edge, and the overlay square centred horizontally with its top
	 * a tenth of the way down. For example, width 480, height 300 and overlaySize 100 give overlay
	 * left 190 and top 30.
	 */
	void layoutOverlay(int width, int height, int oldWidth, int oldHeight) {

		if (thumbDrawable != null) {
			thumbDrawable.setBounds(width - thumbWidth, 0, width, thumbHeight);
		}

		RectF rect = overlayRect;
		rect.left = (width - overlaySize) / 2;
		rect.right = rect.left + overlaySize;
		rect.top = height / 10;
		rect.bottom = rect.top + overlaySize;
		if (overlayDrawable != null) {
			overlayDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
		}

	}

	public void draw(Canvas canvas) {

		if (state == STATE_HIDDEN) {
			return ;
		}

		int y = thumbTop;
		int viewWidth = listView.getWidth();
		FastScrollFader fadeTask = this.fadeTask;
		int alpha = -1;

		if (state == STATE_EXITING) {
			alpha = fadeTask.computeAlpha();
			// Below alpha 104 the thumb also fades, at twice the alpha, so it reaches 0 together
			// with the slide; alpha 52 draws at 104.
			if (alpha < 2 * 52) {
				thumbDrawable.setAlpha(alpha * 2);
			}
			// The thumb slides out to the right as alpha falls: at alpha 104 half its width
			// remains.
			int left = viewWidth - thumbWidth * alpha / 208;
			thumbDrawable.setBounds(left, 0, viewWidth, thumbHeight);
			needsBoundsUpdate = true;
		}

		// Thumb bounds start at y 0, so the canvas is shifted by thumbTop and then shifted back.
		canvas.translate(0, y);
		thumbDrawable.draw(canvas);
		canvas.translate(0, -y);

		if (state == STATE_DRAGGING && showOverlayText) {
			overlayDrawable.draw(canvas);

			Paint paint = textPaint;
			float descent = paint.descent();
			RectF rect = overlayRect;
			float tX = (int) (rect.left + rect.right) / 2;
			// The baseline sits a quarter of the overlay below its centre, less the font descent.
			float tY = (int) (rect.top + rect.bottom) / 2 + overlaySize / 4 - descent;

			canvas.drawText(currentSection, tX, tY, paint);

		} else if (state == STATE_EXITING) {
			// Alpha 0 ends the fade. Otherwise, invalidating the thumb strip makes draw run again,
			// which advances the animation frame by frame.
			if (alpha == 0) {
				setState(STATE_HIDDEN);
			} else {
				listView.invalidate(viewWidth - thumbWidth, y, viewWidth, y + thumbHeight);

			}
		}

	}

	void onScroll(AbsHorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lastTotalCount != totalItemCount && visibleItemCount > 0) {
			lastTotalCount = totalItemCount;
			// For example, 40 items with 8 visible gives 5, which is at least 4, so the thumb
			// shows; integer division drops fractions.
			showThumb = (lastTotalCount/ visibleItemCount) >= minItemsForFastScroll;
		}
		if (!showThumb) {
			if (state != STATE_HIDDEN) {
				setState(STATE_HIDDEN);
			}
		} else {

			if (totalItemCount - visibleItemCount > 0 && state != STATE_DRAGGING) {
				// Maps the first visible item onto the thumb's travel: height 400, thumb 50, and
				// first item 10 of 40 with 8 visible gives 350*10/32 = 109.
				thumbTop = (listView.getHeight() - thumbHeight) * firstVisibleItem
				/ (totalItemCount - visibleItemCount);
				if (needsBoundsUpdate) {
					updateThumbBounds();
					needsBoundsUpdate = false;
				}
			}
			updatesEnabled = true;
			int savedFirstVisibleItem = lastFirstVisible;
			lastFirstVisible = firstVisibleItem;
			// An unchanged first item neither reshows the thumb nor restarts the fade timer.
			if (firstVisibleItem == savedFirstVisibleItem) {
				return;
			} else {

				if (state != STATE_DRAGGING) {
					setState(STATE_VISIBLE);
					// setState(VISIBLE) has just removed any earlier post, so the fade starts 1.5
					// s after the last scroll.
					handler.postDelayed(fadeTask, 1500);
				}
			}
		}
	}

	// Interaction +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	boolean hitTest(float x, float y ) {
		// A hit lies only in the rightmost thumbWidth pixels and between the thumb's top and
		// bottom, inclusive.
		return x > listView.getWidth() - thumbWidth && y >= thumbTop && y <=thumbTop + thumbHeight ;
	}

	boolean onTouchDown(MotionEvent ev) {
		int state = getState();

		// Hidden is 0 and every other state is larger, so any shown state accepts the grab.
		if (state > STATE_HIDDEN && ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (hitTest(ev.getX(), ev.getY())) {
				setState(STATE_DRAGGING);
				return true;
			}
		}

		return false;
	}

	void hide() {
		setState(FastScroller.STATE_HIDDEN);
	}

	boolean onTouchEvent(MotionEvent me) {
		boolean processedTouchEvent = false;
		if (state != STATE_HIDDEN) {
			int action = me.getAction();

			if (action == MotionEvent.ACTION_DOWN) {
				if (hitTest(me.getX(), me.getY())) {
					setState(STATE_DRAGGING);
					if (baseAdapter == null && listView != null) {
						updateAdapter();
					}

					cancelListTouch();
					processedTouchEvent = true;
				}
			} else if (action == MotionEvent.ACTION_UP) {
				if (state == STATE_DRAGGING) {
					setState(STATE_VISIBLE);
					Handler handler = this.handler;
					handler.removeCallbacks(fadeTask);
					// Releasing a drag leaves the thumb visible and starts the fade one second
					// later.
					handler.postDelayed(fadeTask, 1000);
					processedTouchEvent = true;
				}
			} else if (action == MotionEvent.ACTION_MOVE && state == STATE_DRAGGING) {
				int viewHeight = listView.getHeight();

				// The thumb's bottom follows 10 px below the finger, clamped to the view's height.
				int newThumbTop = (int) me.getY()-thumbHeight+10;
				if (newThumbTop < 0) {
					newThumbTop = 0;
				}else if ((newThumbTop + thumbHeight) > viewHeight){
					newThumbTop = viewHeight-thumbHeight;
				}
				if (Math.abs(this.thumbTop - newThumbTop) < 2) {
					processedTouchEvent = true;
				} else {
					this.thumbTop = newThumbTop;
					if (this.updatesEnabled) {
						// For example, height 400 and thumb 50 leave 350 px of travel, so thumbTop
						// 105 gives fraction 0.3.
						scrollToFraction((float)this.thumbTop / (viewHeight-thumbHeight));
					}
					processedTouchEvent = true;
				}
			}
		}
		return processedTouchEvent;
	}

	// INTERNAL SETTINGS +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++	
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_VISIBLE = 2;
	public static final int STATE_DRAGGING = 3;
	public static final int STATE_EXITING = 4;
}
