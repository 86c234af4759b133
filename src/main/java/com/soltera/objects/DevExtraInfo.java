/*
 * Serializable record of a device's serial id, AP MAC address, internal and external IPs and a
 * center flag, with Expose-marked fields for Gson. The id and apmac values are upper-cased both
 * when set and when read, so callers see upper case even for values filled in by deserialization.
 * The devip value is upper-cased only when read, and natip is kept exactly as given.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DevExtraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	// 必要信息
	// 设备SN序列号
	@Expose
	String id = "";
	// AP的mac地址，当设计card缺省时读取
	@Expose
	String apmac = "";
	// 设备内网分配的IP，客户端不用管
	@Expose
	String devip = "";
	// 设备在外网使用的IP，客户端不管，而且仅管理员可见
	@Expose
	String natip = "";
	// 是否存在中心服务器，客户端不管
	@Expose
	boolean iscenter = false;

	public String getId() {
		return id != null ? id.toUpperCase() : id;
	}

	public void setId(String id) {
		if (id != null) {
			this.id = id.toUpperCase();
		} else {
			this.id = id;
		}
	}

	public String getApmac() {
		return apmac != null ? apmac.toUpperCase() : apmac;
	}

	public void setApmac(String apmac) {
		if (apmac != null) {
			this.apmac = apmac.toUpperCase();
		} else {
			this.apmac = apmac;
		}
	}

	public String getDevip() {
		return devip != null ? devip.toUpperCase() : devip;
	}

	public void setDevip(String devip) {
		this.devip = devip;
	}

	public String getNatip() {
		return natip;
	}

	public void setNatip(String natip) {
		this.natip = natip;
	}

	public boolean isIscenter() {
		return iscenter;
	}

	public void setIscenter(boolean iscenter) {
		this.iscenter = iscenter;
	}
	public DevExtraInfo clone(){
		DevExtraInfo clone=new DevExtraInfo();
		// Null fields are skipped, so the copy keeps its "" defaults instead of null. Copies go
		// through the setters, so id and apmac come out upper-cased.
		if(id!=null){
			clone.setId(id.substring(0));
		}
		if(apmac!=null){
			clone.setApmac(apmac.substring(0));
		}
		if(devip!=null){
			clone.setDevip(devip.substring(0));
		}
		if(natip!=null){
			clone.setNatip(natip.substring(0));
		}
		clone.setIscenter(iscenter);
		return clone;
	}
}
