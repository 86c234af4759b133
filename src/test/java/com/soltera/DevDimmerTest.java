/*
 * Opens the dimmer screen at brightness 9 and steps the brightness up with plus and down with
 * D-pad presses. Each value must reach the "light" field of the cloud record and show on the digit
 * images. Power off and remote pairing follow.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;
import android.widget.SeekBar;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevT04SettingActivity;
import com.soltera.standin.Run;

/** The dimmer's screen: brightness -/+ and bar within 1..15 on the three digits, power, and its remote (one way: paired at once). */
public class DevDimmerTest extends DevCtlRun {

	@Test
	public void brightnessAndPowerGoToTheStandInAndComeBackOnTheDigits() throws Exception {
		DevT04SettingActivity a = open("Dimmer", DevT04SettingActivity.class);
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBarDevT04SettingLight);
		assertEquals(9, bar.getProgress());
		assertEquals(R.drawable.num9, image(a, R.id.imageViewDevT04SettingLowNum));
		assertEquals(R.drawable.ic_blue_power_on, image(a, R.id.imageViewDevT04SettingPowerBtn));

		a.findViewById(R.id.imageViewDevT04SettingPlus).performClick();
		// 9 plus one step gives 10, which the digits show as a middle 1 and a low 0.
		assertTrue(Run.until(() -> bar.getProgress() == 10, 10000));
		assertEquals(10, record("04100000000005").get("light").getAsInt());
		assertEquals(R.drawable.num1, image(a, R.id.imageViewDevT04SettingMidNum));
		assertEquals(R.drawable.num0, image(a, R.id.imageViewDevT04SettingLowNum));

		// the bar by the keys, as a person without touch would: down to 0 is sent as 1
		for (int i = 0; i < 10; i++) {
			bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		}
		assertTrue(Run.until(() -> bar.getProgress() == 1, 10000));
		assertEquals(1, record("04100000000005").get("light").getAsInt());
		assertEquals(R.drawable.num1, image(a, R.id.imageViewDevT04SettingLowNum));
		a.findViewById(R.id.imageViewDevT04SettingMinus).performClick();
		// The condition is never true, so this just lets 500 ms pass for any request from minus to
		// land; light must stay 1.
		Run.until(() -> false, 500);
		assertEquals(1, record("04100000000005").get("light").getAsInt());

		a.findViewById(R.id.imageViewDevT04SettingPowerBtn).performClick();
		assertTrue(Run.until(() -> image(a, R.id.imageViewDevT04SettingPowerBtn) == R.drawable.ic_blue_power_off, 10000));
		assertEquals("false", ons("04100000000005"));

		a.findViewById(R.id.ivRemote).performClick();
		assertTrue(Run.until(() -> toasted(R.string.devices_matchremote_success), 10000));
		// Mask 128 is 0x80, the first way's bit; with only one way, no way has to be chosen.
		assertTrue(sent("60", "\"sn\":\"04100000000005\"", "\"mask\":128"));
	}
}
