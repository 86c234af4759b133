/*
 * Starts the app with the LAN device linked and clears the cloud log. It then taps power on the
 * porch socket, the dimmer and both channels of the twin. It checks the row icons, the status
 * bytes the LAN device stores, three "09" writes on the link and no "08" message to the cloud, so
 * control went over the link.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.view.View;

import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Job 2: control over the LAN. */
public class LanControlTest extends LanRun {

	@Test
	public void controlsGoOverTheLinkAndRowsShowTheDevicesAnswer() throws Exception {
		final Activity devices = devices(start());
		assertTrue(Run.until(() -> icon(devices, PORCH, LAN) == R.drawable.ic_net_home, 20000));
		// Clearing here means the "08" check below sees only traffic after the link is up.
		cloud.log.clear();

		row(devices, PORCH).findViewById(POWER).performClick();
		row(devices, DIMMER).findViewById(POWER).performClick();
		View twin = row(devices, TWIN);
		twin.findViewById(POWER).performClick();
		twin.findViewById(R.id.dev_unit_mul_power1).performClick();

		assertTrue(Run.until(() -> icon(devices, PORCH, POWER) == ON && icon(devices, DIMMER, POWER) == ON
				&& icon(devices, TWIN, R.id.dev_unit_mul_power1) == ON, 10000));
		assertEquals(R.drawable.ic_blue_power_off, icon(devices, TWIN, R.id.dev_unit_mul_power0));
		// The status hex that the LAN device stores for each device after the taps.
		assertEquals("8080 8000 C040", state(PORCH) + " " + state(DIMMER) + " " + state(TWIN));
		assertEquals(3, lan.log.stream().filter(l -> l.startsWith("09: ")).count());
		// No "08" line means none of the taps went through the cloud.
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("08")));
	}
}
