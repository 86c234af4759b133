/*
 * Read-only mapping of an ISP lookup reply: code reports success and the nested Data holds the
 * carrier name, while data stays null if absent.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

/**
 * ip.taobao.com 的查询结果：{"code":0,"data":{"isp":"电信",...}}，code 为 0 表示成功。
 */
public class IspInfo {
	@Expose
	protected int code;
	@Expose
	protected Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		// 运营商名称
		@Expose
		protected String isp;

		public String getIsp() {
			return isp;
		}
	}
}
