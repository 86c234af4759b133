/*
 * Serves eight devices and marks two of them offline. It then has the LAN device send one 0x02
 * list and waits until every row shows the served power or online state.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;

import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Job 3: a 0x02 status list. */
public class LanListTest extends LanRun {

	@Test
	public void aListLongerThan127BytesUpdatesEveryListedDevice() throws Exception {
		// The long statuses for the 06 and 12 devices make the list frame pass 127 bytes.
		lan.serve(PORCH, "8080").serve(TWIN, "C0C0").serve(DIMMER, "80FF")
				.serve("06100000000007", "0080FF00FF0000FF000000")
				.serve("12100000000013", "00000000800000000000" + "00".repeat(27))
				.serve("0910000000000A", "").serve("0E10000000000F", "").serve("FF100000000100", "");
		// These two are sent as offline, so their rows must show the disconnection icon.
		lan.recs.get("0E10000000000F").online = false;
		lan.recs.get("FF100000000100").online = false;
		final Activity devices = devices(start());
		assertTrue(Run.until(() -> icon(devices, PORCH, LAN) == R.drawable.ic_net_home, 20000));

		lan.sendList();
		assertTrue(Run.until(() -> icon(devices, PORCH, POWER) == ON && icon(devices, DIMMER, POWER) == ON
				&& icon(devices, TWIN, R.id.dev_unit_mul_power0) == ON && icon(devices, TWIN, R.id.dev_unit_mul_power1) == ON
				&& icon(devices, "06100000000007", POWER) == ON && icon(devices, "12100000000013", POWER) == ON
				&& icon(devices, "0E10000000000F", ONLINE) == R.drawable.ic_blue_disconnection
				&& icon(devices, "FF100000000100", ONLINE) == R.drawable.ic_blue_disconnection, 10000));
		// The 09 device, served with an empty status and left online, shows the connection icon.
		assertEquals(R.drawable.ic_blue_connection, icon(devices, "0910000000000A", ONLINE));
	}
}
