/*
 * Checks the editable menu grid of the navigation screen by sending it raw touch events. A long
 * press followed by a move reorders tiles, and a long press without a move shows a tile's delete
 * button. A plain tap outside edit mode opens the tile's screen. The main looper is idled by hand,
 * so long-press timing and the grid's posted work run when the test says.
 */
package com.dallerio.navDrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.dallerio.StandInTest;
import com.dallerio.appointment.activity.AppointDeptListActivity;
import com.dallerio.basic.bean.json.MenuHomeDetail;
import com.dallerio.navDrag.activity.NavActivity;
import com.dallerio.navDrag.view.DragGridView;
import com.norvaVo.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavActivityTest extends StandInTest {

	private static String name(ListAdapter a, int i) {
		// Tiles are identified by their menu text.
		return ((MenuHomeDetail) a.getItem(i)).getMenuDetail();
	}

	private static void touch(View v, int action, long down, float x, float y) {
		// Every event of one gesture shares the down time of its ACTION_DOWN, while the event time
		// is the current uptime.
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Long-presses the grid's tile at from, drags it to the tile at to and lets it go. */
	private static void longPressAndDrag(DragGridView grid, int from, int to) {
		// Both tiles' positions are read before any event, so the move and release target the
		// centre of tile `to` as laid out at the start.
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		long down = SystemClock.uptimeMillis();
		touch(grid, MotionEvent.ACTION_DOWN, down, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f);
		// Idling 200 ms past the system long-press timeout turns the press into a long press
		// before any move is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		touch(grid, MotionEvent.ACTION_MOVE, down, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f);
		touch(grid, MotionEvent.ACTION_UP, down, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f);
		// Lets the grid finish the work it posted on release before the test reads the adapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void dragExchangesTilesAndTheDeleteButtonRemovesOne() {
		logIn();
		NavActivity a = Robolectric.buildActivity(NavActivity.class).setup().get();
		DragGridView grid = (DragGridView) a.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 3);
		ListAdapter menu = grid.getAdapter();
		int n = menu.getCount();
		String first = name(menu, 0), second = name(menu, 1), third = name(menu, 2);
		// The add tile is expected last.
		assertEquals("添加", name(menu, n - 1));

		// dragging the first tile onto the third moves it there, the others close up
		longPressAndDrag(grid, 0, 2);
		// Moving tile 0 onto slot 2 shifts the tiles between them up by one. With A,B,C the result
		// is B,C,A, not the swap C,B,A.
		assertEquals(second + "," + third + "," + first, name(menu, 0) + "," + name(menu, 1) + "," + name(menu, 2));
		assertTrue(grid.isEditMode());

		// a long press without a move marks the tile for deletion; its delete button removes it
		longPressAndDrag(grid, 0, 0);
		// Slot 0 now holds the original second tile, and the long press in place has marked it.
		View delete = grid.getChildAt(0).findViewById(R.id.delete_image);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(n - 1, grid.getAdapter().getCount());
		// Removing the original second tile from slot 0 leaves the original third tile first.
		assertEquals(third, name(grid.getAdapter(), 0));
		// The tile that moves into slot 0 must not inherit the shown delete button.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.delete_image).getVisibility());
	}

	@Test
	public void aTapOutsideEditModeOpensTheTilesTarget() {
		logIn();
		NavActivity a = Robolectric.buildActivity(NavActivity.class).setup().get();
		DragGridView grid = (DragGridView) a.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 3);
		// Slot 3 is checked by name, so the expected target belongs to that tile.
		assertEquals("预约挂号", name(grid.getAdapter(), 3));
		// The activity is fresh and no long press was made, so this click opens the target instead
		// of editing.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(AppointDeptListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
