/*
 * Simple value for a pending camera record, read and written as JSON and copied field by field;
 * all three fields start null.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 已配置但尚未同步到服务器的摄像机：设备 id、摄像机 sn 和密码。
 */
public class UnSyncCam {
	@Expose
	protected String id;
	@Expose
	protected String sn;
	@Expose
	protected String pwd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public UnSyncCam clone() {
		// Each of the three fields is a String, so copying the references already gives an
		// independent object.
		UnSyncCam clone = new UnSyncCam();
		clone.setId(id);
		clone.setSn(sn);
		clone.setPwd(pwd);
		return clone;
	}
}
