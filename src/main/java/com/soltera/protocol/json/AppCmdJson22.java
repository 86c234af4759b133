/*
 * Wraps one schedid string that starts empty instead of null.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

public class AppCmdJson22 {
	
	@Expose
	protected String schedid = "";

	public String getSchedid() {
		return schedid;
	}

	public void setSchedid(String schedid) {
		this.schedid = schedid;
	}
	

}
