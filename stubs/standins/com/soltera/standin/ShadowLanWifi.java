package com.soltera.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the phone's Wi-Fi lease (Robolectric's WifiManager has none unless a test sets one):
 * a phone on a home LAN has its DHCP address and gateway, which the camera library is given
 * (Net.getLocalIp). A lease that a run sets through Robolectric's shadow is answered as set.
 */
@Implements(WifiManager.class)
public class ShadowLanWifi extends ShadowWifiManager {

	@Implementation
	@Override
	protected DhcpInfo getDhcpInfo() {
		DhcpInfo set = super.getDhcpInfo();
		if (set != null) {
			return set;
		}
		DhcpInfo lease = new DhcpInfo();
		lease.ipAddress = 20 << 24 | 1 << 16 | 168 << 8 | 192;
		lease.gateway = 1 << 24 | 1 << 16 | 168 << 8 | 192;
		lease.netmask = 0x00FFFFFF;
		return lease;
	}
}
