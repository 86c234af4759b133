package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * Adds a device by its pid and sn, with device password, name and place.
 */
public class AppCmdJson0E {
	
	@Expose
	protected String pass;
	
	@Expose
	protected String pid;
	
	@Expose
	protected String sn;
	
	@Expose
	protected String name;
	
	@Expose
	protected String place;

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlace(String place) {
		this.place = place;
	}

}
