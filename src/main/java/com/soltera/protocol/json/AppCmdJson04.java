package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * md5 is that of the last device list received; "" asks for the whole list.
 */
public class AppCmdJson04 {
	
	@Expose
	protected String md5;
	
	public AppCmdJson04(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}

}
