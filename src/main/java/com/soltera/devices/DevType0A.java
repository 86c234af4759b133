/*
 * Extends the AC remote model with energy metering, appending five scaled readings after
 * DevType05's 17 bytes for 30 in all. Encoding rounds each float to an integer and writes it
 * little-endian after the parent's bytes. Decoding lets the parent handle bytes 0 to 16 and then
 * divides the integers back. updateStatsByDev, reset and clone extend the parent's versions to
 * cover the readings.
 */
package com.soltera.devices;

import com.google.gson.annotations.Expose;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.devsactivity.DevT0ASettingActivity;
import com.soltera.devschedule.Dev0AScheduleActivity;

import java.util.ArrayList;

/**
 * 带电能计量的红外空调遥控器
 * 特征属性在 DevType05 的17字节后接电能数据（整数, 低字节在前）:
 * ttpower(u32, 0.01kWh) | kw(u32, 0.0001kW) | voltage(u16, 0.1V) | current(u16, 0.001A) | coeff(u8, 0.01)
 */
public class DevType0A extends DevType05 {
	private static final long serialVersionUID = 1L;
	public static final byte devType = 0x0A;
	public static final int protoLen = 30;

	@Expose
	protected float ttpower = 0;	// 累计电能 kWh
	@Expose
	protected float kw = 0;			// 功率 kW
	@Expose
	protected float voltage = 0;	// V
	@Expose
	protected float current = 0;	// A
	@Expose
	protected float coeff = 0;		// 功率因数

	public DevType0A() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t0a);
		ctrlClass = DevT0ASettingActivity.class;
		scheClass = Dev0AScheduleActivity.class;
	}

	public float getTtpower() {
		return ttpower;
	}

	public float getKw() {
		return kw;
	}

	public float getVoltage() {
		return voltage;
	}

	public float getCurrent() {
		return current;
	}

	public float getCoeff() {
		return coeff;
	}

	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		// dev must be a DevType0A here, while the parent's cast only requires a DevType05.
		DevType0A t0a = (DevType0A) dev;
		ttpower = t0a.ttpower;
		kw = t0a.kw;
		voltage = t0a.voltage;
		current = t0a.current;
		coeff = t0a.coeff;
	}

	@Override
	public void reset() {
		super.reset();
		// The readings are zeroed together with the parent's offline state.
		ttpower = 0;
		kw = 0;
		voltage = 0;
		current = 0;
		coeff = 0;
	}

	@Override
	public Devices clone() {
		DevType0A dt = new DevType0A();
		cloneBasicInfo(this, dt);
		dt.updateStatsByDev(this);
		return dt;
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] b_ttpower = new byte[4];
		byte[] b_kw = new byte[4];
		byte[] b_voltage = new byte[2];
		byte[] b_current = new byte[2];
		byte[] b_coeff = new byte[1];
		// Example: 12.345 kWh becomes round(1234.5) = 1235 and decodes back as 12.35.
		ByteUtils.putUInt(b_ttpower, Math.round(ttpower * 100), 0);
		ByteUtils.putUInt(b_kw, Math.round(kw * 10000), 0);
		// putUShort keeps 16 bits, so a voltage above 6553.5 V does not fit.
		ByteUtils.putUShort(b_voltage, Math.round(voltage * 10), 0);
		ByteUtils.putUShort(b_current, Math.round(current * 1000), 0);
		// A factor of 0.95 is stored as 95; values above 2.55 do not fit in the one byte.
		ByteUtils.putUByte(b_coeff, Math.round(coeff * 100), 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(super.composeRealAttr());
		l.add(b_ttpower);
		l.add(b_kw);
		l.add(b_voltage);
		l.add(b_current);
		l.add(b_coeff);
		return ByteUtils.toArray(l);
	}

	/**
	 * The first 17 bytes decode as in DevType05; the energy values only when all 30 bytes are
	 * there, otherwise they stay unchanged.
	 */
	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		// With 17 to 29 bytes only the parent's fields change; with fewer than 17 nothing changes.
		super.decomposeRealAttr(devInfo);
		if (devInfo.length >= protoLen) {
			// Offsets follow the layout: 17 ttpower, 21 kw, 25 voltage, 27 current, 29 coeff.
			// Example: 0x000004D3 = 1235 at offset 17 gives 12.35.
			ttpower = ByteUtils.getUInt(devInfo, 17) / 100f;
			kw = ByteUtils.getUInt(devInfo, 21) / 10000f;
			voltage = ByteUtils.getUShort(devInfo, 25) / 10f;
			current = ByteUtils.getUShort(devInfo, 27) / 1000f;
			coeff = ByteUtils.getUByte(devInfo, 29) / 100f;
		}
		return this;
	}
}
