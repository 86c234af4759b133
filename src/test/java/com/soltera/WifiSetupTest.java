/*
 * Runs a device's Wi-Fi set-up from the Settings tab, with the test acting as the phone's Wi-Fi
 * through Robolectric shadows. It fakes a phone joined to HomeNet and feeds scan results by
 * broadcast. It then checks the screen's input checks before any request leaves. For a plain
 * device hotspot it follows the server request, the join to the hotspot, the frame the device gets
 * and the return home, for an accepted, a refused and an unanswered frame. Last, a camera hotspot
 * needs an 8-character password and ends up registered on the server.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.soltera.activity.R;
import com.soltera.activity.SettingWiFiActivity;
import com.soltera.app.App;
import com.google.gson.JsonObject;
import com.soltera.standin.CameraStandin;
import com.soltera.standin.CloudDevices;
import com.soltera.standin.Run;
import com.soltera.standin.WifiDeviceAp;

/**
 * Wi-Fi set-up of a new device from the Settings tab. The test plays the phone's Wi-Fi (Robolectric's
 * shadows, as the host would): the scan, and the joins the screen asks for.
 */
public class WifiSetupTest extends SettingTabTest {
	/**
	 * The app, its Wi-Fi shadow and the current device are fields so that joinAndAnswer and
	 * broadcastConnected can reach them.
	 */
	Application app;
	ShadowWifiManager wifi;
	WifiDeviceAp ap;

