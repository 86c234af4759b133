/*
 * Models a one-channel infrared air-conditioner remote holding room temperature, code group and
 * the 14-byte AC state. composeRealAttr and decomposeRealAttr convert to and from the 17-byte
 * attribute layout, keeping power[0] and the power bit of the SYSFLAG byte in step in both
 * directions. convertAttrToData and convertDataToAttr do the same for the hex text in devdata.
 * updateStatsByDev, clone and reset copy or clear the runtime state, and setupItemIcons draws the
 * list row from online and power[0].
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT05SettingActivity;
import com.soltera.devschedule.Dev05ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

/**
 * 红外空调遥控器（一路）
 * 特征属性 protoLen 字节: roomtemp(1) | group(u16) | 空调状态(14, ADR_MODE..ADR_CKMIN)
 * 14字节状态由遥控库(com.ds.remote)产生, 开关机为 ADR_SYSFLAG 的 bit0。
 */
public class DevType05 extends Devices {
	private static final long serialVersionUID = 1L;
	public static final byte devType = 0x05;
	public static final int protoLen = 17;
	// 与 com.ds.remote.Device 的 ADR_* 相同; 不直接引用, 那个类加载时要装载 native 库
	protected static final int ARC_LEN = 14;
	protected static final int ADR_KEYVAL = 9;
	protected static final int ADR_SYSFLAG = 10;
	protected static final int SYSFLAG_POWER = 0x01;

	@Expose
	protected int group = 0;
	/** 室温; 127 表示无读数. 下发时 100 = 电能校准, 102 = 请求电能数据 */
	@Expose
	protected int roomtemp = 127;
	/** 14字节空调状态的十六进制文本 */
	@Expose
	protected String devdata = "";
	protected byte[] arcdata = new byte[ARC_LEN];

	public DevType05() {
		super();
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t05);
		iconID = R.drawable.device_aircnd;
		ctrlClass = DevT05SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev05ScheduleActivity.class;
		power = new Power[1];
		Power p = new Power();
		p.setWay(0);
		p.setOn(false);
		power[0] = p;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getRoomtemp() {
		return roomtemp;
	}

	public void setRoomtemp(int roomtemp) {
		this.roomtemp = roomtemp;
	}

	@Override
	public boolean getPowerByWay(int way) {
		// Returns false for every way; the power state is read from power[0] instead.
		return false;
	}

	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		// dev must be a DevType05 (or 0A), otherwise the cast throws ClassCastException.
		DevType05 t05 = (DevType05) dev;
		group = t05.getGroup();
		roomtemp = t05.getRoomtemp();
		// Cloned so the two devices never share one state array.
		arcdata = t05.arcdata.clone();
	}

	@Override
	public void reset() {
		// 码组和空调状态是配置, 离线时保留
		online = false;
		// 127 is the "no reading" value.
		roomtemp = 127;
		if (power != null) {
			for (int i = 0; i < power.length; i++) {
				power[i].setOn(false);
			}
		}
	}

	@Override
	public Devices clone() {
		DevType05 dt = new DevType05();
		cloneBasicInfo(this, dt);
		dt.updateStatsByDev(this);
		return dt;
	}

	@Override
	public String toStatusString() {
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		String pstr = App.mContext.getString(R.string.devices_t0_tv_power);
		// A missing or empty power array shows as off.
		boolean isOn = power != null && power.length > 0 && power[0].isOn();
		return "[ " + pstr + ": " + (isOn ? on : off) + " ]";
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] room = new byte[1];
		byte[] grp = new byte[2];
		// Works on a copy, so only the outgoing bytes follow power[0] and arcdata keeps its stored
		// bit.
		byte[] arc = arcdata.clone();
		// putUByte keeps the low 8 bits: 127 becomes 0x7F and -5 becomes 0xFB, which
		// decomposeRealAttr reads back as -5.
		ByteUtils.putUByte(room, roomtemp, 0);
		ByteUtils.putUShort(grp, group, 0);
		// 开关机位跟随 power[0]（列表电源键只改 power[0]）
		if (power != null && power.length > 0) {
			if (power[0].isOn())
				arc[ADR_SYSFLAG] = (byte) (arc[ADR_SYSFLAG] | SYSFLAG_POWER);
			else
				arc[ADR_SYSFLAG] = (byte) (arc[ADR_SYSFLAG] & ~SYSFLAG_POWER);
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(room);
		l.add(grp);
		l.add(arc);
		// Layout: byte 0 room temperature, bytes 1-2 group little-endian, bytes 3-16 AC state, 17
		// bytes in all.
		return ByteUtils.toArray(l);
	}

	/**
	 * Input shorter than protoLen leaves every attribute unchanged.
	 */
	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		if (devInfo.length >= protoLen) {
			// The byte is read signed, so 0xFB gives -5 and 0x7F gives 127.
			roomtemp = devInfo[0]; // 有符号温度
			group = ByteUtils.getUShort(devInfo, 1);
			ByteUtils.copyArray(devInfo, 3, arcdata, 0, ARC_LEN);
			// A fresh single entry replaces the whole power array, with its on state taken from
			// the power bit.
			power = new Power[1];
			Power p = new Power();
			p.setWay(0);
			p.setOn((arcdata[ADR_SYSFLAG] & SYSFLAG_POWER) != 0);
			power[0] = p;
		}
		return this;
	}

	@Override
	public void convertAttrToData() {
		// 取组合后的14字节, 开关机位与 power[0] 一致
		devdata = ByteUtils.getHexString(ByteUtils.getSubArray(composeRealAttr(), 3, ARC_LEN));
	}

	@Override
	public void convertDataToAttr() {
		// 数据不足14字节时保持原状态
		byte[] b_data = ByteUtils.putHexString(devdata);
		// Only the first 14 bytes are used when more are given.
		if (b_data.length >= ARC_LEN)
			ByteUtils.copyArray(b_data, 0, arcdata, 0, ARC_LEN);
	}

	@Override
	public void updateByPowerClick() {
		super.updateByPowerClick();
		// 等同遥控器的0号键(开关机)
		arcdata[ADR_KEYVAL] = 0;
	}

	@Override
	public void setupItemIcons(View v,
			final CallBackSet.OnWidgetItemClicked listener,
			final int pos,
			final CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_online);
		// A device with no power entry is shown as offline.
		if (getPower() == null || getPower().length < 1) {
			setOnline(false);
		}
		if (isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// reset clears roomtemp and turns every power entry off, so an offline row shows power
			// off.
			reset();
		}
		ImageView ivpower = (ImageView) v.findViewById(R.id.list_item_entry_dev_24g_power);
		// An empty array keeps the length check below from throwing, and then no power image is
		// set.
		if (getPower() == null)
			setPower(new Power[0]);

		ivpower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPowerClicked(v, pos);
				}
			}
		});
		// Only a one-entry array gets an image: on only when power[0] is on and the device is
		// online.
		if (power.length == 1) {
			if (power[0].isOn() && isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}

	/**
	 * Does nothing; way numbers have no effect for this device.
	 */
	@Override
	public void updateByWayNo(int way) {

	}
}
