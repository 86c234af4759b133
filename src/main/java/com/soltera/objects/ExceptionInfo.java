/*
 * Holds an error reply from the server as read from JSON; a missing code stays 0 and a missing
 * info stays null.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 服务器返回的异常：code 为异常码，info 为说明文字。
 */
public class ExceptionInfo {
	@Expose
	protected int code;
	@Expose
	protected String info;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
