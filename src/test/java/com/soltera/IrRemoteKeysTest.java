package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevT05SettingActivity;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.standin.Run;
import com.soltera.standin.ShadowRemoteDevice;

/** The 05 remote from its row: LCD from the device data, keys to the stand-in and back, power, back from the schedules, the poll. */
public class IrRemoteKeysTest extends IrRemoteRun {

	@Test
	public void keysChangeTheAirConditionerThroughTheCloud() throws Exception {
		launch();
		ActivityController<DevT05SettingActivity> c = openRow(T05, DevT05SettingActivity.class);
		final DevT05SettingActivity r = c.get();
		assertEquals(24, lcd(r, 1, 2));
		assertTrue(lit(r, R.id.t2) && lit(r, R.id.s7) && !lit(r, R.id.t1)); // cool, on
		assertEquals("27", ((TextView) r.findViewById(R.id.tvRoomTemp)).getText().toString());
		assertTrue(lit(r, R.id.llRoomTemp));

		press(r, R.id.button_tup);
		assertTrue(Run.until(() -> lcd(r, 1, 2) == 25, 10000));
		assertEquals(25, stateByte(T05, 1));
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("08") && l.contains(T05)));
		press(r, R.id.button_mode);
		assertTrue(Run.until(() -> lit(r, R.id.t6), 10000)); // dry
		assertEquals(2, stateByte(T05, 0));

		press(r, R.id.button_poweroff);
		assertTrue(Run.until(() -> lcd(r, 1, 2) == -1 && !lit(r, R.id.s7), 10000));
		assertEquals(0, stateByte(T05, 10) & 1);
		assertTrue(!record(T05).getAsJsonArray("power").get(0).getAsJsonObject().get("on").getAsBoolean());
		press(r, R.id.button_poweroff); // already off: the remote leaves it off
		Run.until(() -> false, 1000);
		assertEquals(0, stateByte(T05, 10) & 1);
		assertEquals(12, ShadowRemoteDevice.group(ShadowRemoteDevice.frames.get(ShadowRemoteDevice.frames.size() - 1)));

		// to the schedules (key 16), where a state picker sets the library to group 0, and back
		press(r, R.id.button_timer);
		Intent asked = shadowOf(r).peekNextStartedActivityForResult().intent;
		c.pause();
		Robolectric.buildActivity(DevT05StatusPicker.class, new Intent().putExtra("reqArray", new byte[17])).setup()
				.pause().stop().destroy();
		shadowOf(r).receiveResult(asked, Activity.RESULT_CANCELED, null);
		c.resume();
		press(r, R.id.button_tup);
		assertEquals(12, ShadowRemoteDevice.group(ShadowRemoteDevice.frames.get(ShadowRemoteDevice.frames.size() - 1)));

		// the poll while the screen shows, none after it is left
		idle(50000);
		assertTrue(Run.until(() -> logged("06") == 1, 10000));
		c.pause().stop();
		idle(120000);
		Run.until(() -> false, 2000);
		assertEquals(1, logged("06"));
	}
}
