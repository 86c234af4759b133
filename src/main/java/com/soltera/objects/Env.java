/*
 * Collects the client's environment as plain fields that have setters and no getters. Gson reads
 * the fields directly through reflection when the enclosing object is written to JSON.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 登录时上报的客户端环境。res 为 "高x宽"。
 */
public class Env {
	@Expose
	protected String os;
	@Expose
	protected String osver;
	@Expose
	protected String brand;
	@Expose
	protected String model;
	@Expose
	protected String lang;
	@Expose
	protected String res;
	/**
	 * This is an int, so it is written as a JSON number unlike the string fields, and it reads 0
	 * until set.
	 */
	@Expose
	protected int appver;

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setAppver(int appver) {
		this.appver = appver;
	}
}
