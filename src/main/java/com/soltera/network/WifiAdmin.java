/*
 * Wraps the system WifiManager, taken from the application context. Scanning takes two steps:
 * startScan asks the system, then makeScanResults copies the latest results into mScanList, which
 * getScanApLists and getScanAp4ListView read. Joining a network runs createWifiInfo, addNetwork
 * and connectWifi, and getLiveNetIdBySSID with removeNetwork handles a saved entry. creatWifiLock
 * must run before acquireWifiLock or releaseWifiLock, which use mWifiLock.
 */
package com.soltera.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.soltera.activity.SettingWiFiActivity;
import com.soltera.objects.ItemApInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WifiManager 的封装：开关WiFi、扫描、添加/连接/删除网络、WifiLock
 */
public class WifiAdmin {

	private WifiManager mWifiManager;
	private WifiManager.WifiLock mWifiLock;
	// 最近一次 makeScanResults 取得的扫描结果
	private List<ScanResult> mScanList = new ArrayList<ScanResult>();

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Results arrive later with SCAN_RESULTS_AVAILABLE_ACTION; makeScanResults then reads them.
	 */
	public void startScan() {
		mWifiManager.startScan();
	}

	public void makeScanResults() {
		// Replaces the cached list with whatever the system holds now, which may predate the last
		// startScan.
		mScanList = mWifiManager.getScanResults();
	}

	public List<ScanResult> getScanApLists() {
		return mScanList;
	}

	/**
	 * One new item per scan result, strongest first. Level is 0..100 (shown as a percentage).
	 */
	public ArrayList<ItemApInfo> getScanAp4ListView() {
		ArrayList<ItemApInfo> list = new ArrayList<ItemApInfo>();
		for (ScanResult sr : mScanList) {
			ItemApInfo item = new ItemApInfo();
			item.setSsid(sr.SSID);
			item.setBssid(sr.BSSID);
			// Asking for 101 levels maps RSSI onto 0 to 100, with weaker signals giving lower
			// numbers.
			item.setLelvel(calculateSignalLevel(sr.level, 101));
			item.setKeytype(getKeyType(sr.capabilities));
			list.add(item);
		}
		Collections.sort(list, SettingWiFiActivity.compByLevel);
		return list;
	}

	/**
	 * 摄像机的加密类型：0 无，1 WEP（调用者按密钥长度再选 1 或 2），
	 * 3/4 WPA-PSK TKIP/AES，5/6 WPA2-PSK TKIP/AES
	 */
	private int getKeyType(String cap) {
		if (cap.contains("WEP"))
			return 1;
		// WPA2 is tested before WPA because "WPA2" also contains "WPA"; CCMP anywhere picks the
		// AES code, so "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives 6.
		if (cap.contains("WPA2"))
			return cap.contains("CCMP") ? 6 : 5;
		if (cap.contains("WPA"))
			return cap.contains("CCMP") ? 4 : 3;
		return 0;
	}

	public int calculateSignalLevel(int rssi, int levels) {
		return WifiManager.calculateSignalLevel(rssi, levels);
	}

	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	/**
	 * @return 1 WiFi 已连接，0 未连接
	 */
	public int isWifiContected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// No Wi-Fi network info, or no connection, gives 0.
		return (info != null && info.isConnected()) ? 1 : 0;
	}

	/**
	 * Network id of the saved configuration for ssid (given without quotes), or -1.
	 */
	public int getLiveNetIdBySSID(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration wc : configs) {
				// Saved configurations hold the SSID in double quotes, so quotes are added before
				// comparing; the first match wins.
				if (("\"" + ssid + "\"").equals(wc.SSID)) {
					return wc.networkId;
				}
			}
		}
		return -1;
	}

	public void removeNetwork(int netId) {
		mWifiManager.removeNetwork(netId);
	}

	/**
	 * @param type 0 无密码，1 WEP，2 WPA/WPA2
	 */
	public WifiConfiguration createWifiInfo(String ssid, String pass, int type) {
		WifiConfiguration wc = new WifiConfiguration();
		// Double quotes mark the SSID and keys as text rather than hex.
		wc.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			wc.wepKeys[0] = "\"" + pass + "\"";
			wc.wepTxKeyIndex = 0;
			// Shared-key authentication, with the key in slot 0 used for sending.
			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			wc.preSharedKey = "\"" + pass + "\"";
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return wc;
	}

	/**
	 * @return 新网络的ID，失败时 -1
	 */
	public int addNetwork(WifiConfiguration wc) {
		return mWifiManager.addNetwork(wc);
	}

	// 连接指定网络，同时禁用其他网络
	public void connectWifi(int netId) {
		mWifiManager.enableNetwork(netId, true);
		// reconnect asks the system to connect now to the network just enabled.
		mWifiManager.reconnect();
	}

	public void creatWifiLock() {
		mWifiLock = mWifiManager.createWifiLock("WifiAdmin");
	}

	public void acquireWifiLock() {
		mWifiLock.acquire();
	}

	public void releaseWifiLock() {
		// The isHeld check lets this be called when the lock is not held.
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}
}
