/*
 * Holds one row of a history query result, a time key paired with its reading, and implements
 * Serializable so rows can be passed whole. clone builds a new row and asks the reading for its
 * own copy instead of sharing it.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 历史查询结果的一行。key 为时间，如 "yyyy-MM-dd HH"，data 为该时段的读数。
 */
public class DeviceHistoryRow implements Serializable {
	/**
	 * This is a fixed version id for Java serialization, and changing it makes rows serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	protected String key;
	@Expose
	protected GasData4T12 data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public GasData4T12 getData() {
		return data;
	}

	public void setData(GasData4T12 data) {
		this.data = data;
	}

	/**
	 * data 也复制一份；为 null 时副本的 data 也为 null。
	 */
	public DeviceHistoryRow clone() {
		DeviceHistoryRow clone = new DeviceHistoryRow();
		clone.setKey(key);
		if (data != null) {
			clone.setData(data.clone());
		}
		return clone;
	}
}
