/*
 * Drives the favourites list with synthetic touch events that drag the first row onto the third.
 * It then checks three things in turn: the list reorders at once without a "2A" message, the
 * server later stores the new order and a toast confirms it, and a refresh reloads the list in the
 * stored order. The touch helper stamps each event with the current uptime and recycles it after
 * dispatch.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Favourites tab, job 4: a row dragged by its handle to another place; 3 s later the new order goes to the server, which keeps it. */
public class FavorReorderTest extends DevicesTabTest {

	@Test
	public void dragAndDropSendsTheNewOrderWhichTheServerKeeps() throws Exception {
		// Three favourites are seeded in this order; the first id is the row that gets dragged,
		// and it ends up with order 2 in the server's list.
		favourites("00100000000001", "01100000000002", "02100000000003");
		Activity favor = open(R.id.radio_button1, 3).get();
		AbsListView list = list(favor);
		View handle = list.getChildAt(0).findViewById(R.id.list_item_entry_dev_24g_drag);
		Rect r = new Rect();
		handle.getDrawingRect(r);
		// The handle's rectangle is moved from its own coordinates into the list's, because the
		// events below are dispatched to the list and read there.
		list.offsetDescendantRectToMyCoords(handle, r);
		View last = list.getChildAt(2);
		touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		// Moving to the vertical centre of the third row drops the dragged row over it, so it
		// lands at position 2.
		touch(list, MotionEvent.ACTION_MOVE, r.centerX(), (last.getTop() + last.getBottom()) / 2);
		touch(list, MotionEvent.ACTION_UP, r.centerX(), (last.getTop() + last.getBottom()) / 2);
		assertEquals(2, pos(favor, "Porch light"));
		// A count of zero shows the new order is not sent the moment the finger lifts.
		assertEquals(0, sent("2A"));

		assertTrue(Run.until(() -> toasted(R.string.favorate_tips_reorder_success), 10000));
		// Each entry pairs a device id with its new index: the moved device gets 2 and the other
		// two move up by one.
		assertEquals("[{\"devid\":\"01100000000002\",\"order\":0},{\"devid\":\"02100000000003\",\"order\":1},{\"devid\":\"00100000000001\",\"order\":2}]",
				cloud.state.userList("house%000", "favors").toString());
		// the server's list comes back in that order
		favor.findViewById(R.id.buttonFavorRefresh).performClick();
		// The refresh makes the second "2C" request in the log.
		assertTrue(Run.until(() -> sent("2C") == 2, 5000));
		assertTrue(Run.until(() -> pos(favor, "Kitchen light") == 0 && pos(favor, "Porch light") == 2, 5000));
	}

	static void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both t; the meta state is 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool once the list has handled it.
		e.recycle();
	}
}
