/*
 * Maps the handshake reply to Java through Gson. isvalid starts false, so a reply that omits it
 * reads as not valid. servers stays null rather than empty when absent, so a loop over it needs a
 * null check.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.ServerInfo;

import java.util.ArrayList;

/**
 * 握手应答：会话密钥、用户的外网 IP、可用服务器列表，以及当前服务器是否有效。
 */
public class AppCmdJson01 {
	
	@Expose
	protected String key;
	
	@Expose
	protected String ip;
	
	@Expose
	protected ArrayList<ServerInfo> servers;
	
	@Expose
	protected boolean isvalid = false;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public ArrayList<ServerInfo> getServers() {
		return servers;
	}

	public void setServers(ArrayList<ServerInfo> servers) {
		this.servers = servers;
	}

	public boolean isIsvalid() {
		return isvalid;
	}

	public void setIsvalid(boolean isvalid) {
		this.isvalid = isvalid;
	}

}
