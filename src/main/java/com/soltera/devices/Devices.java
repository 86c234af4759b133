/*
 * Serves as the abstract base for every device. It holds the identity (id and pid, kept
 * upper-case), type codes, an online flag, network info, per-way power states and the activity
 * classes the screens open. Static factories turn a hex type prefix or an int code into a concrete
 * subclass. getDevAttrById finds a known device by a 7-byte id and passes the rest of the bytes to
 * its decomposeRealAttr. isOnline mixes the stored flag with live server and LAN channel state. A
 * sub-device, which has a non-empty pid, also depends on its parent, looked up through
 * SynListDevs. Static helpers read and set bits in packed flag bytes.
 */
package com.soltera.devices;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.business.Lol;
import com.soltera.network.LanInfo;
import com.soltera.objects.DevExtraInfo;
import com.soltera.objects.Power;
import com.soltera.params.Params;

import java.io.Serializable;

public abstract class Devices implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Devices";
	@Expose
	protected String id = "";
	@Expose
	protected String pid = "";
	@Expose
	protected String name = "";
	@Expose
	protected String place = "";
	@Expose
	protected int firmver = 0;
	@Expose
	protected int subtype = 0;
	@Expose
	protected int type = 0;
	@Expose
	protected boolean online = false;
	@Expose
	protected DevExtraInfo netinfo;
	protected LanInfo laninfo;
	@Expose
	protected Power[] power = new Power[0];
	/**
	 * This count is separate from power.length, which getWays uses instead.
	 */
	protected int powerways = 1;
	protected int lanPort = 220;
	protected String typeDes = "";
	protected int iconID;
	protected Class<?> ctrlClass;
	protected Class<?> infoClass;
	protected Class<?> scheClass;
	protected Class<?> scenClass;

	public String getId() {
		// Upper-cases again on read because subclasses can assign the field directly, bypassing
		// setId.
		return id != null ? id.toUpperCase() : id;
	}

	public void setId(String id) {
		// id的处理，全部规一到大写
		if (id != null)
			this.id = id.toUpperCase();
		else
			this.id = id;
	}

	public String getPid() {
		return pid != null ? pid.toUpperCase() : pid;
	}

	public void setPid(String pid) {
		if (pid != null)
			this.pid = pid.toUpperCase();
		else
			this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFirmver() {
		return firmver;
	}

	public void setFirmver(int firmver) {
		this.firmver = firmver;
	}

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public int getWays() {
		return power.length;
	}

	public boolean isOnline() {
		// Gives Wi-Fi devices and sub-devices different rules; see the two branches below.
		boolean result = false;
		boolean isServConnOn = false;
		boolean isDevConnOn = false;
		if (Params.netServices != null
				&& Params.netServices.getChannel() != null
				&& Params.netServices.getChannel().isConnected()) {
			isServConnOn = true;
		} else {
			isServConnOn = false;
		}
		if (laninfo != null && laninfo.getChannel() != null
				&& laninfo.getChannel().isConnected()
				&& laninfo.getDevKey() != null) {
			isDevConnOn = true;
		} else
			isDevConnOn = false;
		if (isWiFiDev())
			result = (isDevConnOn || isServConnOn && online);
		else {
			Devices pa = getParent();
			// Checks the parent recursively. A parent that SynListDevs cannot find, so pa is null,
			// makes the sub-device offline whatever its own flag says.
			if (pa != null && pa.isOnline() && pa.isOnline() && online) {
				result = true;
			}
		}
		return result;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public DevExtraInfo getNetinfo() {
		return netinfo;
	}

	public void setNetinfo(DevExtraInfo netinfo) {
		this.netinfo = netinfo;
	}

	public LanInfo getLaninfo() {
		return laninfo;
	}

	public void setLaninfo(LanInfo laninfo) {
		this.laninfo = laninfo;
	}

	public Power[] getPower() {
		return power;
	}

	public void setPower(Power[] power) {
		this.power = power;
	}

	public boolean isWiFiDev() {
		// Treats a null, empty or whitespace-only pid as a Wi-Fi device. getParent does not trim,
		// so a whitespace-only pid still triggers a parent lookup there.
		return !(pid != null && pid.trim().length() >= 1);
	}

	public boolean isCtrlCenter() {
		boolean result = false;
		// A null netinfo means not a control centre.
		if (netinfo != null)
			if (netinfo.isIscenter())
				result = true;
		return result;
	}

	public int getPowerways() {
		return powerways;
	}

	public void setPowerways(int powerways) {
		this.powerways = powerways;
	}

	public int getLanPort() {
		return lanPort;
	}

	public void setLanPort(int lanPort) {
		this.lanPort = lanPort;
	}

	public String getTypeDes() {
		return typeDes;
	}

	public void setTypeDes(String typeDes) {
		this.typeDes = typeDes;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public Class<?> getCtrlClass() {
		return ctrlClass;
	}

	public void setCtrlClass(Class<?> ctrlClass) {
		this.ctrlClass = ctrlClass;
	}

	public Class<?> getInfoClass() {
		return infoClass;
	}

	public void setInfoClass(Class<?> infoClass) {
		this.infoClass = infoClass;
	}

	public Class<?> getScheClass() {
		return scheClass;
	}

	public void setScheClass(Class<?> scheClass) {
		this.scheClass = scheClass;
	}

	public Class<?> getScenClass() {
		return scenClass;
	}

	public void setScenClass(Class<?> scenClass) {
		this.scenClass = scenClass;
	}

	public static Devices getObjByStr(String idstr) {
		int type = 0;
		// Needs at least two characters. Null or shorter input falls through with type 0 and
		// yields DevType00.
		if (idstr != null && idstr.length() > 1) {
			String s = idstr.substring(0, 2);
			try {
				// Parses the first two characters as hex. For example, "0A..." gives 10, which
				// selects DevType0A, and "ff..." gives 255, which selects DevTypeFF. A non-hex
				// prefix prints the exception, leaves type at 0 and yields DevType00.
				type = Integer.valueOf(s, 16);
				return getObjById(type);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return getObjById(type);
	}

	public static Devices getObjById(int ptype) {
		Devices devices;
		// id必须以01和02等热释电及其他类型等进行作为标识
		switch (ptype) {
		case 0x00:
			devices = new DevType00();
			break;
		case 0x01:
			devices = new DevType01();
			break;
		case 0x02:
			devices = new DevType02();
			break;
		case 0x03:
			devices = new DevType03();
			break;
		case 0x04:
			devices = new DevType04();
			break;
		case 0x05:
			devices = new DevType05();
			break;
		case 0x06:
			devices = new DevType06();
			break;
		case 0x07:
			devices = new DevType07();
			break;
		case 0x08:
			devices = new DevType08();
			break;
		case 0x09:
			devices = new DevType09();
			break;
		case 0x0a:
			devices = new DevType0A();
			break;
		case 0x0b:
			devices = new DevType0B();
			break;
		case 0x0c:
			devices = new DevType0C();
			break;
		case 0x0d:
			devices = new DevType0D();
			break;
		case 0x0e:
			devices = new DevType0E();
			break;
		case 0x0f:
			devices = new DevType0F();
			break;
		case 0x10:
			devices = new DevType10();
			break;
		case 0x11:
			devices = new DevType11();
			break;
		case 0x12:
			devices = new DevType12();
			break;
		case 0xFF:
			devices = new DevTypeFF();
			break;
		// Codes 0x13 to 0xFE, negative codes and codes above 0xFF all land here. So does a signed
		// byte such as -1, because it does not equal 0xFF.
		default: // 除以上设备外，其他设备均作为空类型
			devices = new DevTypeNo();
			break;
		}
		return devices;
	}

	public abstract boolean getPowerByWay(int way);

	public abstract void reset();

	public abstract void convertAttrToData();

	public abstract void convertDataToAttr();

	/**
	 * 转换特征属性为UI可显示的文本
	 */
	public abstract String toStatusString();

	/**
	 * 按路数更新本地设备对象的信息
	 * 
	 * @param way
	 *            用户改变的路数
	 */
	public abstract void updateByWayNo(int way);

	protected static void cloneBasicInfo(Devices src, Devices dt) {
		// src.id must not be null here, since substring on null throws NullPointerException. Only
		// id has no null check.
		dt.setId(src.id.substring(0));
		if (src.pid != null)
			dt.setPid(src.pid.substring(0));
		if (src.name != null)
			dt.setName(src.name.substring(0));
		if (src.place != null)
			dt.setPlace(src.place.substring(0));
		dt.setSubtype(src.subtype);
		dt.setFirmver(src.firmver);
		dt.setType(src.type);
		dt.setIconID(src.iconID);
		// The copy gets neither the power array nor powerways; each subclass clone must copy those
		// itself.
		dt.setOnline(src.online);
		if (src.netinfo != null)
			dt.setNetinfo(src.netinfo.clone());
		if (src.laninfo != null)
			dt.setLaninfo(src.laninfo.clone());
		if (src.typeDes != null)
			dt.setTypeDes(src.typeDes.substring(0));
		if (src.ctrlClass != null)
			dt.setCtrlClass(src.ctrlClass);
		if (src.infoClass != null)
			dt.setInfoClass(src.infoClass);
		if (src.scheClass != null)
			dt.setScheClass(src.scheClass);
		if (src.scenClass != null)
			dt.setScenClass(src.scenClass);
	}

	protected void updateBasicsByDev(Devices src) {
		// Unlike cloneBasicInfo, this leaves laninfo alone, so this object keeps its own LAN
		// connection state.
		setId(src.id.substring(0));
		if (src.pid != null)
			setPid(src.pid.substring(0));
		if (src.name != null)
			setName(src.name.substring(0));
		if (src.place != null)
			setPlace(src.place.substring(0));
		setSubtype(src.subtype);
		setFirmver(src.firmver);
		setType(src.type);
		setOnline(src.online);
		setIconID(src.iconID);
		if (src.netinfo != null)
			setNetinfo(src.netinfo.clone());
		if (src.typeDes != null)
			setTypeDes(src.typeDes.substring(0));
		if (src.ctrlClass != null)
			setCtrlClass(src.ctrlClass);
		if (src.infoClass != null)
			setInfoClass(src.infoClass);
		if (src.scheClass != null)
			setScheClass(src.scheClass);
		if (src.scenClass != null)
			setScenClass(src.scenClass);
	}

	public void updateAllInfoByDev(Devices dev) {
		// Basics go first, then the state, which each subclass may override and which may cast dev
		// to its own type.
		updateBasicsByDev(dev);
		updateStatsByDev(dev);
	}

	public void updateStatsByDev(Devices dev) {
		// 更新状态及电能信息
		Power[] ps = dev.getPower();
		// A null or empty source array leaves the current power states unchanged. Otherwise power
		// is replaced with new Power objects that carry only way and on.
		if (ps != null && ps.length >= 1) {
			this.power = new Power[ps.length];
			for (int i = 0; i < ps.length; i++) {
				Power p = new Power();
				p.setWay(ps[i].getWay());
				p.setOn(ps[i].isOn());
				this.power[i] = p;
			}
		}
	}

	@Override
	public abstract Devices clone();

	public abstract byte[] composeRealAttr();

	public abstract Devices decomposeRealAttr(byte[] devInfo);

	public Devices getParent() {
		Devices pa = null;
		// A device without a pid is its own parent. A sub-device's parent comes from SynListDevs
		// by pid and may be null if none is found.
		if (pid == null || pid.length() < 1)
			pa = this;
		else
			pa = SynListDevs.getDevCloneById(pid);
		return pa;
	}

	public boolean isLanReachable() {
		boolean result = false;
		Devices pdev = getParent();
		if (pdev != null) {
			LanInfo li = pdev.getLaninfo();
			// Reachable only when the parent's LAN channel is connected and a dev key has been
			// set.
			if (li != null && li.getChannel().isConnected()) {
				if (li.getDevKey() != null)
					result = true;
			}
		}
		return result;
	}

	public static Devices getDevAttrById(byte[] devInfo) {
		byte[] idBytes = new byte[7];
		Devices d;
		byte[] attr;

		// devInfo must hold at least 7 bytes. Those bytes, as a hex string, form the id used for
		// the lookup.
		ByteUtils.copyArray(devInfo, 0, idBytes, 0, 7);
		String idStr = ByteUtils.getHexString(idBytes);
		d = SynListDevs.getDevCloneById(idStr);
		// An id not in the list falls back to a new DevType00 rather than failing.
		if (d == null) {
			Lol.i(TAG, "无法识别的设备类型,使用默认类型0！");
			d = new DevType00();
		}
		// 被读取时候需要去除7个字节
		attr = ByteUtils.getSubArray(devInfo, 7, devInfo.length - 7);
		return d.decomposeRealAttr(attr);
	}

	@Override
	public String toString() {
		// A null name or place prints as "null".
		String result = name + "  (" + place + ")";
		return result;
	}

	public String printInfo() {
		return netinfo == null ? ("id:" + id) : ("id:" + id + ",apmac:"
				+ netinfo.getApmac() + ",devip:" + netinfo.getDevip());
	}

	public String toJSON() {
		// Fields without @Expose, such as laninfo and the activity classes, are left out.
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose注解的属性
				.setPrettyPrinting().create();
		return gson.toJson(this);
	}

	public void updateByPowerClick() {
		// Flips only way 0 and throws if the power array is empty.
		if (this.getPower()[0].isOn()) {
			this.getPower()[0].setOn(false);
		} else {
			this.getPower()[0].setOn(true);
		}
	}

	/**
	 * 根据类别构造列表item中Icon变换的处理
	 * 
	 * @param v
	 *            item的底层容器view
	 * @param listener
	 *            item中控件点击的回调
	 * @param pos
	 * @param listAdapter
	 *            用于通知列表更新
	 */
	public abstract void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener,
			final int pos, CallBackSet.OnViewVisibility listAdapter);

	public static void enBitInByte(int bitNo, byte[] bits) {
		// Numbers bits from the most significant end and only ever touches bits[0]. For example,
		// bitNo 0 sets mask 0x80, so 0x01 becomes 0x81. A bitNo of 8 or more shifts the mask to 0
		// and changes nothing.
		bits[0] = (byte) (0x80 >> bitNo | (0xff & bits[0]));
	}

	public static void disBitInByte(int bitNo, byte[] bits) {
		// Uses the same numbering as enBitInByte. For example, bitNo 7 clears mask 0x01, so 0x81
		// becomes 0x80.
		bits[0] = (byte) (~(0x80 >> bitNo) & (0xff & bits[0]));
	}

	public static int getBitInByte(int bitNo, byte[] bits) {
		int result = 0;
		if (bitNo >= bits.length * 8) {
			// 如果位数超过字节的位数，返回0
			result = 0;
		} else {
			// Unlike the set and clear helpers, this reads across the whole array. For example,
			// bitNo 10 gives byte 1 and mask 0x20, so it returns 1 if that bit is set. A negative
			// bitNo makes the divisor 0 and throws ArithmeticException.
			int seg = (int) (bitNo / 8);
			int realNo = (int) (bitNo % 8);
			result = (int) ((0x80 >> realNo & (0xff & bits[seg])) / (0x80 >> realNo));
		}
		return result;
	}

	public int countBitsInByte(byte b) {
		int result = 0;
		for (int i = 0; i < 8; i++) {
			// Masking with 0xff keeps a negative byte from sign-extending. For example, (byte)
			// 0xF0 counts 4.
			if ((0x01 << i & (0xff & b)) != 0) {
				result++;
			}
		}
		return result;
	}
}
