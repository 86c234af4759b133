/*
 * Switches a one-way device through its power icon, then one way of a two-way device through the
 * per-way buttons. Each time it waits for the row's icon and checks the record. It also checks
 * that a device marked offline before the tab opens only gets an offline toast.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.view.View;

import com.soltera.activity.R;
import com.soltera.standin.Run;

/** Devices tab, job 2: the power icon of a one-way device, the per-way buttons of a two-way one, an offline device. */
public class DevicesPowerTest extends DevicesTabTest {

	@Test
	public void powerIconsSwitchTheDeviceOrItsWayThroughTheServer() throws Exception {
		// Set before the tab opens, so the first list the app receives already has the kitchen
		// light offline.
		synchronized (cloud.state) {
			record("01100000000002").addProperty("online", false);
		}
		Activity devices = open(R.id.radio_button0, 25).get();
		row(devices, "Porch light").findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		// The icon changes once the server's answer comes back, and the record shows way 0's entry
		// on.
		assertTrue(Run.until(() -> icon(row(devices, "Porch light"), R.id.list_item_entry_dev_24g_power) == R.drawable.ic_blue_power_on, 10000));
		assertTrue(record("00100000000001").getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());

		// ways 1 and 3 (3 on): the power icon unfolds the per-way buttons; the first switches way 1 on
		View twin = row(devices, "Twin switch");
		// Way 3 is on, so the folded icon shows the "more on" image.
		assertEquals(R.drawable.ic_blue_power_more_on, icon(twin, R.id.list_item_entry_dev_24g_power));
		twin.findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		assertEquals(View.VISIBLE, row(devices, "Twin switch").findViewById(R.id.rlMulPower).getVisibility());
		// The first per-way button belongs to way 1, the lower of the device's two ways.
		twin.findViewById(R.id.dev_unit_mul_power0).performClick();
		assertTrue(Run.until(() -> icon(row(devices, "Twin switch"), R.id.dev_unit_mul_power0) == R.drawable.ic_blue_power_on, 10000));
		// The request names only the switched way; whitespace is stripped because the log holds
		// pretty-printed JSON.
		assertTrue(cloud.log.get(cloud.log.size() - 1).replaceAll("\\s", "").contains("\"power\":[{\"way\":1,\"on\":true}]"));
		// The record keeps both ways, with way 3 untouched.
		assertEquals("[{\"way\":1,\"on\":true},{\"way\":3,\"on\":true}]", record("02100000000103").get("power").toString());

		long sent = sent("08");
		row(devices, "Kitchen light").findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		assertTrue(Run.until(() -> toasted(R.string.net_offline), 5000));
		// Nothing is sent for the offline device.
		assertEquals(sent, sent("08"));
	}
}
