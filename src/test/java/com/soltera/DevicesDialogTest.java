/*
 * Uses the long-press dialog to add a light to the favourites and checks that a sensor is refused
 * without a 26 request being sent. It then opens the kitchen light's info screen, renames and
 * moves the light, and checks that the record and the reloaded Devices list show the change. Last,
 * it checks that the Favourites tab lists the added light.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.standin.Run;

/** Devices tab, job 3: the long-press dialog adds a device to the favourites, or opens its info to rename and place it. */
public class DevicesDialogTest extends DevicesTabTest {

	@Test
	public void dialogAddsToFavouritesAndInfoRenamesTheDevice() throws Exception {
		ActivityController<Activity> c = open(R.id.radio_button0, 25);
		Activity devices = c.get();
		// The favourites start empty, so the light enters with order 1.
		longPress(devices, "Porch light").findViewById(R.id.buttonDevListDialogAdd2Favor).performClick();
		assertTrue(Run.until(() -> toasted(R.string.devices_tips_add_dev_success), 10000));
		assertEquals("[{\"devid\":\"00100000000001\",\"order\":1}]", cloud.state.userList("house%000", "favors").toString());
		// a sensor is refused, nothing is sent
		long sent = sent("26");
		longPress(devices, "Sofa remote").findViewById(R.id.buttonDevListDialogAdd2Favor).performClick();
		assertTrue(toasted(R.string.utils_tips_invalid_operation));
		assertEquals(sent, sent("26"));

		Dialog d = longPress(devices, "Kitchen light");
		d.findViewById(R.id.buttonDevListDialogInfo).performClick();
		Activity info = next(DevShowInfoActivity.class);
		assertEquals("01100000000002", ((TextView) info.findViewById(R.id.textViewSetting24GInfoMAC)).getText().toString());
		EditText name = (EditText) info.findViewById(R.id.editTextSetting24GInfoName);
		Spinner place = (Spinner) info.findViewById(R.id.spinnerSetting24GInfoPlace);
		// The place spinner starts at the record's place.
		assertEquals("Living room", place.getSelectedItem());
		name.setText("Pantry light");
		// Position 2 of the place spinner is Kitchen, as the record's place shows after the
		// commit.
		place.setSelection(2);
		info.findViewById(R.id.buttonSetting24GInfoCommit).performClick();
		assertTrue(Run.until(() -> toasted(R.string.devices_t0_tips_update_dev_success), 10000));
		assertEquals("Kitchen", record("01100000000002").get("place").getAsString());

		// back on the tab: the row has the new name
		c.pause().resume();
		assertTrue(pos(devices, "Pantry light") >= 0);

		// The Favourites tab, opened with one row, shows the porch light first.
		assertEquals(0, pos(open(R.id.radio_button1, 1).get(), "Porch light"));
	}
}
