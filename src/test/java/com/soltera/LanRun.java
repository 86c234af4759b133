package com.soltera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltera.activity.MainTabActivity;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.devices.Devices;
import com.soltera.standin.LanDevice;
import com.soltera.standin.LocalApp;
import com.soltera.standin.Run;

/**
 * Runs on the home network: a Wi-Fi device (the house's porch socket, a control centre for a twin socket and
 * a dimmer) announces itself, the app links to it and controls it and its 2.4G devices over the link.
 */
public abstract class LanRun extends AppRun {
	static final String AP = "5C0A11223344", PORCH = "00100000000001", TWIN = "01100000000020",
			DIMMER = "04100000000021";
	static final int LAN = R.id.list_item_entry_dev_24g_lan, ONLINE = R.id.list_item_entry_dev_24g_online,
			POWER = R.id.list_item_entry_dev_24g_power, ON = R.drawable.ic_blue_power_on;
	LanDevice lan;

	@BeforeClass
	public static void savedHouseAndOwnUdpPort() throws Exception {
		LocalApp.userlist = SAVED_HOUSE;
		// a UDP port of this run's own: other runs on this machine listen on 50006
		DatagramSocket free = new DatagramSocket(0);
		App.udpPort = free.getLocalPort();
		free.close();
	}

	@Before
	public void deviceOnTheNetwork() throws Exception {
		lan = new LanDevice(LanDevice.IP, "100000000001", AP).serve(PORCH, "8000").serve(TWIN, "C000").serve(DIMMER, "0000");
	}

	@After
	public void deviceOff() throws Exception {
		lan.stop();
	}

	/** the phone on the Wi-Fi of access point AP, the device up, the app started logged in */
	MainTabActivity start() throws Exception {
		onTheAccessPoint();
		lan.start();
		launch();
		return next(MainTabActivity.class);
	}

	/** the phone's Wi-Fi joined to access point AP, as the host reports it */
	static void onTheAccessPoint() {
		joinWifi("5c:0a:11:22:33:44");
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Activity devices(MainTabActivity main) throws Exception {
		main.findViewById(R.id.radio_button0).performClick();
		final Activity devices = tab(main);
		assertTrue(Run.until(() -> row(devices, DIMMER) != null, 20000));
		return devices;
	}

	/** the row of device id as the list shows it now */
	static View row(Activity devices, String id) {
		ListView lv = (ListView) devices.findViewById(android.R.id.list);
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (((Devices) a.getItem(i)).getId().equalsIgnoreCase(id)) {
				return a.getView(i, null, lv);
			}
		}
		return null;
	}

	static int icon(Activity devices, String id, int view) {
		return shadowOf(((ImageView) row(devices, id).findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	String state(String id) {
		return ByteUtils.getHexString(lan.recs.get(id).status);
	}
}
