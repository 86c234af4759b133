/*
 * Clicks the details icon of every row in the Devices list and checks the started activity against
 * the class that the row's device names as its control screen and against the devId extra. The
 * porch light and the garden camera are also pinned to concrete classes.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;

import com.soltera.activity.R;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevT03SettingActivity;

import www.glinkwin.com.netcamera.VideoView;

/** Devices tab, job 5: each row's details icon opens its type's control screen with the device. */
public class DevicesDetailsTest extends DevicesTabTest {

	@Test
	public void detailsIconOfEachRowStartsItsTypesControlScreen() throws Exception {
		Activity devices = open(R.id.radio_button0, 25).get();
		Adapter ad = list(devices).getAdapter();
		// Covers every row, so each of the device types in the saved house is checked.
		for (int i = 0; i < ad.getCount(); i++) {
			Devices d = (Devices) ad.getItem(i);
			row(devices, d.getName()).findViewById(R.id.list_item_entry_dev_24g_details).performClick();
			// Taking the next started intent consumes it, so each pass sees only the activity its
			// own click started.
			Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(d.getName(), d.getCtrlClass().getName(), it.getComponent().getClassName());
			assertEquals(d.getId(), it.getStringExtra("devId"));
			if (d.getName().equals("Porch light") || d.getName().equals("Garden camera")) {
				// The camera (type 255) opens the video view; the porch light opens the type 03
				// settings screen.
				assertEquals(d.getType() == 255 ? VideoView.class : DevT03SettingActivity.class, d.getCtrlClass());
			}
		}
	}
}
