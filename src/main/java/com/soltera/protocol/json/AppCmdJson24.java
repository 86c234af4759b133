/*
 * Same single devid field as AppCmdJson06, declared separately instead of inherited.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

public class AppCmdJson24 {
	
	@Expose
	protected String devid = "";
	
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}

}
