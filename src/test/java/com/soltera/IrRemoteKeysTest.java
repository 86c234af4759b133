package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevT05SettingActivity;
import com.soltera.standin.Run;
import com.soltera.standin.ShadowRemoteDevice;

/** The 05 remote from its row: LCD from the device data, keys to the stand-in and back, power, the poll. */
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

		// the poll while the screen shows, none after it is left
		idle(50000);
		assertTrue(Run.until(() -> logged("06") == 1, 10000));
		c.pause().stop();
		idle(120000);
		Run.until(() -> false, 2000);
		assertEquals(1, logged("06"));
	}
}
