/*
 * Plain mutable holder for one scanned WiFi access point, used as a list entry, with network name,
 * hardware address, signal level and key type set and read through accessors without checks.
 */
package com.soltera.objects;

/**
 * WiFi 扫描列表中的一项。lelvel 为信号强度百分比；keytype 为加密方式（0 不加密，1、2 为 WEP）。
 */
public class ItemApInfo {
	protected String ssid;
	protected String bssid;
	protected int lelvel;
	protected int keytype;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getLelvel() {
		return lelvel;
	}

	public void setLelvel(int lelvel) {
		this.lelvel = lelvel;
	}

	public int getKeytype() {
		return keytype;
	}

	public void setKeytype(int keytype) {
		this.keytype = keytype;
	}
}
