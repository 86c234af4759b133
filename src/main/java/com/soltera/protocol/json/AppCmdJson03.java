/*
 * Pairs a boolean result, false by default, with a UserInfo created at construction, each exposed
 * to Gson; AppCmdJson0B and AppCmdJson15 inherit this shape.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.UserInfo;

public class AppCmdJson03 {
	
	@Expose
	protected boolean result = false;
	
	@Expose
	protected UserInfo info = new UserInfo();
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public UserInfo getInfo() {
		return info;
	}
	public void setInfo(UserInfo info) {
		this.info = info;
	}
	
}
