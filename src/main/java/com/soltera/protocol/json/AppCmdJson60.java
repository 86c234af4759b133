/*
 * Holds an sn string, empty by default, and an int mask starting at 0, both exposed to Gson.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

public class AppCmdJson60 {
	
	@Expose
	protected String sn = "";
	
	@Expose
	protected int mask = 0;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

}
