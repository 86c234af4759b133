package com.soltera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.standin.Run;

import www.glinkwin.com.netcamera.VideoView;

/** Deleting the garden camera from its live view. */
public class CameraDeleteTest extends CameraRun {

	@Test
	public void deleteFromTheLiveViewRemovesTheCamera() throws Exception {
		VideoView v = openCamera(devicesTab()).get();
		assertTrue(Run.until(() -> shown(v, R.id.rlVideo), 20000));
		// The tap shows the controls that hold the delete button.
		tap(v, 200, 300);
		v.findViewById(R.id.imageButtonDel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Run.until(v::isFinishing, 10000));
		assertTrue(toasted(R.string.devices_t0_tips_del_dev_success));
		assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("10") && l.contains(CAM)));
		assertFalse(cloud.state.userList("house%000", "devices").toString().contains(CAM));
		assertNull(SynListDevs.getDevCloneById(CAM));
	}
}
