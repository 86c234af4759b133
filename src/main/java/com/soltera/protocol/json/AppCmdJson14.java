/*
 * Holds a changepass flag, an oldpass string and a UserInfo, all exposed to Gson. A new instance
 * starts with false, an empty string and its own UserInfo, so its getters return non-null values
 * until a setter replaces them.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.UserInfo;

public class AppCmdJson14 {
	
	@Expose
	protected boolean changepass = false;
	
	@Expose
	protected String oldpass = "";
	
	@Expose
	protected UserInfo info = new UserInfo();
	
	
	public boolean isChangepass() {
		return changepass;
	}
	public void setChangepass(boolean changepass) {
		this.changepass = changepass;
	}
	public String getOldpass() {
		return oldpass;
	}
	public void setOldpass(String oldpass) {
		this.oldpass = oldpass;
	}
	public UserInfo getInfo() {
		return info;
	}
	public void setInfo(UserInfo info) {
		this.info = info;
	}
	
	
}
