package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Domain name and port sent with command 0x40.
 */
public class AppCmdJson40 {
	
	@Expose
	protected String dn;
	
	@Expose
	protected int port;

	public void setDn(String dn) {
		this.dn = dn;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
