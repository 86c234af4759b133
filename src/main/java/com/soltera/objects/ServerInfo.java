package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 服务器列表中的一项：ip 地址、所属运营商编号和 App 端口。
 * 空对象的 ip 为 ""，不为 null。
 */
public class ServerInfo {
	@Expose
	protected String ip = "";
	@Expose
	protected int isp;
	@Expose
	protected int aport;

	public String getIp() {
		return ip;
	}

	public int getIsp() {
		return isp;
	}

	public int getAport() {
		return aport;
	}
}
