/*
 * Opens the colour lamp screen and checks that white and RGB brightness exclude each other, both
 * in the cloud record and on the two bars. A D-pad press raises white brightness to 1 and drops
 * RGB to 0. A touch on the colour wheel sets RGB to 7 and pure red, and drops white to 0. A tap on
 * mode comes last, and its 08 request must carry the mode and colour but not both earlier
 * brightness values.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.soltera.activity.R;
import com.soltera.devsactivity.DevT06SettingActivity;
import com.soltera.standin.Run;

/** The RGB/white lamp: white and RGB brightness exclude each other; the colour wheel; mode. */
public class DevColourLampTest extends DevCtlRun {

	@Test
	public void whiteAndColourTakeTurnsAtTheStandIn() throws Exception {
		DevT06SettingActivity a = open("Colour lamp", DevT06SettingActivity.class);
		SeekBar rgb = (SeekBar) a.findViewById(R.id.sbSettingRgbLightProg);
		SeekBar white = (SeekBar) a.findViewById(R.id.sbSettingWhiteLightProg);
		assertTrue(visible(a, R.id.llRGB) && !visible(a, R.id.llWhite));
		assertEquals(8, rgb.getProgress());
		assertEquals(3, ((SeekBar) a.findViewById(R.id.sbSettingFreqProg)).getProgress());

		a.findViewById(R.id.tvWhite).performClick();
		assertTrue(visible(a, R.id.llWhite) && !visible(a, R.id.llRGB));
		// A D-pad right press moves the SeekBar one step, from 0 to 1, without any touch.
		white.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		JsonObject lamp = record("06100000000007");
		assertTrue(Run.until(() -> lamp.get("brightness1").getAsInt() == 1, 10000));
		assertEquals(0, lamp.get("brightness2").getAsInt());
		assertTrue(Run.until(() -> white.getProgress() == 1 && rgb.getProgress() == 0, 10000));
		assertEquals(R.drawable.num1, image(a, R.id.ivLowNum));

		a.findViewById(R.id.tvRGB).performClick();
		View wheel = ((LinearLayout) a.findViewById(R.id.llColorPicker)).getChildAt(0);
		// This touches 2 px inside the wheel's right edge at half its height; the cloud record
		// then reads r 255, g 0, b 0.
		float x = wheel.getWidth() - 2, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(Run.until(() -> lamp.get("brightness2").getAsInt() == 7, 10000));
		// get returns JsonElements, whose toString gives the bare numbers, so the colour and white
		// brightness join as "255,0,0,0".
		assertEquals("255,0,0,0", lamp.get("r") + "," + lamp.get("g") + "," + lamp.get("b") + "," + lamp.get("brightness1"));
		assertTrue(Run.until(() -> rgb.getProgress() == 7 && white.getProgress() == 0, 10000));

		a.findViewById(R.id.ivSettingModeBtn).performClick();
		assertTrue(Run.until(() -> lamp.get("mode").getAsInt() == 3, 10000));
		assertTrue(sent("08", "\"id\":\"06100000000007\"", "\"mode\":3", "\"r\":255"));
		// No single 08 log line may hold both the earlier white brightness of 1 and the RGB
		// brightness of 7.
		assertFalse(sent("08", "\"brightness1\":1", "\"brightness2\":7"));
	}
}
