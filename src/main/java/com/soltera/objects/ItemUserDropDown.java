/*
 * Holds one remembered account for the saved-user list, which is round-tripped as JSON. A new
 * entry starts with both flags false and the offset at its unset marker, so it is neither default
 * nor last until a setter says so. The flags belong to each entry separately, so setting one on an
 * entry does not clear it on any other.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 历史用户列表中的一项，以 JSON 保存在配置文件 "userlist" 中。
 * offset 为 1441 表示没有登记时区偏移。
 */
public class ItemUserDropDown {
	@Expose
	protected String user;
	@Expose
	protected String pass;
	@Expose
	protected String userid;
	@Expose
	protected String email;
	@Expose
	protected String phone;
	// 用户登记的时区偏移（分钟）
	@Expose
	protected int offset = 1441;
	// 默认用户
	@Expose
	protected boolean def = false;
	// 最近一次登录的用户
	@Expose
	protected boolean last = false;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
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

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		// Any int is stored as given, and setting 1441 again marks the offset as unset, one past
		// the 1440 minutes of a day.
		this.offset = offset;
	}

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}
}
