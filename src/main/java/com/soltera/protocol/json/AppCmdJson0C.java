package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Adds a device by its MAC: device password, name and place; reqpass asks the server to check the
 * password.
 */
public class AppCmdJson0C {
	
	@Expose
	protected String mac;
	
	@Expose
	protected String pass;
	
	@Expose
	protected String name;
	
	@Expose
	protected String place;
	
	@Expose
	protected boolean reqpass;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setReqpass(boolean reqpass) {
		this.reqpass = reqpass;
	}

}
