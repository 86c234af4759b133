package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.standin.Run;
import com.soltera.standin.ShadowRemoteDevice;

/**
 * The state picker as the 05/0A schedule editor and the scene panel start it (extra reqArray = the
 * device's composeRealAttr()): keys change the picked state on its LCD, OK hands it back; nothing is sent.
 */
public class IrStatusPickerTest extends IrRemoteRun {

	@Test
	public void pickAStateAndHandItBack() throws Exception {
		launch();
		next(MainTabActivity.class);
		assertTrue(Run.until(() -> SynListDevs.getDevCloneById(T05) != null, 20000));
		Intent it = new Intent().putExtra("reqArray", SynListDevs.getDevCloneById(T05).composeRealAttr());
		final Activity p = Robolectric.buildActivity(DevT05StatusPicker.class, it).setup().get();
		assertEquals(24, lcd(p, 1, 2));
		int ticks = ShadowRemoteDevice.ticks;

		press(p, R.id.button_tup);
		press(p, R.id.button_tup);
		for (int i = 0; i < 3; i++) {
			press(p, R.id.button_timeon);
		}
		assertTrue(Run.until(() -> lcd(p, 1, 2) == 26 && lcd(p, 4, 6) == 130 && lit(p, R.id.tvTimeOn), 5000));
		press(p, R.id.button_power);
		assertTrue(Run.until(() -> lcd(p, 1, 2) == -1, 5000));
		ImageButton power = (ImageButton) p.findViewById(R.id.button_power);
		assertEquals(R.drawable.btn_t5_poweroff, shadowOf(power.getDrawable()).getCreatedFromResId());
		assertTrue(ShadowRemoteDevice.ticks > ticks + 5); // the picker's 100 ms tick runs

		p.findViewById(R.id.button_OK).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		byte[] res = shadowOf(p).getResultIntent().getByteArrayExtra("resArray");
		assertEquals(26, res[3 + 1]);
		assertEquals(3, res[3 + 7]);
		assertEquals(0, res[3 + 10] & 1);
		assertEquals(0, res[3 + 9]);
		assertEquals(0, logged("08"));
	}
}
