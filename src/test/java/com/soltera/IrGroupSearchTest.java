/*
 * Walks the code search screen that the 05 remote's scan key opens. Save is refused before any
 * group is chosen. A brand is then picked and its groups are stepped with Previous/Next and with
 * auto search; each step is checked on screen, in the device record and in the last frame the
 * remote library built. Save returns group 20 to the remote screen through receiveResult, and a
 * key press still uses it. A second search, cancelled after one step, puts group 20 back.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevT05GroupSearchActivity;
import com.soltera.devsactivity.DevT05SettingActivity;
import com.soltera.standin.Run;
import com.soltera.standin.ShadowRemoteDevice;

/** Key 15: step through a brand's codes by hand and automatically, each sent; Save sets the remote's code, Cancel keeps it. */
public class IrGroupSearchTest extends IrRemoteRun {

	@Test
	public void findTheCodeAndKeepIt() throws Exception {
		launch();
		final DevT05SettingActivity r = openRow(T05, DevT05SettingActivity.class).get();
		press(r, R.id.button_scan);
		// The intent of the result request is kept so the search screen's result can be delivered
		// to r later.
		Intent asked = shadowOf(r).peekNextStartedActivityForResult().intent;
		final Activity s = start(DevT05GroupSearchActivity.class).get();
		s.findViewById(R.id.button_save).performClick();
		// No group has been shown yet, so Save only shows a tip.
		assertTrue(toasted(R.string.devices_t5_tips_not_set_group));

		Spinner brands = (Spinner) s.findViewById(R.id.sp_brand_selector);
		assertEquals(55, brands.getAdapter().getCount());
		assertEquals(text(R.string.arc_all), brands.getAdapter().getItem(0).toString());
		brands.setSelection(2); // Midea: groups 18..36
		// Advancing the main looper 100 ms lets the spinner's selection be handled before
		// stepping.
		idle(100);
		final TextView shown = (TextView) s.findViewById(R.id.tv_search_group);
		step(s, R.id.button_search_next, shown, "18");
		step(s, R.id.button_search_next, shown, "19");
		step(s, R.id.button_search_prev, shown, "18");
		// The first click starts auto search, which must reach 20 within 10 s; the second click
		// stops it.
		s.findViewById(R.id.button_auto_search).performClick();
		assertTrue(Run.until(() -> shown.getText().toString().equals("20"), 10000));
		s.findViewById(R.id.button_auto_search).performClick();
		// A condition that is never true makes this a plain 2.5 s wait, long enough for a running
		// search to move past 20.
		Run.until(() -> false, 2500);
		assertEquals("20", shown.getText().toString());
		assertEquals(20, record(T05).get("group").getAsInt());
		List<byte[]> f = ShadowRemoteDevice.frames;
		// The last frame in the library's list carries group 20, the same group the record holds.
		assertEquals(20, ShadowRemoteDevice.group(f.get(f.size() - 1)));

		s.findViewById(R.id.button_save).performClick();
		assertTrue(s.isFinishing());
		// The search screen's result code and intent reach the remote screen as the system would
		// deliver them on return.
		shadowOf(r).receiveResult(asked, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		press(r, R.id.button_tup);
		// State byte 1 stepping to 25 shows the key went through after the new code was saved.
		assertTrue(Run.until(() -> stateByte(T05, 1) == 25, 10000));
		assertEquals(20, record(T05).get("group").getAsInt());
		assertEquals(20, ShadowRemoteDevice.group(f.get(f.size() - 1)));

		press(r, R.id.button_scan); // again, one code tried, then Cancel: the remote's own code is sent again
		asked = shadowOf(r).peekNextStartedActivityForResult().intent;
		final Activity s2 = start(DevT05GroupSearchActivity.class).get();
		s2.findViewById(R.id.button_search_next).performClick();
		// One Next on a fresh search screen puts group 0 into the record.
		assertTrue(Run.until(() -> record(T05).get("group").getAsInt() == 0, 10000));
		s2.findViewById(R.id.button_cancel).performClick();
		shadowOf(r).receiveResult(asked, shadowOf(s2).getResultCode(), shadowOf(s2).getResultIntent());
		// Cancel sends the remote's own group again, so the record returns to 20.
		assertTrue(Run.until(() -> record(T05).get("group").getAsInt() == 20, 10000));
	}

	/** a tap on Previous/Next: the group shown, and its code sent to the device through the cloud */
	static void step(Activity s, int key, TextView shown, String group) throws Exception {
		// A 600 ms pause before each tap, the same as press waits between keys.
		Run.until(() -> false, 600);
		s.findViewById(key).performClick();
		// Both the text shown and the record's group, read as a string, must equal the expected
		// group.
		assertTrue(Run.until(() -> shown.getText().toString().equals(group) && record(T05).get("group").getAsString().equals(group), 10000));
	}
}
