/*
 * Carries the account fields exchanged with the server: name, password, ids, contact data, locale,
 * time zone offset and the client environment. Every field is plain and unchecked. offset defaults
 * to 0, which is also a real offset, so unlike the saved-user entry this class has no unset
 * marker.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 账户信息。name 在发送时带 OEM 后缀，例如 "user%000"。
 * env 只在登录时填写，为 null 时不写入 JSON。
 */
public class UserInfo {
	@Expose
	protected String name;
	@Expose
	protected String pass;
	@Expose
	protected String userid;
	@Expose
	protected String email;
	@Expose
	protected String phone;
	@Expose
	protected String locale;
	// 时区偏移（分钟）
	@Expose
	protected int offset;
	/**
	 * When set, Env is written as a nested JSON object holding its own fields.
	 */
	@Expose
	protected Env env;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public Env getEnv() {
		return env;
	}

	public void setEnv(Env env) {
		this.env = env;
	}
}