	@Test
	public void setUpADevice() throws Exception {
		Activity settings = settingsTab();
		app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi = shadowOf(wm);
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"HomeNet\"";
		// This saved network's id is used later to check that the phone rejoined home after each
		// hotspot.
		int homeId = wm.addNetwork(home);
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID("\"HomeNet\"");
		// The BSSID is the same as the HomeNet scan result below, so the joined network and the
		// scanned one agree.
		shadowOf(joined).setBSSID("0a:1b:2c:3d:4e:5f");
		wifi.setConnectionInfo(joined);
		// ConnectivityManager must also report Wi-Fi as connected, not only WifiManager's
		// connection info.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "0a:1b:2c:3d:4e:5f", "[WPA2-PSK-CCMP]", -50, 2437)));

		settings.findViewById(R.id.relativeLayoutSettingAutoWifi).performClick();
		SettingWiFiActivity w = next(SettingWiFiActivity.class);
		// Both the Wi-Fi state and the scan results reach the screen as broadcasts, so both are
		// sent once it is open.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// This is not asserted; it only waits for HomeNet to appear among the access points.
		Run.until(() -> ((Spinner) w.findViewById(R.id.spinnerWifiDevicesAps)).getCount() == 1, 3000);
		// The log is cleared so the later checks see only what the set-up sends.
		cloud.log.clear();

		// an empty password asks first; no device hotspot: the screen's tip; nothing sent
		w.findViewById(R.id.buttonSetting).performClick();
		assertEquals(text(R.string.settings_wifi_tips_pass_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) w.findViewById(R.id.editTextSettingWifiPass)).setText("secret99");
		w.findViewById(R.id.buttonSetting).performClick();
		// A password alone is not enough: with no device hotspot found, the screen shows a toast
		// and sends nothing.
		assertTrue(Run.until(() -> toasted(R.string.settings_wifi_tips_dst_empty), 3000));

		// the device's hotspot shows up in a new search
		wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "0a:1b:2c:3d:4e:5f", "[WPA2-PSK-CCMP]", -50, 2437),
				ShadowScanResult.newInstance("wifino1", "a1:b2:c3:d4:e5:f6", "", -40, 2437)));
		w.findViewById(R.id.buttonSearch).performClick();
		// As the host would after a scan, the new results are announced by broadcast.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		// Only "wifino1" becomes a target; HomeNet stays among the access points.
		assertTrue(Run.until(() -> ((Spinner) w.findViewById(R.id.spinnerWifiDevicesTargets)).getCount() == 1, 3000));
		// "0C" is the request checked below once a set-up really starts; the two refused tries
		// sent none.
		assertFalse(cloud.log.stream().anyMatch(l -> l.startsWith("0C")));
		// the new list chose the home network again and filled in its saved password (none yet)
		((EditText) w.findViewById(R.id.editTextSettingWifiPass)).setText("secret99");

		// a new device: the server adds it, then the phone joins its hotspot and sends the settings
		ap = new WifiDeviceAp("1");
		try {
			w.findViewById(R.id.buttonSetting).performClick();
			assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("26")), 10000));
			// The request names the device by its hotspot BSSID in upper case without colons, so
			// a1:b2:c3:d4:e5:f6 gives A1B2C3D4E5F6. Whitespace is stripped so the JSON check does
			// not depend on spacing.
			assertTrue(cloud.log.stream().anyMatch(l -> l.startsWith("0C") && l.contains("A1B2C3D4E5F6") && l.replaceAll("\\s", "").contains("\"reqpass\":false")));
			joinAndAnswer(w, "wifino1", R.string.settings_wifi_tips_conf_success, 10000);
			// The device's frame carries the home network, its password, and the app's server
			// address with its device port.
			assertEquals("conf ssid=HomeNet pass=secret99 server=" + App.srvIP + ":" + App.devPort, ap.received.get(0));
			// After the hotspot, the last network enabled is the home network saved at the start.
			assertEquals(homeId, (int) wifi.getLastEnabledNetwork().first);

			// the device refuses the settings
			ap.stop();
			// A device made with "2" answers in a way the screen reports as a refusal.
			ap = new WifiDeviceAp("2");
			w.findViewById(R.id.buttonSetting).performClick();
			joinAndAnswer(w, "wifino1", R.string.settings_wifi_tips_conf_failed, 10000);

			// the device does not answer: three tries, then the tip
			ap.stop();
			ap = new WifiDeviceAp("none");
			w.findViewById(R.id.buttonSetting).performClick();
			// The limit is longer here because the screen tries more than once before giving up.
			joinAndAnswer(w, "wifino1", R.string.settings_wifi_tips_udp_conf_failed, 25000);
			// The device received three frames, one for each try.
			assertEquals(3, ap.received.size());
		} finally {
			// Stops whichever device is current, even when an assertion above fails.
			ap.stop();
		}

		// a camera on its own hotspot (MT...): its password must have 8 characters
		CameraStandin.hotspot = new CameraStandin.Cam("MTCAM00000000001", "88888888");
		wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("HomeNet", "0a:1b:2c:3d:4e:5f", "[WPA2-PSK-CCMP]", -50, 2437),
				ShadowScanResult.newInstance("wifino1", "a1:b2:c3:d4:e5:f6", "", -40, 2437),
				ShadowScanResult.newInstance("MT-CAM-0001", "c0:ff:ee:00:00:01", "", -40, 2437)));
		w.findViewById(R.id.buttonSearch).performClick();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Spinner targets = (Spinner) w.findViewById(R.id.spinnerWifiDevicesTargets);
		// Both hotspots are targets now, and index 1 is the camera.
		assertTrue(Run.until(() -> targets.getCount() == 2, 3000));
		targets.setSelection(1);
		// Choosing the camera shows a device password field.
		assertTrue(Run.until(() -> w.findViewById(R.id.rlDevPass).isShown(), 3000));
		cloud.log.clear();
		((EditText) w.findViewById(R.id.editTextSettingDevPass)).setText("short");
		w.findViewById(R.id.buttonSetting).performClick();
		assertTrue(Run.until(() -> toasted(R.string.settings_wifi_tips_dst_pass), 3000));
		assertTrue(cloud.log.isEmpty());
		((EditText) w.findViewById(R.id.editTextSettingDevPass)).setText("garden12");
		w.findViewById(R.id.buttonSetting).performClick();
		joinAndAnswer(w, "MT-CAM-0001", R.string.str_ui_camera_set_ok, 10000);
		// The camera was given the home network and its password.
		assertEquals("HomeNet secret99", String.join(" ", CameraStandin.homeNet.get("MTCAM00000000001")));
		// once the server lists the camera, the camera service sends its CID and password
		assertTrue(Run.until(() -> cloud.log.stream().anyMatch(l -> l.startsWith("12") && l.contains("MTCAM00000000001")), 10000));
		JsonObject cam = new CloudDevices(cloud.state).device("demo%000", "00C0FFEE000001");
		// The server keeps the camera with type 255, its CID as sn, and the typed garden12 as
		// password.
		assertEquals("255 MTCAM00000000001 garden12", cam.get("type") + " " + cam.get("sn").getAsString() + " " + cam.get("pwd").getAsString());
	}

	/** once the screen asks to join the hotspot, the host reports it joined; then the home network again */
	void joinAndAnswer(SettingWiFiActivity w, String hotspot, int tip, int ms) throws Exception {
		// Waits until the screen enables a saved network whose SSID is the hotspot name in quotes,
		// as WifiConfiguration stores it; this wait is 10 s whatever ms is.
		assertTrue(Run.until(() -> wifi.getLastEnabledNetwork() != null
				&& ("\"" + hotspot + "\"").equals(wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID), 10000));
		// The first broadcast reports the hotspot joined, which lets the screen send its settings.
		broadcastConnected();
		// The tip is awaited for ms, since an unanswered device takes longer than one that
		// replies.
		assertTrue(Run.until(() -> toasted(tip), ms));
		// The second broadcast reports the home network joined again.
		broadcastConnected();
		// The button coming back on marks the round as over, so the next click starts a fresh
		// set-up.
		assertTrue(Run.until(() -> w.findViewById(R.id.buttonSetting).isEnabled(), 5000));
	}

	void broadcastConnected() {
		// A single connected-Wi-Fi broadcast, naming no network, serves for both the hotspot and
		// the home network.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
	}
}
