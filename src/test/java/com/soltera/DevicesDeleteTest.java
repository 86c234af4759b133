package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.soltera.activity.DevSettingDelDevActivity;
import com.soltera.activity.R;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.standin.Run;

/**
 * Devices tab, job 7: a device screen's delete button, then Commit: the device goes from the
 * Devices and Favourites tabs. A device another phone deleted meanwhile gets the server's error on
 * each Commit (and no early timeout on the second one).
 */
public class DevicesDeleteTest extends DevicesTabTest {

	@Test
	public void deleteRemovesTheDeviceFromDevicesAndFavourites() throws Exception {
		synchronized (cloud.state) {
			cloud.state.userList("house%000", "favors").add(JsonParser.parseString("{\"devid\":\"00100000000001\",\"order\":1}"));
		}
		ActivityController<Activity> c = open(R.id.radio_button0, 25);
		synchronized (cloud.state) {
			cloud.state.userList("house%000", "devices").remove(record("01100000000002"));
		}
		Activity del = delete(c.get(), "Kitchen light");
		for (int i = 0; i < 2; i++) {
			int had = toasts(R.string.exp_code_no501);
			// the stand-in answers once the screen has armed its timeout; the looper's clock then stands
			// still, so only a timeout that fires at once (a count not set back) would show
			synchronized (cloud.state) {
				del.findViewById(R.id.btnCommit).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (int t = 0; t < 100 && toasts(R.string.exp_code_no501) == had; t++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(toasts(R.string.exp_code_no501) > had && del.findViewById(R.id.btnCommit).isEnabled());
		}
		assertEquals(0, toasts(R.string.opt_timeout));
		del.findViewById(R.id.btnCancel).performClick();

		Activity porch = delete(c.get(), "Porch light");
		porch.findViewById(R.id.btnCommit).performClick();
		assertTrue(Run.until(() -> toasted(R.string.devices_t0_tips_del_dev_success), 10000));
		assertTrue(porch.isFinishing());
		assertNull(record("00100000000001"));
		assertEquals("[]", cloud.state.userList("house%000", "favors").toString());
		c.pause().resume();
		assertEquals(-1, pos(c.get(), "Porch light"));
		open(R.id.radio_button1, 0);
	}

	/** the delete screen of the device, from its info screen's delete button */
	static Activity delete(Activity devices, String name) {
		longPress(devices, name).findViewById(R.id.buttonDevListDialogInfo).performClick();
		next(DevShowInfoActivity.class).findViewById(R.id.btnDel).performClick();
		return next(DevSettingDelDevActivity.class);
	}

	static int toasts(int res) {
		Application app = RuntimeEnvironment.getApplication();
		int n = 0;
		for (Toast t : shadowOf(app).getShownToasts()) {
			TextView m = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.message);
			n += m != null && m.getText().toString().equals(app.getString(res)) ? 1 : 0;
		}
		return n;
	}
}
