/*
 * Drives MTImageView and MTPathImageView with hand-built MotionEvents on a 100×100 layout. The
 * pinch test sends two-finger events straight to onScaleTouchEvent and reads getScale and the
 * image matrix. The drawing tests dispatch one-finger strokes along row 50 and read pixels from
 * getPaintBitmap. The last test links the drawing layer to an image view, so one pinch on the
 * layer zooms both to the same matrix and rescales the brush.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.mt.mtgif.AppPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The pinch-zoom image view and the drawing layer over it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MTImageViewTest {
	/**
	 * Pointer index 1 is packed into the action's index bits, so these two actions mean a second
	 * finger going down or up.
	 */
	private static final int POINTER_1_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int POINTER_1_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	private static final int ORANGE = Color.argb(255, 0xff, 0x90, 0x00);
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The static density is zeroed and read again from this context, because the brush width
		// check depends on it.
		AppPaths.density = 0;
		AppPaths.getDensity(context);
	}

	/** An event with one pointer per (x, y) pair. */
	private static MotionEvent event(int action, float... xy) {
		// Pointer i gets id i and sits at (xy[2i], xy[2i+1]); an odd trailing value is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void layout(View view) {
		// Exact 100×100 specs make the view the same size as the 100-pixel bitmaps used below.
		int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
		view.measure(spec, spec);
		view.layout(0, 0, 100, 100);
	}

	private static MTImageView imageView(Context context) {
		MTImageView view = new MTImageView(context, 100, 100);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		layout(view);
		return view;
	}

	/** A one-finger stroke across the middle row. */
	private static void stroke(View view) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 50));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 50));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 70, 50));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 90, 50));
	}

	@Test
	public void pinchZoomsWithinBoundsAndSnapsBackBelowOne() {
		MTImageView view = imageView(context);
		view.onScaleTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 20));
		view.onScaleTouchEvent(event(POINTER_1_DOWN, 20, 20, 70, 20));
		view.onScaleTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 70, 20));
		// The fingers started 50 px apart and are now 100 apart: 100 / 50 gives scale 2.
		view.onScaleTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 120, 20));
		assertEquals(2.0f, view.getScale(), 1e-4f);
		// A 500 px spread is ten times the starting one, but the scale is held at 3.
		view.onScaleTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 520, 20));
		assertEquals(3.0f, view.getScale(), 1e-4f);
		// A 5 px spread would give 0.1; the scale is held at 0.5.
		view.onScaleTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 25, 20));
		assertEquals(0.5f, view.getScale(), 1e-4f);

		// Lifting a finger while below 1 brings the scale back to 1 with no offset, as checked
		// after the main looper has been idled.
		view.onScaleTouchEvent(event(POINTER_1_UP, 20, 20, 25, 20));
		shadowOf(Looper.getMainLooper()).idle();
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertEquals(1.0f, view.getScale(), 1e-4f);
		assertEquals(0f, values[Matrix.MTRANS_X], 0.5f);
		assertEquals(0f, values[Matrix.MTRANS_Y], 0.5f);

		view.setImageBitmap(null);
		assertNull(view.image);
	}

	@Test
	public void fingerDrawsInPenColourEraserClearsAndResetEmpties() {
		MTPathImageView paint = new MTPathImageView(context, null);
		paint.init(100, 100);
		layout(paint);

		stroke(paint);
		// The default pen is orange; row 20, away from the stroke, stays transparent.
		assertEquals(ORANGE, paint.getPaintBitmap().getPixel(50, 50));
		assertEquals(0, paint.getPaintBitmap().getPixel(50, 20));

		paint.setEraserPaint();
		// The same stroke drawn with the eraser clears the row back to transparent.
		stroke(paint);
		assertEquals(0, paint.getPaintBitmap().getPixel(50, 50));

		paint.setNormalPaint();
		stroke(paint);
		Bitmap drawn = paint.getPaintBitmap();
		// resetCanvas puts a new, empty bitmap in place instead of clearing the old one.
		paint.resetCanvas();
		assertNotSame(drawn, paint.getPaintBitmap());
		assertEquals(0, paint.getPaintBitmap().getPixel(50, 50));
	}

	@Test
	public void twoFingersZoomLayerWithLinkedImageAndKeepStroke() {
		MTImageView image = imageView(context);
		MTPathImageView paint = new MTPathImageView(context, null);
		paint.init(100, 100);
		paint.setImageView(image);
		layout(paint);

		// Events go only to the drawing layer; the linked image view follows its scale and matrix.
		paint.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 20));
		paint.dispatchTouchEvent(event(POINTER_1_DOWN, 20, 20, 70, 20));
		paint.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 70, 20));
		paint.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 20, 120, 20));
		assertEquals(2.0f, image.getScale(), 1e-4f);
		assertEquals(2.0f, paint.getScale(), 1e-4f);
		assertEquals(image.getImageMatrix(), paint.getImageMatrix());

		paint.dispatchTouchEvent(event(POINTER_1_UP, 20, 20, 120, 20));
		// The brush keeps its on-screen width of 14dp: 7 bitmap pixels at scale 2.
		assertEquals(7 * AppPaths.density, paint.mPaint.getStrokeWidth(), 1e-4f);
	}
}
