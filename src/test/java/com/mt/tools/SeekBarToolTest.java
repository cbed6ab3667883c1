/*
 * Checks how MTSeekBarTool, SeekBarTool, ProgressBarTool, TextViewTool and MTTextViewTool turn
 * touches, keys and measure specs into progress values and sizes. Each view gets exact measure
 * specs and single-pointer events. A listener appends every start, change and stop call to heard,
 * and each test compares the whole sequence as one string.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mt.mtgif.AppPaths;
import com.mt.mtgifx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The seek bars and the rotated progress and text views, at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeekBarToolTest {
	private Context context;
	/**
	 * JUnit builds a new test object for each test, so heard starts empty every time.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		AppPaths.density = 0;
		AppPaths.getDensity(context);
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private OnMTSeekBarChangeListener listener() {
		return new OnMTSeekBarChangeListener() {
			public void onProgressChanged(MTSeekBarTool seekBar, int progress, boolean fromUser) {
				heard.add("change " + progress + " " + fromUser);
			}

			public void onStartTracking(MTSeekBarTool seekBar) {
				heard.add("start");
			}

			public void onStopTracking(MTSeekBarTool seekBar) {
				heard.add("stop");
			}
		};
	}

	@Test
	public void mtSeekBarHorizontalTouchSetsProgressAndTellsListener() {
		MTSeekBarTool bar = new MTSeekBarTool(context);
		bar.setOnSeekBarChangeListener(listener());
		bar.setPadding(10, 0, 10, 0);
		layout(bar, 220, 300);
		assertEquals(220, bar.getWidth());
		// The default progress width reads back as 20.
		assertEquals(20, bar.getProgressWidth());

		// The track is the 200 px between the 10 px paddings; x 65 is 55 px in, and 55 / 200 of
		// 100 is 27.5, kept as 27.
		touch(bar, MotionEvent.ACTION_DOWN, 65, 5);
		assertEquals(27, bar.getProgress());
		touch(bar, MotionEvent.ACTION_MOVE, 110, 5);
		// x 230 lies past the right padding, so progress is held at 100.
		touch(bar, MotionEvent.ACTION_UP, 230, 5);
		assertEquals(100, bar.getProgress());
		// A change made from code reports fromUser as false.
		bar.setProgress(30);
		assertEquals("[start, change 27 true, change 50 true, change 100 true, stop, change 30 false]",
				heard.toString());
	}

	@Test
	public void mtSeekBarVerticalFromAttributesGrowsUpward() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.progressWidth, "4")
				.addAttribute(R.attr.seekOrientation, "1")
				.addAttribute(android.R.attr.paddingTop, "10px")
				.addAttribute(android.R.attr.paddingBottom, "10px")
				.build();
		MTSeekBarTool bar = new MTSeekBarTool(context, attrs);
		bar.setOnSeekBarChangeListener(listener());
		layout(bar, 300, 220);
		assertEquals(220, bar.getHeight());
		// The progressWidth attribute of 4 reads back as 8, twice its value.
		assertEquals(8, bar.getProgressWidth());

		// The bar grows upward: y 155 is 55 px above the bottom padding edge at 210, and 55 / 200
		// of 100 is 27.5, kept as 27.
		touch(bar, MotionEvent.ACTION_DOWN, 5, 155);
		assertEquals(27, bar.getProgress());
		touch(bar, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(100, bar.getProgress());
		bar.setProgress(50);
		// D-pad up raises progress by 5 and counts as a user change.
		bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(55, bar.getProgress());
		assertEquals("[start, change 27 true, change 100 true, stop, change 50 false, change 55 true]",
				heard.toString());
	}

	@Test
	public void seekBarToolVerticalTouchSetsProgressBottomToTop() {
		SeekBarTool bar = new SeekBarTool(context, null);
		bar.setOnSeekBarChangeListener(new OnSeekBarTrackingListener() {
			public void onStartTracking(SeekBarTool seekbar) {
				heard.add("start " + seekbar.getProgress());
			}

			public void onStopTracking(SeekBarTool seekbar) {
				heard.add("stop " + seekbar.getProgress());
			}
		});
		bar.setPadding(0, 10, 0, 10);
		layout(bar, 300, 220);
		// The bar takes a width of 50 although the spec asks for exactly 300.
		assertEquals(50, bar.getWidth());

		// y 60 is 150 px above the bottom padding edge at 210, which gives 150 / 200 of 100, or
		// 75.
		touch(bar, MotionEvent.ACTION_DOWN, 5, 60);
		assertEquals(75, bar.getProgress());
		touch(bar, MotionEvent.ACTION_UP, 5, 215);
		// Both callbacks report 0: start is heard before the down sets 75, and the up at y 215,
		// below the track, takes progress to 0 before stop is heard.
		assertEquals("[start 0, stop 0]", heard.toString());
	}

	@Test
	public void rotatedViewsMeasureFromTextOrDensity() {
		ProgressBarTool progress = new ProgressBarTool(context);
		layout(progress, 300, 200);
		// The width is fixed at 36 whatever the spec asks; the height takes the 200 the spec
		// gives.
		assertEquals(36, progress.getMeasuredWidth());
		assertEquals(200, progress.getMeasuredHeight());

		TextViewTool text = new TextViewTool(context, null);
		text.setTextSize(20);
		text.setText("abcde");
		layout(text, 300, 300);
		// 20dp a char plus 1, five chars, at density 2, plus 3
		assertEquals(213, text.getMeasuredWidth());
		// The view comes out square, with height equal to width.
		assertEquals(213, text.getMeasuredHeight());

		MTTextViewTool vertical = new MTTextViewTool(context);
		vertical.setText("abcde");
		layout(vertical, 300, 300);
		Paint paint = new Paint();
		paint.setTextSize(vertical.getTextSize());
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The text runs vertically: the width is one line of the font from top to bottom, and the
		// height is the drawn length of the text.
		assertEquals((int) Math.ceil(metrics.bottom - metrics.top), vertical.getMeasuredWidth());
		assertEquals((int) Math.ceil(paint.measureText("abcde")), vertical.getMeasuredHeight());
		// Null text is stored as an empty string.
		vertical.setText(null);
		assertEquals("", vertical.getText().toString());
	}
}
