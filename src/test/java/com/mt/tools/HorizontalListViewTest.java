package com.mt.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorizontalListViewTest {
	private Activity activity;
	private HorizontalListView list;
	private Cells cells;
	private long downTime;
	private final List<String> calls = new ArrayList<>();

	/** Items 60 px wide whose ids are 1000 + their first position. */
	static class Cells extends BaseAdapter {
		final List<Long> ids = new ArrayList<>();
		/**
		 * Switches hasStableIds so the same adapter can test both ways of keeping the selection.
		 */
		boolean stable;
		/**
		 * created and reused count getView calls, to check that views are recycled.
		 */
		int created;
		int reused;

		Cells(int count) {
			for (int i = 0; i < count; i++) {
				ids.add(1000L + i);
			}
		}

		public int getCount() { return ids.size(); }
		public Object getItem(int position) { return ids.get(position); }
		public long getItemId(int position) { return ids.get(position); }
		public boolean hasStableIds() { return stable; }

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(parent.getContext());
				// Cells are 60 px in a 320 px list, so six are needed to reach the right edge: 5 ×
				// 60 = 300 < 320.
				view.setLayoutParams(new AbsHorizontalListView.LayoutParams(60, 72));
				created++;
			} else {
				reused++;
			}
			view.setText(String.valueOf(ids.get(position)));
			return view;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		list = show(new Cells(50));
		cells = (Cells) list.getAdapter();
		// The last field checks that the view passed in is the child at that position, offset by
		// firstPosition.
		list.setOnItemClickListener((parent, view, position, id) -> calls.add("click " + position + " " + id + " " + (view == list.getChildAt(position - list.firstPosition))));
		list.setOnItemSelectedListener(new HorizontalItemSelectedListener() {
			public void onItemSelected(HorizontalAdapterView parent, View view, int position, long id) {
				calls.add("selected " + position + " " + id);
			}

			public void onNothingSelected(HorizontalAdapterView parent) {
				calls.add("nothing selected");
			}
		});
	}

	/** A 320 x 100 px list of the adapter's items as the activity's content. */
	private HorizontalListView show(Cells adapter) {
		HorizontalListView view = new HorizontalListView(activity);
		// The id makes saveHierarchyState store the list's state under key 7, which savedState
		// relies on.
		view.setId(7);
		view.setAdapter(adapter);
		activity.setContentView(view, new ViewGroup.LayoutParams(320, 100));
		idle();
		return view;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void wait(int ms) {
		// idleFor moves the clock as well, so delayed work such as tap and long-press checks can
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Later events of the same gesture reuse this down time.
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Drags from x to toX in steps of step px, 10 ms apart; the finger stays down. */
	private void drag(int x, int toX, int step) {
		touch(MotionEvent.ACTION_DOWN, x, 30);
		while (x != toX) {
			// The last step is shortened so the finger lands exactly on toX.
			x += Integer.signum(toX - x) * Math.min(step, Math.abs(toX - x));
			wait(10);
			touch(MotionEvent.ACTION_MOVE, x, 30);
		}
	}

	/** Runs the fling frame by frame, 16 ms apart, until it ends. */
	private void runFling() {
		// One task per 16 ms frame. After 2000 frames a fling that never ends fails the test
		// instead of hanging it.
		for (int i = 0; i < 2000 && list.touchMode == AbsHorizontalListView.TOUCH_MODE_FLING; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** The children show the items from id firstId on, side by side from left to the right edge. */
	private void assertRow(long firstId, int left) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView child = (TextView) list.getChildAt(i);
			assertEquals(String.valueOf(firstId + i), child.getText().toString());
			assertEquals(left + 60 * i, child.getLeft());
			assertEquals(60, child.getWidth());
		}
		// The last child covers the right edge but starts inside it, so there is no extra child
		// past 320.
		assertTrue(list.getChildAt(list.getChildCount() - 1).getRight() >= 320);
		assertTrue(list.getChildAt(list.getChildCount() - 1).getLeft() < 320);
	}

	private void key(int action) {
		list.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	@Test
	public void touchScrollLaysOutLeftToRightAndRecycles() {
		List<View> scrapped = new ArrayList<>();
		list.setRecycleListener(scrapped::add);
		assertEquals(0, list.firstPosition);
		assertRow(1000, 0);
		assertEquals(6, cells.created);

		// 240 px to the left, less the touch slop passed by the first 20 px step.
		drag(300, 60, 20);
		assertEquals(AbsHorizontalListView.TOUCH_MODE_SCROLL, list.touchMode);
		assertEquals(3, list.firstPosition);
		// The list moved 220 px: three items of 60 (180) plus 40, so item 3 starts at -40.
		assertRow(1003, -40);
		// Items 0 to 2 went to the scrap heap; two of them came back as items 7 and 8.
		assertEquals(3, scrapped.size());
		assertEquals(7, cells.created);
		assertEquals(2, cells.reused);
		// The scrap listener received the same view object that now shows a later item.
		assertTrue(scrapped.contains(list.getChildAt(5)));

		// Back to the start, where the list stops.
		touch(MotionEvent.ACTION_MOVE, 319, 30);
		touch(MotionEvent.ACTION_MOVE, 400, 30);
		assertEquals(0, list.firstPosition);
		assertRow(1000, 0);
	}

	@Test
	public void flingMovesAndSettles() {
		List<Integer> states = new ArrayList<>();
		list.setScrollListener(new ScrollListener() {
			public void onScroll(AbsHorizontalListView view, int start, int count, int total) {
			}

			public void onScrollStateChanged(AbsHorizontalListView view, int state) {
				states.add(state);
			}
		});
		drag(300, 180, 40);
		touch(MotionEvent.ACTION_UP, 180, 30);
		int afterDrag = list.firstPosition;
		assertEquals(AbsHorizontalListView.TOUCH_MODE_FLING, list.touchMode);
		runFling();
		assertEquals(AbsHorizontalListView.TOUCH_MODE_REST, list.touchMode);
		// The fling carries the list more than two items past where the drag left it.
		assertTrue(list.firstPosition > afterDrag + 2);
		assertRow(1000 + list.firstPosition, list.getChildAt(0).getLeft());
		// Scroll state goes 1 while touching, 2 during the fling, then 0 at rest.
		assertEquals(Arrays.asList(1, 2, 0), states);

		// A strong fling back stops at the first item.
		drag(20, 300, 70);
		touch(MotionEvent.ACTION_UP, 300, 30);
		runFling();
		assertEquals(AbsHorizontalListView.TOUCH_MODE_REST, list.touchMode);
		assertEquals(0, list.firstPosition);
		assertRow(1000, 0);
	}

	@Test
	public void tapSelectsAndClicksItem() {
		touch(MotionEvent.ACTION_DOWN, 130, 30);
		// 50 ms is well short of a long press; the 300 ms after lets the delayed click run.
		wait(50);
		touch(MotionEvent.ACTION_UP, 130, 30);
		wait(300);
		// x 130 falls in item 2 (120 to 180). Selection is reported before the click.
		assertEquals(Arrays.asList("selected 2 1002", "click 2 1002 true"), calls);
		assertEquals(2, list.selectedPosition);
		assertEquals(AbsHorizontalListView.TOUCH_MODE_REST, list.touchMode);

		// Centre sent by the input method clicks the selected item.
		calls.clear();
		list.requestFocus();
		InputConnection input = list.onCreateInputConnection(new EditorInfo());
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		idle();
		assertEquals(Arrays.asList("click 2 1002 true"), calls);
		// Its Done hides it.
		InputMethodManager ime = activity.getSystemService(InputMethodManager.class);
		ime.showSoftInput(list, 0);
		assertTrue(shadowOf(ime).isSoftInputVisible());
		assertTrue(input.performEditorAction(EditorInfo.IME_ACTION_DONE));
		assertFalse(shadowOf(ime).isSoftInputVisible());
	}

	@Test
	public void longPressReachesLongClickListener() {
		list.setOnItemLongClickListener((parent, view, position, id) -> calls.add("long " + position + " " + id));
		touch(MotionEvent.ACTION_DOWN, 190, 30);
		// Holding 1000 ms makes a long press. x 190 falls in item 3 (180 to 240), and no click
		// follows.
		wait(1000);
		touch(MotionEvent.ACTION_UP, 190, 30);
		wait(300);
		assertEquals(Arrays.asList("long 3 1003"), calls);

		// Centre held down: a long press of the selected item, and no click.
		calls.clear();
		list.setSelection(5);
		idle();
		list.requestFocus();
		key(KeyEvent.ACTION_DOWN);
		wait(1000);
		key(KeyEvent.ACTION_UP);
		assertEquals(Arrays.asList("selected 5 1005", "long 5 1005"), calls);
	}

	@Test
	public void dataChangeRelaysOutAndKeepsSelection() {
		cells.stable = true;
		list.setSelection(7);
		idle();
		// setSelection puts item 7 at the left edge.
		assertRow(1007, 0);
		// After the data change, every visible cell must be bound again, which is at least six
		// more getView calls.
		int bound = cells.created + cells.reused;

		// With stable ids the selection follows its item.
		cells.ids.add(0, 999L);
		cells.notifyDataSetChanged();
		idle();
		// Inserting 999 at the front moves id 1007 to position 8, and both the selection and the
		// first position follow it.
		assertEquals(8, list.selectedPosition);
		assertEquals(1007L, list.selectedRowId);
		assertEquals(8, list.firstPosition);
		assertRow(1007, 0);
		assertTrue(cells.created + cells.reused >= bound + 6);

		// Data gone empties the list; when it comes back, so do the selection and row.
		List<Long> ids = new ArrayList<>(cells.ids);
		cells.ids.clear();
		cells.notifyDataSetInvalidated();
		idle();
		// Invalidated data leaves the list with no children and reports "nothing selected".
		assertEquals(0, list.getChildCount());
		cells.ids.addAll(ids);
		cells.notifyDataSetChanged();
		idle();
		assertEquals(8, list.selectedPosition);
		assertRow(1007, 0);

		// Without them it keeps its position.
		cells.stable = false;
		cells.ids.remove(0);
		cells.ids.remove(0);
		cells.notifyDataSetChanged();
		idle();
		assertEquals(8, list.selectedPosition);
		// Two items removed from the front leave id 1009 at position 8.
		assertEquals(1009L, list.selectedRowId);
		assertEquals(Arrays.asList("selected 7 1007", "selected 8 1007", "nothing selected", "selected 8 1007", "selected 8 1009"), calls);
	}

	/** The list's saved state after a trip through a Parcel. */
	private SparseArray<Parcelable> savedState() {
		SparseArray<Parcelable> saved = new SparseArray<>();
		list.saveHierarchyState(saved);
		Parcel parcel = Parcel.obtain();
		// The state goes through a Parcel, so both its writing and its reading are exercised; 7 is
		// the list's id.
		parcel.writeParcelable(saved.get(7), 0);
		parcel.setDataPosition(0);
		saved.put(7, parcel.readParcelable(getClass().getClassLoader()));
		parcel.recycle();
		return saved;
	}

	@Test
	public void savedStateRestoresPosition() {
		// Item 20 is placed at the left edge, 25 px off screen.
		list.setSelectionFromLeft(20, -25);
		idle();
		SparseArray<Parcelable> selectedShown = savedState();
		// 220 px further the selected item is off screen.
		drag(300, 60, 20);
		// Offset 20 × 60 + 25 = 1225, plus 220 = 1445, so item 24 starts at 1440 − 1445 = −5.
		assertRow(1024, -5);
		SparseArray<Parcelable> selectedHidden = savedState();

		// A fresh list and adapter start at position 0 before each restore.
		list = show(new Cells(50));
		assertRow(1000, 0);
		list.restoreHierarchyState(selectedShown);
		idle();
		assertEquals(20, list.selectedPosition);
		assertRow(1020, -25);

		list = show(new Cells(50));
		// With the selected item off screen, the restore returns to the first visible item and its
		// offset, while the selection stays 20.
		list.restoreHierarchyState(selectedHidden);
		idle();
		assertEquals(20, list.selectedPosition);
		assertEquals(24, list.firstPosition);
		assertRow(1024, -5);
	}

	@Test
	public void fastScrollThumbShowsOnLongListAndDragMovesList() {
		list.setFastScrollEnabled(true);
		FastScroller scroller = list.fastScroller;
		list.setSelection(10);
		idle();
		assertEquals(FastScroller.STATE_VISIBLE, scroller.getState());
		// The thumb (64 x 52 px at the right edge, alpha 208) is drawn at (100 - 52) * 10 / (50 - 6) = 10.
		Bitmap bitmap = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
		list.draw(new Canvas(bitmap));
		// y 30 lies inside the thumb (10 to 62) and y 70 below it; 0xd0 is alpha 208 over grey.
		assertEquals(0xd0808080, bitmap.getPixel(300, 30));
		assertEquals(0, bitmap.getPixel(300, 70));

		// Dragging the thumb to top 18 of 48 moves to 50 * 18 / 48 = 18.
		touch(MotionEvent.ACTION_DOWN, 300, 30);
		// A touch on the thumb starts dragging it rather than scrolling the list.
		assertEquals(FastScroller.STATE_DRAGGING, scroller.getState());
		touch(MotionEvent.ACTION_MOVE, 300, 60);
		idle();
		assertEquals(18, list.firstPosition);
		assertRow(1018, 0);
		// At the bottom it asks for position 50, one past the end: the last item shows at the right.
		touch(MotionEvent.ACTION_MOVE, 300, 100);
		touch(MotionEvent.ACTION_UP, 300, 100);
		idle();
		assertEquals(49, list.selectedPosition);
		// Item 44 at -40 puts item 49 at 260 to 320, flush with the right edge.
		assertRow(1044, -40);
		assertEquals(FastScroller.STATE_VISIBLE, scroller.getState());

		// 12 items are too few for it.
		list = show(new Cells(12));
		list.setFastScrollEnabled(true);
		list.setSelection(5);
		idle();
		assertEquals(FastScroller.STATE_HIDDEN, list.fastScroller.getState());
	}
}
