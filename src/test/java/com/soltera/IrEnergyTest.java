/*
 * Opens the 0A remote from its device row and checks its starting LCD and mode light. It then
 * presses the reset key and waits for the device record's ttpower to reach zero. Next it presses
 * the adjust key, which opens the extras page, and waits for the readings there. roomtempSent
 * reads the roomtemp of the latest "08" message in the cloud log; the test compares it with the
 * roomtemp the record keeps.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.soltera.activity.R;
import com.soltera.devsactivity.DevT0ASettingActivity;
import com.soltera.devsactivity.DevT0AShowExtrasActivity;
import com.soltera.standin.Run;

/** The 0A remote's extras: calibrate zeroes the meter, "other" opens the energy page with the readings. */
public class IrEnergyTest extends IrRemoteRun {

	@Test
	public void calibrateAndReadTheEnergyMeter() throws Exception {
		launch();
		final Activity r = openRow(T0A, DevT0ASettingActivity.class).get();
		assertEquals(22, lcd(r, 1, 2));
		assertTrue(lit(r, R.id.t4)); // heat

		press(r, R.id.button_resetelec);
		assertTrue(Run.until(() -> record(T0A).get("ttpower").getAsFloat() == 0f, 10000));
		// The reset sends roomtemp 100, while the record's roomtemp stays 19.
		assertEquals(100, roomtempSent());
		assertEquals(19, record(T0A).get("roomtemp").getAsInt());

		press(r, R.id.button_adjustelec);
		final Activity e = start(DevT0AShowExtrasActivity.class).get();
		assertTrue(Run.until(() -> text(e, R.id.tvPowerValue).equals("0.5400kW"), 10000));
		// The adjust key sends 102, and the record still holds 19.
		assertEquals(102, roomtempSent());
		assertEquals("0.00kWh", text(e, R.id.tvTTPowerValue));
		assertEquals("220.0V", text(e, R.id.tvVoltageValue));
		assertEquals("2.584A", text(e, R.id.tvCurrentValue));
		assertEquals("0.95", text(e, R.id.tvCoeffValue));
		assertEquals(19, record(T0A).get("roomtemp").getAsInt());
	}

	static int roomtempSent() {
		// reduce((a, b) -> b) keeps the last matching line; get() throws if no "08" line was
		// logged.
		String l = cloud.log.stream().filter(s -> s.startsWith("08")).reduce((a, b) -> b).get();
		// The first four characters, the code and what follows it, are dropped so the rest parses
		// as JSON.
		return JsonParser.parseString(l.substring(4)).getAsJsonObject().get("roomtemp").getAsInt();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
