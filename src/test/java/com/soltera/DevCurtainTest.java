/*
 * Opens the curtain screen and checks it shows the three-key row, with the second key lit. Tapping
 * the third key must leave only that way on, in the key images, the label colour, the cloud record
 * and the 08 request.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.devsactivity.DevT10SettingActivity;
import com.soltera.standin.Run;

/** The curtain: the key row for its way count, and a key turns its way on and the others off. */
public class DevCurtainTest extends DevCtlRun {

	@Test
	public void aKeyLeavesOnlyItsWayOn() throws Exception {
		DevT10SettingActivity a = open("Curtain", DevT10SettingActivity.class);
		assertTrue(visible(a, R.id.ll3btns) && !visible(a, R.id.ll2btns) && !visible(a, R.id.ll0btns));
		assertEquals(R.drawable.btn_t10_win_passed, image(a, R.id.iv3Btns2));
		assertEquals(R.drawable.btn_t10_win, image(a, R.id.iv3Btns3));

		a.findViewById(R.id.iv3Btns3).performClick();
		assertTrue(Run.until(() -> image(a, R.id.iv3Btns3) == R.drawable.btn_t10_win_passed, 10000));
		assertEquals(R.drawable.btn_t10_win, image(a, R.id.iv3Btns2));
		// 0xff007aff is the opaque ARGB colour of the chosen key's label.
		assertEquals(0xff007aff, ((TextView) a.findViewById(R.id.tv3Btns3)).getCurrentTextColor());
		assertEquals("false,false,true", ons("10100000000011"));
		// All three ways go in one power array, in way order, with the tapped way as the only one
		// on.
		assertTrue(sent("08", "\"id\":\"10100000000011\"", "{\"way\":0,\"on\":false},{\"way\":1,\"on\":false},{\"way\":2,\"on\":true}"));
	}
}
