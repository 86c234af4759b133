/*
 * Walks the Devices tab once, opening each named row's screen in turn and checking its title. Some
 * rows get extra checks: the two-way socket, the second twin lamp, and the TV lock's unlock. The
 * last screen opened, the unknown type's, is then given 0x11 commands directly through
 * handleAppCmd. One for another id must leave it open with no toast, and one for its own id must
 * close it with the success toast. Finally, the porch light is marked offline in the cloud record
 * after the list has loaded, and a tap on it must show the text for code 502.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devices.DevType00;
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.devsactivity.DevT04SettingActivity;
import com.soltera.devsactivity.DevT06SettingActivity;
import com.soltera.devsactivity.DevT07SettingActivity;
import com.soltera.devsactivity.DevT08SettingActivity;
import com.soltera.devsactivity.DevT09SettingActivity;
import com.soltera.devsactivity.DevT0BSettingActivity;
import com.soltera.devsactivity.DevT0DSettingActivity;
import com.soltera.devsactivity.DevT0FSettingActivity;
import com.soltera.devsactivity.DevT10SettingActivity;
import com.soltera.devsactivity.DevT11SettingActivity;
import com.soltera.devsactivity.DevT12SettingActivity;
import com.soltera.devsactivity.DevTAllSettingActivity;
import com.soltera.protocol.app.AppCmd11;
import com.soltera.standin.Run;

/**
 * Every type's control screen opens from its row under the device's name (a type the app does not know
 * gets the base screen); the TV lock's lock; a 0xFF shows its code's text; a screen closes on the 0x11 of
 * its own device only.
 */
public class DevScreensTest extends DevCtlRun {

	@Test
	public void eachRowOpensItsTypesScreen() throws Exception {
		ListView list = devicesTab();
		// Each pair is a row name and its expected screen class. Garage gadget must stay last,
		// because a is left holding its screen for the 0x11 checks.
		Object[][] screens = { { "Porch light", DevT03SettingActivity.class }, { "Kitchen light", DevT03SettingActivity.class },
				{ "Heater socket", DevT03SettingActivity.class }, { "Dimmer", DevT04SettingActivity.class },
				{ "Colour lamp", DevT06SettingActivity.class }, { "TV lock", DevT07SettingActivity.class },
				{ "Sofa remote", DevT08SettingActivity.class }, { "Control centre", DevT09SettingActivity.class },
				{ "Twin lamp", DevT0BSettingActivity.class }, { "Twin lamp 2", DevT0BSettingActivity.class },
				{ "Night lamp", DevT0DSettingActivity.class }, { "TV box", DevT09SettingActivity.class },
				{ "Strip lamp", DevT0FSettingActivity.class }, { "Curtain", DevT10SettingActivity.class },
				{ "Rice cooker", DevT11SettingActivity.class }, { "Air detector", DevT12SettingActivity.class },
				{ "Garage gadget", DevTAllSettingActivity.class } };
		Activity a = null;
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Class<Activity> cls = (Class<Activity>) s[1];
			// Every screen opens from the same list, without going back in between.
			a = open(list, (String) s[0], cls);
			assertEquals(s[0], ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
			if (s[0].equals("Heater socket")) {
				// This socket has two ways and no remote row, unlike the three-way Stair switch.
				assertEquals(2, ((GridView) a.findViewById(R.id.gvDevSetting)).getAdapter().getCount());
				assertFalse(visible(a, R.id.llRemote));
			} else if (s[0].equals("Twin lamp 2")) {
				assertFalse(visible(a, R.id.llWhiteMode) || visible(a, R.id.rlCCTProg));
			} else if (s[0].equals("TV lock")) {
				RelativeLayout panel = (RelativeLayout) a.findViewById(R.id.rlPannel);
				// Visibility 0 is View.VISIBLE, so the panel's first child must be hidden and its
				// second shown.
				assertTrue(panel.getChildAt(0).getVisibility() != 0 && panel.getChildAt(1).getVisibility() == 0);
				assertEquals(R.drawable.ic_blue_locked, image(a, R.id.ivDevT7MoreLock));
				a.findViewById(R.id.ivDevT7MoreLock).performClick();
				final Activity lock = a;
				assertTrue(Run.until(() -> image(lock, R.id.ivDevT7MoreLock) == R.drawable.ic_blue_unlocked, 10000));
				// After unlocking, the cloud record holds both of the lock's ways on.
				assertEquals("true,true", ons("07100000000008"));
			}
		}

		// the unknown type's base screen: a 0x11 for another device leaves it, its own closes it
		AppCmd11 del = new AppCmd11();
		// One command object is reused; only the info's id changes between the two calls.
		del.getAppCmdJson11().setResult(true);
		del.getAppCmdJson11().setInfo(new DevType00());
		// The porch light's id, which does not match the gadget screen's device.
		del.getAppCmdJson11().getInfo().setId("00100000000001");
		((DevTAllSettingActivity) a).handleAppCmd(del);
		// Waits 300 ms so that a wrongful close or toast has time to show.
		Run.until(() -> false, 300);
		assertFalse(a.isFinishing() || toasted(R.string.devices_t0_tips_del_dev_success));
		// The gadget's own id, which must close its screen.
		del.getAppCmdJson11().getInfo().setId("2A100000000014");
		((DevTAllSettingActivity) a).handleAppCmd(del);
		final Activity gadget = a;
		assertTrue(Run.until(() -> gadget.isFinishing() && toasted(R.string.devices_t0_tips_del_dev_success), 5000));

		// the porch light went offline after the list came: the stand-in's 0xFF 502 shows as its text
		DevT03SettingActivity porch = open(list, "Porch light", DevT03SettingActivity.class);
		// Only the cloud record changes, so the app's list still shows the device online and the
		// tap still sends an 08.
		record("00100000000001").addProperty("online", false);
		((GridView) porch.findViewById(R.id.gvDevSetting)).performItemClick(null, 0, 0);
		assertTrue(Run.until(() -> toasted(R.string.exp_code_no502), 10000));
		assertTrue(sent("08", "\"id\":\"00100000000001\""));
	}
}
