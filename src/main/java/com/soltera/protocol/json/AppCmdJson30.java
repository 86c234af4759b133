/*
 * Carries one sceneid string, empty by default; AppCmdJson3C extends it unchanged.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

public class AppCmdJson30 {
	
	@Expose
	String sceneid = "";

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}
	

}
