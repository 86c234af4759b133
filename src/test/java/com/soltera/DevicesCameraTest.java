/*
 * Opens a camera's info screen from the long-press dialog after a refreshed list has reported the
 * camera offline. A 5-character password is refused without a 12 request being sent. An edited
 * name, CID and 8-character password are then committed, and the test checks the stored record and
 * the frame rate and quality sent in the last 12 request.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltera.activity.R;
import com.soltera.business.ObserverAppCmd;
import com.soltera.devsactivity.DevShowInfoFFActivity;
import com.soltera.params.Params;
import com.soltera.standin.Run;

/** Devices tab, job 4: a camera's info takes its name, place, CID and an 8-character password. */
public class DevicesCameraTest extends DevicesTabTest {

	@Test
	public void cameraInfoSendsCidAndPasswordOfEightCharacters() throws Exception {
		// Waits for the Devices tab to show all 25 rows.
		Activity devices = open(R.id.radio_button0, 25).get();
		// a list that reports the camera offline leaves its frame rate and quality as they were
		boolean[] listed = { false };
		// Flags the arrival of a 0x05 command, so the test knows the app has received the
		// refreshed list.
		new ObserverAppCmd(Params.observableAppCmd, p -> listed[0] |= p.getCmdCodeInt() == 0x05).addToObservable();
		// Under the state's lock, since the server side reads the state from its own thread.
		synchronized (cloud.state) {
			record(CameraRun.CAM).addProperty("online", false);
		}
		devices.findViewById(R.id.buttonDevRefresh).performClick();
		// From here on, the app's copy of the list has the camera offline.
		assertTrue(Run.until(() -> listed[0], 10000));
		longPress(devices, "Garden camera").findViewById(R.id.buttonDevListDialogInfo).performClick();
		Activity info = next(DevShowInfoFFActivity.class);
		EditText cid = (EditText) info.findViewById(R.id.editTextSetting24GInfoCID);
		EditText pwd = (EditText) info.findViewById(R.id.editTextSetting24GInfoPWD);
		// The info fields start with the camera record's CID and password.
		assertEquals("CAM0001", cid.getText().toString());
		assertEquals("cam12345", pwd.getText().toString());

		long sent = sent("12");
		// Five characters are refused, so the count of 12 requests stays the same.
		pwd.setText("short");
		info.findViewById(R.id.buttonSetting24GInfoCommit).performClick();
		assertTrue(toasted(R.string.settings_wifi_tips_dst_pass));
		assertEquals(sent, sent("12"));

		((EditText) info.findViewById(R.id.editTextSetting24GInfoName)).setText("Gate camera");
		cid.setText("CAM0002");
		pwd.setText("gate5678");
		info.findViewById(R.id.buttonSetting24GInfoCommit).performClick();
		assertTrue(Run.until(() -> toasted(R.string.devices_t0_tips_update_dev_success), 10000));
		// The record keeps the place it had (Garden) and takes the new name, CID (sn) and
		// password.
		JsonObject cam = record("FF100000000100");
		assertEquals("Gate camera CAM0002 gate5678 Garden", cam.get("name").getAsString() + " " + cam.get("sn").getAsString() + " "
				+ cam.get("pwd").getAsString() + " " + cam.get("place").getAsString());
		// The first four characters of the log line, "12: ", are cut off before the JSON is
		// parsed.
		JsonObject q = JsonParser.parseString(last("12").substring(4)).getAsJsonObject();
		assertEquals("15 1", q.get("fps").getAsInt() + " " + q.get("quality").getAsInt());
	}
}
