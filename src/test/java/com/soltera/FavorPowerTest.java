/*
 * Runs the power and navigation actions from the Favourites tab for a one-way light and a two-way
 * switch. It switches the light on, turns the switch's way 3 off through the second per-way
 * button, opens the light's control screen from its details icon and opens the switch's info
 * through the favourites dialog.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.standin.Run;

/** Favourites tab, job 2: power icon and way buttons, the details icon, the dialog's info. */
public class FavorPowerTest extends DevicesTabTest {

	@Test
	public void rowsSwitchPowerAndOpenTheDevicesScreens() throws Exception {
		// The favourites are written before the tab opens, so its first list has these two rows.
		favourites("00100000000001", "02100000000103");
		Activity favor = open(R.id.radio_button1, 2).get();
		row(favor, "Porch light").findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		// The icon turns on once the server answers, and the record agrees.
		assertTrue(Run.until(() -> icon(row(favor, "Porch light"), R.id.list_item_entry_dev_24g_power) == R.drawable.ic_blue_power_on, 10000));
		assertTrue(record("00100000000001").getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());

		View twin = row(favor, "Twin switch");
		// The power icon first unfolds the per-way buttons; the second button belongs to way 3.
		twin.findViewById(R.id.list_item_entry_dev_24g_power).performClick();
		twin.findViewById(R.id.dev_unit_mul_power1).performClick();
		assertTrue(Run.until(() -> icon(row(favor, "Twin switch"), R.id.dev_unit_mul_power1) == R.drawable.ic_blue_power_off, 10000));
		// Way 3 goes off; way 1 was already off in the saved record.
		assertEquals("[{\"way\":1,\"on\":false},{\"way\":3,\"on\":false}]", record("02100000000103").get("power").toString());

		row(favor, "Porch light").findViewById(R.id.list_item_entry_dev_24g_details).performClick();
		// The details icon starts the light's control screen with its id, as on the Devices tab.
		Intent ctrl = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DevT03SettingActivity.class.getName(), ctrl.getComponent().getClassName());
		assertEquals("00100000000001", ctrl.getStringExtra("devId"));

		longPress(favor, "Twin switch").findViewById(R.id.buttonFavorDialogInfo).performClick();
		// The favourites dialog's info button opens the info screen for the dialog's device.
		assertEquals("02100000000103", next(DevShowInfoActivity.class).getIntent().getStringExtra("devId"));
	}
}
