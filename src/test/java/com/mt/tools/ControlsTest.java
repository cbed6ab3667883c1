/*
 * Places custom widgets from com.mt.tools into a plain Activity and checks their drawing,
 * flinging, key handling and touch handling. Most checks call idle first. That lets posted layout
 * and animation work run on a stepped clock before anything is measured or sampled.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.mt.mtgifx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Other controls and key-filtering dialogs, each in an Activity as a layout would place them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private Activity activity;

	@Before
	public void setUp() {
		// A new empty activity for each test hosts whatever view or dialog the test needs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Makes the view the whole content at a fixed size and runs layout before returning.
	 */
	private void show(View view, int width, int height) {
		activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
		idle();
	}

	/** Lets animations run: their runnables post themselves again at once, so time moves on by steps. */
	private static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 200 steps of 10 ms move the clock 2 seconds ahead, with one queued task per step. The
		// final idle then runs anything still due.
		for (int i = 0; i < 200; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			looper.runOneTask();
		}
		looper.idle();
	}

	@Test
	public void buttonToolsFromItsLayoutDrawsRotatedBackgroundTitleAndIcon() {
		activity.setContentView(R.layout.button_tools);
		idle();
		// The inflated button is the first child of the content root.
		ButtonTools button = (ButtonTools) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// As big as btn_cancel; everything turned 15 degrees clockwise about the top left corner.
		assertEquals(200, button.getWidth());
		assertEquals(56, button.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(200, 56, Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(bitmap));
		// Three sampled pixels: a point on the dark background, a top-right corner the 15-degree
		// turn leaves transparent, and an orange point near the lower left.
		assertEquals(Color.rgb(0x37, 0x47, 0x4f), bitmap.getPixel(27, 12));
		assertEquals(0, bitmap.getPixel(195, 3));
		assertEquals(Color.rgb(0xff, 0x98, 0x00), bitmap.getPixel(9, 44));
		// Counts pixels right of x = 40 whose red and blue are both above 200, which are light
		// pixels. More than 50 of them means title text was drawn there.
		int light = 0;
		for (int x = 40; x < 200; x++) {
			for (int y = 0; y < 56; y++) {
				light += Color.red(bitmap.getPixel(x, y)) > 200 && Color.blue(bitmap.getPixel(x, y)) > 200 ? 1 : 0;
			}
		}
		assertTrue("title drawn: " + light, light > 50);
		assertEquals(activity.getString(R.string.app_name), button.titleView.getText().toString());
	}

	/**
	 * Selects an item, then flings from x = 150 by dx px over 50 ms with horizontal velocity dx *
	 * 20. It returns the selection once the animation settles. onFling must report that it handled
	 * the fling.
	 */
	private int fling(Gallery gallery, int selected, float dx) {
		gallery.setSelection(selected);
		idle();
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 20, 0);
		MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 150 + dx, 20, 0);
		assertTrue(gallery.onFling(down, up, dx * 20, 0));
		idle();
		return gallery.getSelectedItemPosition();
	}

	/**
	 * Fills the gallery with ten 100 x 40 px text items and no spacing. Shown 300 px wide, it fits
	 * exactly three items.
	 */
	private Gallery gallery(Gallery gallery) {
		String[] items = new String[10];
		for (int i = 0; i < items.length; i++) {
			items[i] = "item " + i;
		}
		gallery.setSpacing(0);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setLayoutParams(new Gallery.LayoutParams(100, 40));
				return view;
			}
		});
		show(gallery, 300, 40);
		return gallery;
	}

	@Test
	public void aFlingMovesTheGalleriesOneItem() {
		// Three items show, the selected one in the middle: the first visible is one before it.
		Gallery test = gallery(new GalleryTest(activity, null));
		// From item 5, a 30 px fling to the right goes back one item to 4; a 300 px fling to the
		// left goes forward to 6.
		assertEquals(4, fling(test, 5, 30));
		assertEquals(6, fling(test, 5, -300));
		// An 8 px move to the right is a move to the left for GalleryTest, not for GalleryText.
		assertEquals(6, fling(test, 5, 8));
		// Starting at item 2, the same leftward fling leaves GalleryTest at 2.
		assertEquals(2, fling(test, 2, -300));
		Gallery text = gallery(new GalleryText(activity, null));
		// GalleryText treats the same 8 px right move as a step back, from 5 to 4.
		assertEquals(4, fling(text, 5, 8));

		// HelpGallery flings to the left from 3 or from 4 both end at 4. A right fling from 4
		// returns to 3, and from 0 it stays at 0.
		Gallery help = gallery(new HelpGallery(activity, null));
		assertEquals(4, fling(help, 3, -300));
		assertEquals(4, fling(help, 4, -300));
		assertEquals(3, fling(help, 4, 300));
		assertEquals(0, fling(help, 0, 300));
	}

	@Test
	public void gridCountsKeysHeldAndWebViewIgnoresTouches() {
		// onKeyDown sets keyDown and onKeyUp clears it, so it is true only while a key is held.
		GridViewOpen grid = new GridViewOpen(activity, null);
		grid.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(grid.keyDown);
		grid.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertFalse(grid.keyDown);

		WebViewTool web = new WebViewTool(activity);
		show(web, 300, 300);
		// WebViewTool returns false from dispatchTouchEvent, leaving the touch unconsumed.
		assertFalse(web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	/**
	 * Sends a full key press, down then up, and returns whether the down event was handled.
	 */
	private static boolean press(Dialog dialog, int keyCode) {
		boolean handled = dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
		return handled;
	}

	/** Shows the dialog, checks that Search is swallowed, presses Back: is the dialog still showing? */
	private static boolean showingAfterSearchAndBack(Dialog dialog) {
		dialog.show();
		assertTrue(press(dialog, KeyEvent.KEYCODE_SEARCH));
		assertTrue(dialog.isShowing());
		press(dialog, KeyEvent.KEYCODE_BACK);
		return dialog.isShowing();
	}

	@Test
	public void dialogsFilterBackAndSearch() {
		// KeyFilterDialog stays open after Back.
		assertTrue(showingAfterSearchAndBack(new KeyFilterDialog(activity, android.R.style.Theme_Dialog)));
		// NoSearchProgressDialog closes on Back without finishing the activity.
		assertFalse(showingAfterSearchAndBack(new NoSearchProgressDialog(activity)));
		assertFalse(activity.isFinishing());
		// BackKeyProgressDialog closes on Back and also finishes the activity that hosts it.
		assertFalse(showingAfterSearchAndBack(new BackKeyProgressDialog(activity)));
		assertTrue(activity.isFinishing());
	}
}
