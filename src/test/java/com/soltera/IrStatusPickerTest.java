/*
 * Opens the 05 remote's schedule list, starts a new schedule and opens the state picker from its
 * editor. Keys change the picked state; the test checks the LCD, the power icon and that the
 * picker's tick counter advances. OK returns the state without any "08" message, and the editor
 * receives it through receiveResult. Saving then sends an "18" message whose ctrlinfo devdata
 * holds the picked bytes.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.business.ByteUtils;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.devschedule.Dev05ScheduleActivity;
import com.soltera.standin.Run;
import com.soltera.standin.ShadowRemoteDevice;

/**
 * The state picker from the 05 remote's schedule editor: keys change the picked state on its LCD, OK
 * hands it back (nothing is sent), and the editor saves it in the new schedule (0x18).
 */
public class IrStatusPickerTest extends ScheduleRun {

	@Test
	public void pickAStateForASchedule() throws Exception {
		ScheduleTaskListActivity l = list(IrRemoteRun.T05);
		// A "24" message in the log shows the list has loaded before New is tapped.
		assertTrue(Run.until(() -> last("24") != null, 10000));
		l.findViewById(R.id.buttonTime2CtrlNew).performClick();
		ActivityController<Dev05ScheduleActivity> c = Robolectric.buildActivity(Dev05ScheduleActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Dev05ScheduleActivity ed = c.get();
		ed.findViewById(R.id.rlStatusPicker).performClick();
		Intent ask = shadowOf(ed).getNextStartedActivityForResult().intent;
		final Activity p = Robolectric.buildActivity(DevT05StatusPicker.class, ask).setup().get();
		assertEquals(24, IrRemoteRun.lcd(p, 1, 2));
		// The tick count is taken before the key presses, so the later check measures only the
		// ticks during them.
		int ticks = ShadowRemoteDevice.ticks;

		IrRemoteRun.press(p, R.id.button_tup);
		IrRemoteRun.press(p, R.id.button_tup);
		// Three presses of the on-timer key make digits 4..6 read 130 and show tvTimeOn.
		for (int i = 0; i < 3; i++) {
			IrRemoteRun.press(p, R.id.button_timeon);
		}
		// Two tup presses take the temperature from 24 to 26.
		assertTrue(Run.until(() -> IrRemoteRun.lcd(p, 1, 2) == 26 && IrRemoteRun.lcd(p, 4, 6) == 130 && IrRemoteRun.lit(p, R.id.tvTimeOn), 5000));
		IrRemoteRun.press(p, R.id.button_power);
		// Power off blanks digits 1..2, so lcd returns -1.
		assertTrue(Run.until(() -> IrRemoteRun.lcd(p, 1, 2) == -1, 5000));
		ImageButton power = (ImageButton) p.findViewById(R.id.button_power);
		// getCreatedFromResId tells which drawable the power button now shows.
		assertEquals(R.drawable.btn_t5_poweroff, shadowOf(power.getDrawable()).getCreatedFromResId());
		assertTrue(ShadowRemoteDevice.ticks > ticks + 5); // the picker's 100 ms tick runs

		p.findViewById(R.id.button_OK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// No "08" message: picking a state sends nothing to the device.
		assertEquals(null, last("08"));
		shadowOf(ed).receiveResult(ask, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		ed.findViewById(R.id.buttonTimePickerSave).performClick();

		// the schedule carries the picked state: 26 degrees, the on-timer at 3, power off
		assertTrue(Run.until(() -> last("18") != null, 10000));
		// The four-character prefix is dropped before the JSON is parsed.
		JsonObject dev = JsonParser.parseString(last("18").substring(4)).getAsJsonObject().getAsJsonObject("ctrlinfo");
		byte[] state = ByteUtils.putHexString(dev.get("devdata").getAsString());
		// Byte 1 is 26, byte 7 is 3, bit 0 of byte 10 (power) is 0, and byte 9 is 0.
		assertEquals("26 3 0 0", state[1] + " " + state[7] + " " + (state[10] & 1) + " " + state[9]);
	}
}
