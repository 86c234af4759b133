package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.protocol.app.AppCmd05;
import com.soltera.standin.Run;

/** Devices tab, job 1: the account's devices in rows; the 50 s poll and the refresh button ask for the list again. */
public class DevicesListTest extends DevicesTabTest {

	@Test
	public void rowsShowTheListAndThePollFetchesItOnlyWhenChanged() throws Exception {
		Activity devices = open(R.id.radio_button0, 25).get();
		View porch = row(devices, "Porch light");
		assertEquals("Living room", ((TextView) porch.findViewById(R.id.list_item_entry_dev_24g_location)).getText());
		assertEquals(R.drawable.device_socket, icon(porch, R.id.list_item_entry_dev_24g_devimg));
		assertEquals(R.drawable.ic_blue_connection, icon(porch, R.id.list_item_entry_dev_24g_online));
		assertEquals(R.drawable.ic_blue_power_off, icon(porch, R.id.list_item_entry_dev_24g_power));
		// devices that are not controlled (sensors, centres, cameras) come last
		assertEquals(255, ((Devices) list(devices).getAdapter().getItem(24)).getType());

		// another phone renames a device: the next poll (50 s) sends the md5 of the list it has, and gets the new one
		synchronized (cloud.state) {
			record("00100000000001").addProperty("name", "Front light");
		}
		String had = AppCmd05.getMd5();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(Run.until(() -> pos(devices, "Front light") >= 0, 10000));
		assertTrue(cloud.log.contains("04: {\n  \"md5\": \"" + had + "\"\n}"));

		// unchanged: the poll sends the md5 of what the stand-in holds, which then answers nothing
		long polls = sent("04");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(Run.until(() -> sent("04") == polls + 1, 5000));
		assertTrue(cloud.log.get(cloud.log.size() - 1).contains(AppCmd05.getMd5()));

		devices.findViewById(R.id.buttonDevRefresh).performClick();
		assertTrue(Run.until(() -> cloud.log.get(cloud.log.size() - 1).contains("780525"), 5000));
	}
}
