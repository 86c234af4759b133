/*
 * One test walks the camera through off, on and wrong-password states, reading the row's icon each
 * time through icon.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ObserverAppCmd;
import com.soltera.params.Params;
import com.soltera.standin.CameraStandin;
import com.soltera.standin.Run;

import www.glinkwin.com.netcamera.VideoView;

/**
 * The camera service's rule: states 3, 4, 5, 7, 8 are online, the rest offline, and only a change is
 * announced; a password changed
 * in the device list relinks, and the camera's "password error" counts as online (it answered).
 */
public class CameraServiceTest extends CameraRun {

	@Test
	public void rowFollowsTheCameraAndAChangedPasswordRelinks() throws Exception {
		Activity devices = devicesTab();
		CameraStandin.cams.get(CID).on = false;
		assertTrue(Run.until(() -> icon(devices) == R.drawable.ic_blue_disconnection, 10000));
		assertFalse(SynListDevs.getDevCloneById(CAM).isOnline());
		int[] announced = { 0 };
		// Counts only app commands with code 0x43 from here on.
		new ObserverAppCmd(Params.observableAppCmd, p -> announced[0] += p.getCmdCodeInt() == 0x43 ? 1 : 0).addToObservable();
		// Waits three seconds on a condition that never holds, so repeated announcements would
		// have time to show up.
		Run.until(() -> false, 3000);
		assertEquals("an offline camera is announced once, not every second", 0, announced[0]);
		CameraStandin.cams.get(CID).on = true;
		assertTrue(Run.until(() -> icon(devices) == R.drawable.ic_blue_connection, 10000));

		synchronized (cloud.state) {
			// The stored password is changed under the cloud state's lock; the refresh then makes
			// the app relink with it.
			record(CAM).addProperty("pwd", "wrong123");
		}
		devices.findViewById(R.id.buttonDevRefresh).performClick();
		// Status 5 together with the connected icon shows that a password error still counts as
		// online.
		assertTrue(Run.until(() -> CameraStandin.status(CID) == 5 && icon(devices) == R.drawable.ic_blue_connection, 15000));
		VideoView v = openCamera(devices).get();
		TextView state = v.findViewById(R.id.tvCameraState);
		assertTrue(Run.until(() -> state.getText().toString().equals(text(R.string.str_ui_online_pwd_cid_err)), 5000));
		// No video is shown while the password is wrong.
		assertFalse(shown(v, R.id.rlVideo));
	}

	/** the drawable of the camera row's online icon */
	static int icon(Activity devices) {
		ListView list = devices.findViewById(android.R.id.list);
		// Builds a fresh row view from the adapter rather than reading the child on screen.
		ImageView online = list.getAdapter().getView(row(list.getAdapter()), null, list).findViewById(R.id.list_item_entry_dev_24g_online);
		return shadowOf(online.getDrawable()).getCreatedFromResId();
	}
}
