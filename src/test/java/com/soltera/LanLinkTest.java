/*
 * Checks that linking follows the phone's access point. Devices link while the phone is on AP and
 * lose the link when the access point's MAC changes. They relink after a new announcement. A
 * datagram sent to the app's UDP port that is too short for a frame does not stop later links.
 */
package com.soltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import android.app.Activity;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.standin.LanDevice;
import com.soltera.standin.Run;

/** Job 1: discovery and link. */
public class LanLinkTest extends LanRun {

	@Test
	public void anAnnouncedDeviceOnThePhonesAccessPointIsLinked() throws Exception {
		final Activity devices = devices(start());
		assertTrue(Run.until(() -> icon(devices, PORCH, LAN) == R.drawable.ic_net_home
				&& icon(devices, DIMMER, LAN) == R.drawable.ic_net_home, 20000));
		// One key for the first link.
		assertEquals(1, lan.keys.size());

		// A different access point MAC drops the link, and the row icon turns to the globe.
		lan.apMac = "5C0A11223399";
		assertTrue(Run.until(() -> lan.links() == 0 && icon(devices, PORCH, LAN) == R.drawable.ic_net_globe, 10000));

		// A second device on the same ip announces with AP before the phone is back on it.
		new LanDevice(lan.ip, "100000000099", AP).announce();
		lan.apMac = AP;
		assertTrue(Run.until(() -> icon(devices, PORCH, LAN) == R.drawable.ic_net_home, 10000));
		// The relink made a second key.
		assertEquals(2, lan.keys.size());

		// a stray datagram too short for a frame is dropped, and later announcements still link
		lan.apMac = "5C0A11223399";
		assertTrue(Run.until(() -> lan.links() == 0 && icon(devices, PORCH, LAN) == R.drawable.ic_net_globe, 10000));
		// Eleven bytes, too short for a frame.
		byte[] stray = { (byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0, 1 };
		try (DatagramSocket s = new DatagramSocket()) {
			// Sent over loopback to App.udpPort, the port chosen for this run.
			s.send(new DatagramPacket(stray, stray.length, InetAddress.getLoopbackAddress(), App.udpPort));
		}
		lan.apMac = AP;
		assertTrue(Run.until(() -> icon(devices, PORCH, LAN) == R.drawable.ic_net_home, 10000));
	}
}
