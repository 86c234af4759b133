/*
 * Forms the base for devices whose byte attribute is a 4-byte block: 2 bytes of subtype, then 2
 * bytes of firmware version. Subclasses call these methods first and build on the result.
 * convertAttrToData packs the block and stores it as a hex string in the exported devdata field.
 * convertDataToAttr parses devdata back and decomposes it, so the two must run in that pairing to
 * keep JSON and the fields in step.
 */
package com.soltera.devices;

import com.google.gson.annotations.Expose;
import com.soltera.business.ByteUtils;

import java.util.ArrayList;

/**
 * 以子类型和固件版本（各2字节）表达特征属性的设备基类
 * 
 * 
 */
public abstract class Devices4Bytes extends Devices {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Devices4Bytes";
	@Expose
	protected String devdata = "";

	public String getDevdata() {
		return devdata;
	}

	public void setDevdata(String devdata) {
		this.devdata = devdata;
	}

	@Override
	public byte[] composeRealAttr() {
		// 子类的信息
		byte[] b_subtype = new byte[2];
		byte[] b_firmver = new byte[2];
		// Subtype goes first, then firmware version, each into its own 2-byte buffer at offset 0.
		// decomposeRealAttr reads them back in the same order.
		ByteUtils.putUByte(b_subtype, subtype, 0);
		ByteUtils.putUByte(b_firmver, firmver, 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_subtype);
		l.add(b_firmver);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typefirm) {
		// 类型字节的信息部分
		byte[] b_subtype = new byte[2];
		byte[] b_firmver = new byte[2];
		// Null or shorter input leaves subtype and firmver unchanged, and this is still returned.
		if (typefirm != null && typefirm.length >= 4) {
			ByteUtils.copyArray(typefirm, 0, b_subtype, 0, 2);
			ByteUtils.copyArray(typefirm, 2, b_firmver, 0, 2);
			subtype = ByteUtils.getUShort(b_subtype, 0);
			firmver = ByteUtils.getUShort(b_firmver, 0);
		}
		return this;
	}

	@Override
	public void convertAttrToData() {
		byte[] b_data = this.composeRealAttr();
		// Stores the packed bytes as hex so that devdata, which has @Expose, carries them in the
		// JSON.
		devdata = ByteUtils.getHexString(b_data);
	}

	@Override
	public void convertDataToAttr() {
		// 首先获取数据部分
		byte[] b_data = ByteUtils.putHexString(devdata);
		decomposeRealAttr(b_data);
	}
}
