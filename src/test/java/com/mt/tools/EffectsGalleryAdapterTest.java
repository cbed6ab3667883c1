/*
 * Checks cell size and selection highlight for EffectsGalleryAdapter inside a HorizontalListView
 * at hdpi. The test zeroes the static AppPaths.density and reads it again from the activity.
 * tearDown zeroes it afterwards so that the hdpi value does not carry into other tests.
 */
package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.mtgif.AppPaths;
import com.mt.mtgifx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class EffectsGalleryAdapterTest {

	@After
	public void tearDown() {
		AppPaths.density = 0;
	}

	@Test
	public void selectedCellIsHighlightedAndCellsAre65By72Dp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Zeroing density before getDensity makes it read this activity's hdpi density instead of
		// a value left from elsewhere.
		AppPaths.density = 0;
		AppPaths.getDensity(activity);
		int[] images = new int[8];
		int[] texts = new int[8];
		for (int i = 0; i < 8; i++) {
			images[i] = android.R.drawable.ic_menu_add;
			// Even cells show OK and odd cells show Cancel, so each cell's text tells which
			// position it holds.
			texts[i] = i % 2 == 0 ? android.R.string.ok : android.R.string.cancel;
		}
		// The last argument, 2, is the position highlighted at the start.
		EffectsGalleryAdapter adapter = new EffectsGalleryAdapter(activity, images, texts, 2);
		HorizontalListView list = new HorizontalListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();

		// 65 x 72 dp at 1.5 pixels per dp; the list is as tall as its cells.
		assertEquals(5, list.getChildCount());
		// 72 dp * 1.5 = 108 px high; 65 dp * 1.5 = 97.5, which becomes 97 px wide.
		assertEquals(108, list.getHeight());
		for (int i = 0; i < 5; i++) {
			View cell = list.getChildAt(i);
			assertEquals(97 * i, cell.getLeft());
			assertEquals(97, cell.getWidth());
			assertEquals(108, cell.getHeight());
			assertTrue(cell.isAttachedToWindow());
			assertEquals(activity.getString(texts[i]), ((TextView) cell.findViewById(R.id.galleryText)).getText().toString());
		}
		assertHighlight(list, 2);

		// The highlight moves only after notifyDataSetChanged and a layout pass.
		adapter.setSelectedPosition(4);
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertHighlight(list, 4);
	}

	/** Only the cell at the selected position has effects_0 behind it; the others are see-through. */
	private void assertHighlight(HorizontalListView list, int selected) {
		Drawable highlight = list.getContext().getDrawable(R.drawable.effects_0);
		for (int i = 0; i < list.getChildCount(); i++) {
			Drawable bg = list.getChildAt(i).findViewById(R.id.bg).getBackground();
			if (i == selected) {
				// The drawables are compared by constant state, because getDrawable can return a
				// new Drawable object for the same resource.
				assertEquals(highlight.getConstantState(), bg.getConstantState());
			} else {
				// Cells that are not selected have a ColorDrawable of colour 0, which is fully
				// transparent.
				assertTrue(bg instanceof ColorDrawable);
				assertEquals(0, ((ColorDrawable) bg).getColor());
			}
		}
	}
}
