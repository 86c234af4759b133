/*
 * Read-only mapping of an update file parsed from JSON, holding int version numbers, a download
 * url and one note text per language. There are no setters, so values come from parsing, and a
 * missing minversion reads as 0, so no positive version falls below it.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * 升级文件的内容。version 为最新版本号，低于 minversion 的版本必须升级。
 * 说明文字按国家代码存于 content_xx，取不到时用 content_en。
 * UpdateManager 按 "getContent_" + 小写国家代码 反射查找 getter，字段和方法名都须保持小写。
 */
public class VersionInfo {
	@Expose
	protected int version;
	@Expose
	protected int minversion;
	@Expose
	protected String url;
	@Expose
	protected String content_en;
	@Expose
	protected String content_cn;
	@Expose
	protected String content_tw;

	public int getVersion() {
		return version;
	}

	public int getMinversion() {
		return minversion;
	}

	public String getUrl() {
		return url;
	}

	public String getContent_en() {
		return content_en;
	}

	public String getContent_cn() {
		return content_cn;
	}

	public String getContent_tw() {
		return content_tw;
	}
}
