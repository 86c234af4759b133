/*
 * Walks the add flow from the Devices tab's add button through the scan screen's manual input to
 * the add form, then commits three codes in turn: a child code that needs a parent, an "0E" code
 * and a bare 12-character MAC. Before that, a code one character short is refused with an alert.
 * Each commit waits on the shared cloud state and log for the new record and a fresh success
 * toast. The test then checks that the favourites grew by three and the reloaded list by the same
 * three rows.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.DevicesAddActivity;
import com.soltera.activity.QRCaptureActivity;
import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.standin.Run;

/**
 * Devices tab, job 6: the add button, the scan screen's manual entry, then a child of a control
 * centre (0x0E), an "0E" code and a Wi-Fi MAC (0x0C); each new device goes to the favourites too.
 */
public class DevicesAddTest extends DevicesTabTest {

	@Test
	public void manualEntryAddsChildAndWiFiDevicesToListAndFavourites() throws Exception {
		// The test starts from the full list of 25 rows, so the final count of 28 is this list
		// plus the three added devices.
		ActivityController<Activity> c = open(R.id.radio_button0, 25);
		c.get().findViewById(R.id.buttonDevAdd).performClick();
		next(QRCaptureActivity.class).findViewById(R.id.btn_manual_input).performClick();
		Activity add = next(DevicesAddActivity.class);
		EditText mac = (EditText) add.findViewById(R.id.etDevAddMAC);
		((EditText) add.findViewById(R.id.etDevAddPass)).setText("1234");

		// a malformed code: the screen's tip, nothing sent
		mac.setText("03A1B2C3D4E5F");
		// The 13-character code is refused before anything is sent; the alert carries the length
		// tip.
		add.findViewById(R.id.buttonDevAddCommit).performClick();
		assertEquals(text(R.string.devices_add_tips_length), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Dismissed so that later dialog lookups do not find this alert again.
		ShadowDialog.getLatestDialog().dismiss();

		// A 14-character code starting 03 shows the parent picker, fills the name with that type's
		// label and preselects Hub.
		mac.setText("03A1B2C3D4E5F6");
		assertEquals(View.VISIBLE, add.findViewById(R.id.ralativeLayoutDevAddParentDev).getVisibility());
		assertEquals(text(R.string.devices_type_str_t03), ((TextView) add.findViewById(R.id.etDevAddName)).getText().toString());
		assertEquals("Hub", ((Devices) ((Spinner) add.findViewById(R.id.spinnerDevAddParentDev)).getSelectedItem()).getName());
		commit(add, "03A1B2C3D4E5F6");
		// The record committed for the child keeps this pid.
		assertEquals("09100000000109", record("03A1B2C3D4E5F6").get("pid").getAsString());

		// Lower-case input is accepted; an 0E code hides the parent picker, and the record is
		// stored under an id that starts with 00 rather than 0E.
		mac.setText("0ea1b2c3d4e5f7");
		assertEquals(View.GONE, add.findViewById(R.id.ralativeLayoutDevAddParentDev).getVisibility());
		commit(add, "00A1B2C3D4E5F7");
		// The 12-character MAC is stored with the 00 prefix in front of it.
		mac.setText("A1B2C3D4E5F8");
		commit(add, "00A1B2C3D4E5F8");
		// A 0C request carried the 0E device's MAC without its two-character prefix.
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("0C") && l.contains("\"mac\": \"A1B2C3D4E5F7\"")));

		// Three favourites, one per committed device.
		assertTrue(Run.until(() -> cloud.state.userList("house%000", "favors").size() == 3, 5000));
		// Pausing and resuming makes the tab load its list again, so the new rows appear.
		c.pause().resume();
		assertEquals(28, list(c.get()).getAdapter().getCount());
		assertTrue(pos(c.get(), text(R.string.devices_type_str_t03)) >= 0 && pos(c.get(), text(R.string.devices_type_str_t0e)) >= 0);
	}

	/** commits the form: the stand-in holds the device with this id, the screen says so */
	static void commit(Activity add, String id) throws Exception {
		// Counted first, because an earlier commit's success toast would otherwise satisfy the
		// wait below.
		long toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
		add.findViewById(R.id.buttonDevAddCommit).performClick();
		// Waits for the record and for the commit button to be enabled again, so the next code is
		// typed into a form that has finished its request.
		assertTrue(Run.until(() -> record(id) != null && add.findViewById(R.id.buttonDevAddCommit).isEnabled(), 10000));
		assertTrue(Run.until(() -> toasted(R.string.devices_add_tips_success)
				&& shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts, 5000));
	}
}
