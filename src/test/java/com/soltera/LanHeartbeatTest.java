/*
 * Waits for one link and polls real time for up to 40 s for an "FF" heartbeat, which must come
 * more than 29 s after linking. It then drops the link and expects a second key and a new link.
 * After that, a power tap still works and no "bad" line is logged.
 */
package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Job 4: heartbeat and reconnect. */
public class LanHeartbeatTest extends LanRun {

	@Test
	public void heartbeatAfter30sAndANewKeyWhenTheDeviceClosesTheLink() throws Exception {
		MainTabActivity main = start();
		assertTrue(Run.until(() -> lan.links() == 1, 20000));
		// nothing written for 30 s (the main looper is left alone, so the app polls nothing)
		while (!lan.log.contains("FF: ") && System.currentTimeMillis() - lan.linkedAt < 40000) {
			Thread.sleep(100);
		}
		assertTrue(lan.log.contains("FF: "));
		assertTrue(System.currentTimeMillis() - lan.linkedAt > 29000);

		lan.drop();
		// Two keys means the new link got a key of its own.
		assertTrue(Run.until(() -> lan.keys.size() == 2 && lan.links() == 1, 10000));
		final Activity devices = devices(main);
		assertTrue(Run.until(() -> icon(devices, PORCH, LAN) == R.drawable.ic_net_home, 10000));
		row(devices, PORCH).findViewById(POWER).performClick();
		assertTrue(Run.until(() -> icon(devices, PORCH, POWER) == ON, 10000));
		// No logged line may contain "bad".
		assertFalse(lan.log.stream().anyMatch(l -> l.contains("bad")));
	}
}
