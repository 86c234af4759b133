/*
 * Opens the rice cooker's screen while it is keeping warm and drags a finger across the top of the
 * knob with synthetic touch events. The label must switch to cooking at once, from the touch
 * alone. After that, the cloud record's devdata and the app's own copy of the device must both
 * report cooking, and the stator and keep-warm images must follow.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devices.DevType11;
import com.soltera.devsactivity.DevT11SettingActivity;
import com.soltera.standin.Run;

/** The rice cooker: the knob turned from keep warm to cooking. */
public class DevCookerTest extends DevCtlRun {

	@Test
	public void turningTheKnobStartsCooking() throws Exception {
		DevT11SettingActivity a = open("Rice cooker", DevT11SettingActivity.class);
		TextView state = (TextView) a.findViewById(R.id.tvStateDes);
		assertEquals(text(R.string.devices_t11_tv_keepwarm), state.getText().toString());
		assertEquals(R.drawable.img_t11_keepwarm_press, image(a, R.id.ivKeepwarm));

		// a drag from the top of the knob to the right, as a finger turns it
		View knob = a.findViewById(R.id.myKnobBtn);
		// Positions are fractions of the knob's size, so the drag lands on the same part of the
		// knob at any layout size.
		float w = knob.getWidth(), h = knob.getHeight();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at the top centre, moves right to 0.62 and then 0.75 of the width,
		// and lifts there, 50 ms between events.
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2, h / 10, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.62f, h / 10, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w * 0.75f, h / 10, 0));
		knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.75f, h / 10, 0));
		// This is checked without waiting, before any answer from cloud can arrive.
		assertEquals(text(R.string.devices_t11_tv_cooking), state.getText().toString());

		// These are the cooking bytes DevLayoutTest gets for firmware 1 with cooking set.
		assertTrue(Run.until(() -> record("11100000000012").get("devdata").getAsString().equals("000001008080"), 10000));
		// The app's clone from SynListDevs must also flip to cooking once the state comes back.
		assertTrue(Run.until(() -> ((DevType11) SynListDevs.getDevCloneById("11100000000012")).isCooking(), 10000));
		assertEquals(R.drawable.img_t11_cooking, image(a, R.id.ivStator));
		assertEquals(R.drawable.img_t11_keepwarm_norm, image(a, R.id.ivKeepwarm));
	}
}
