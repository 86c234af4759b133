package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;

/**
 * User name, email and locale sent with command 0x46.
 */
public class AppCmdJson46 {
	
	@Expose
	protected String user;
	
	@Expose
	protected String email;
	
	@Expose
	protected String locale;

	public void setUser(String user) {
		this.user = user;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

}
