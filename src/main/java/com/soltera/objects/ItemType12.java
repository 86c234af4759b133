/*
 * Holds one row of an air monitor's reading list for display: the sensor name and formatted value
 * as strings, and int resource ids for the label text and icon. Every field starts at 0 or null
 * and is set one at a time through setters.
 */
package com.soltera.objects;

/**
 * 空气检测仪（DevType12）的一个检测项。desId 为说明文字的字符串资源，imgId 为图标资源，
 * value 为带单位的读数，name 为传感器名（如 "pm25"）。
 */
public class ItemType12 {
	protected int order;
	protected String name;
	protected int desId;
	protected String value;
	protected int imgId;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDesId() {
		return desId;
	}

	public void setDesId(int desId) {
		this.desId = desId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
