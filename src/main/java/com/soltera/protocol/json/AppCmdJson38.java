/*
 * Pairs a sceneid with a devid, both strings that default to empty, so a new instance's getters
 * return non-null values.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

public class AppCmdJson38 {
	
	@Expose
	String sceneid = "";
	
	@Expose
	String devid = "";

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

}
