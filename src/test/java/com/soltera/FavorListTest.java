package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Favourites tab, job 1: the favourites in their order; the 50 s poll and the refresh button ask for the devices and the favourites. */
public class FavorListTest extends DevicesTabTest {

	@Test
	public void favouritesShowInTheirOrderAndThePollFetchesNewOnes() throws Exception {
		favourites("03100000000004", "00100000000001");
		Activity favor = open(R.id.radio_button1, 2).get();
		assertEquals(0, pos(favor, "Stair switch"));
		assertEquals("2", ((TextView) row(favor, "Porch light").findViewById(R.id.tvOrder)).getText());

		// another phone adds a favourite: the next poll (50 s) shows it
		favourites("01100000000002");
		cloud.log.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(Run.until(() -> pos(favor, "Kitchen light") == 2, 10000));
		assertTrue(cloud.log.get(0).startsWith("04") && cloud.log.get(1).startsWith("2C"));

		favor.findViewById(R.id.buttonFavorRefresh).performClick();
		assertTrue(Run.until(() -> cloud.log.size() == 4, 5000));
		assertTrue(cloud.log.get(2).contains("780525") && cloud.log.get(3).startsWith("2C"));
	}
}
