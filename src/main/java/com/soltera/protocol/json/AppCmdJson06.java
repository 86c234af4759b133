/*
 * Carries a single devid string, empty rather than null by default; AppCmdJson10 reuses it.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

public class AppCmdJson06 {
	
	
	@Expose
	protected String devid = "";
	
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}

}
