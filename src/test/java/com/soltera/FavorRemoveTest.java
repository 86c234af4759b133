package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AbsListView;

import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Favourites tab, job 3: the dialog removes a favourite; removing the last leaves an empty list. */
public class FavorRemoveTest extends DevicesTabTest {

	@Test
	public void removedFavouritesLeaveTheListDownToEmpty() throws Exception {
		favourites("00100000000001", "01100000000002");
		Activity favor = open(R.id.radio_button1, 2).get();
		AbsListView list = list(favor);
		longPress(favor, "Porch light").findViewById(R.id.buttonFavorDialogDelFromFavor).performClick();
		assertTrue(Run.until(() -> list.getAdapter().getCount() == 1 && toasted(R.string.favorate_tips_del_favor_success), 10000));
		assertEquals(0, pos(favor, "Kitchen light"));

		longPress(favor, "Kitchen light").findViewById(R.id.buttonFavorDialogDelFromFavor).performClick();
		assertTrue(Run.until(() -> list.getAdapter().getCount() == 0, 10000));
		assertEquals("[]", cloud.state.userList("house%000", "favors").toString());
		// the list has been told: no row is left on the screen (whose buttons would index an empty list)
		assertTrue(Run.until(() -> list.getChildCount() == 0, 5000));

		// the list shrinks under an open dialog: the dialog keeps the device that it was opened for
		favourites("00100000000001", "01100000000002");
		favor.findViewById(R.id.buttonFavorRefresh).performClick();
		assertTrue(Run.until(() -> list.getAdapter().getCount() == 2, 10000));
		Dialog d = longPress(favor, "Kitchen light");
		synchronized (cloud.state) {
			cloud.state.userList("house%000", "favors").remove(0);
		}
		// the same request and reply as the periodic poll's
		favor.findViewById(R.id.buttonFavorRefresh).performClick();
		assertTrue(Run.until(() -> list.getAdapter().getCount() == 1, 10000));
		d.findViewById(R.id.buttonFavorDialogDelFromFavor).performClick();
		assertTrue(Run.until(() -> list.getAdapter().getCount() == 0, 10000));
		assertEquals("[]", cloud.state.userList("house%000", "favors").toString());
	}
}
