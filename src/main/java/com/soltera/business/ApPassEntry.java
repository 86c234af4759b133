/*
 * Holds one saved Wi-Fi network name and its password; the name is fixed at construction, while
 * the password can be replaced.
 */
package com.soltera.business;

/**
 * 已保存的热点名与密码
 */
public class ApPassEntry {
	private String ssid;
	private String pass;

	public ApPassEntry(String ssid, String pass) {
		this.ssid = ssid;
		this.pass = pass;
	}

	public String getSsid() {
		return ssid;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
