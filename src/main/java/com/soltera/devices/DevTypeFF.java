/*
 * Represents a camera device. It keeps its serial number, password, frame rate and quality in
 * @Expose fields, which toJSON exports. It also keeps Wi-Fi settings, network settings and status,
 * which toJSON leaves out. The no-argument constructor sets up everything the screens need: type
 * 0xff, a description, an icon and the control, info and schedule activity classes. The
 * byte-attribute hooks carry no data for a camera: composeRealAttr returns an empty array, and
 * decomposeRealAttr and the convert methods change nothing. updateStatsByDev copies only sn and
 * pwd. clone copies the base info and most camera fields.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoFFActivity;
import com.soltera.devschedule.DevNoScheduleActivity;

import www.glinkwin.com.netcamera.VideoView;

/**
 * 摄像头对象
 * 
 */
public class DevTypeFF extends Devices {
	private static final long serialVersionUID = 1L;
	/**
	 * As a signed byte this constant holds -1, while the int type field below holds 255, so the
	 * two compare equal only after masking with 0xff; passing this byte to getObjById would fall
	 * to the default case.
	 */
	public static final byte devType = (byte) 0xff;
	/**
	 * Starts at -1 and is neither exported by toJSON nor carried into clones.
	 */
	protected int cam_sts = -1;
	@Expose
	protected String sn;
	@Expose
	protected String pwd;
	@Expose
	protected int fps = 6;
	@Expose
	protected int quality = 2;

	protected String wifi_ssid;
	protected int wifi_psk;
	protected String wifi_pwd;
	protected String net_ip;
	protected String net_mask;
	protected String net_getway;
	protected String net_dns;
	protected String states;

	public DevTypeFF() {
		super();
		this.type = 0xff;
		fps = 6;
		quality = 2;
		// Reads from App.mContext, so that context must be set before a DevTypeFF is built this
		// way, and also before clone runs, because clone uses this constructor.
		this.typeDes = App.mContext.getString(R.string.devices_type_str_tff);
		this.iconID = R.drawable.device_camera;
		// 摄像头视频的activity
		this.ctrlClass = VideoView.class;
		this.infoClass = DevShowInfoFFActivity.class;
		// 终端电器定时任务的activity
		this.scheClass = DevNoScheduleActivity.class;
	}

	/**
	 * Sets no description, icon or activity classes, so typeDes stays "", iconID stays 0 and the
	 * four activity classes stay null.
	 */
	public DevTypeFF(String name, String sn, String pwd) {
		this.type = 0xff;
		this.name = name;
		this.sn = sn;
		this.pwd = pwd;
		fps = 6;
		quality = 2;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getWifi_ssid() {
		return wifi_ssid;
	}

	public void setWifi_ssid(String wifi_ssid) {
		this.wifi_ssid = wifi_ssid;
	}

	public int getWifi_psk() {
		return wifi_psk;
	}

	public void setWifi_psk(int wifi_psk) {
		this.wifi_psk = wifi_psk;
	}

	public String getWifi_pwd() {
		return wifi_pwd;
	}

	public void setWifi_pwd(String wifi_pwd) {
		this.wifi_pwd = wifi_pwd;
	}

	public String getNet_ip() {
		return net_ip;
	}

	public void setNet_ip(String net_ip) {
		this.net_ip = net_ip;
	}

	public String getNet_mask() {
		return net_mask;
	}

	public void setNet_mask(String net_mask) {
		this.net_mask = net_mask;
	}

	public String getNet_getway() {
		return net_getway;
	}

	public void setNet_getway(String net_getway) {
		this.net_getway = net_getway;
	}

	public String getNet_dns() {
		return net_dns;
	}

	public void setNet_dns(String net_dns) {
		this.net_dns = net_dns;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public int getCam_sts() {
		return cam_sts;
	}

	public void setCam_sts(int cam_sts) {
		this.cam_sts = cam_sts;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	@Override
	public boolean getPowerByWay(int way) {
		// A camera has no switchable ways, so every way reads as off.
		return false;
	}

	@Override
	public void reset() {
		// fps and quality are the camera's settings, not its state, so they stay.
		this.online = false;
		// power starts as an empty array in Devices, but setPower can store null, so it is checked
		// before the loop.
		if (power != null) {
			for (int i = 0; i < power.length; i++) {
				power[i].setOn(false);
			}
		}
	}

	@Override
	public void updateStatsByDev(Devices dev) {
		// Throws ClassCastException unless dev is a DevTypeFF. Unlike the base method, this
		// neither copies power states nor touches fps, quality or the network fields.
		DevTypeFF tFF = (DevTypeFF) dev;
		this.sn = tFF.getSn();
		this.pwd = tFF.getPwd();
	}

	@Override
	public void convertAttrToData() {
		// nothing to do
	}

	@Override
	public void convertDataToAttr() {
		// nothing to do
	}

	@Override
	public Devices clone() {
		// cam_sts and states are not carried over, so the clone has cam_sts -1 and null
		// for that string.
		DevTypeFF dt = new DevTypeFF();
		// This copies the base info but not the power array, so the clone keeps the empty default
		// from its constructor.
		this.cloneBasicInfo(this, dt);
		dt.setWifi_psk(wifi_psk);
		if (sn != null)
			dt.setSn(sn.substring(0));
		if (pwd != null)
			dt.setPwd(pwd.substring(0));
		if (wifi_pwd != null)
			dt.setWifi_pwd(wifi_pwd.substring(0));
		if (wifi_ssid != null)
			dt.setWifi_ssid(wifi_ssid.substring(0));
		if (net_dns != null)
			dt.setNet_dns(net_dns.substring(0));
		if (net_getway != null)
			dt.setNet_getway(net_getway.substring(0));
		if (net_ip != null)
			dt.setNet_ip(net_ip.substring(0));
		if (net_mask != null)
			dt.setNet_mask(net_mask.substring(0));
		// fps and quality are ints and copied directly, with no null check.
		dt.setFps(fps);
		dt.setQuality(quality);
		return dt;
	}

	@Override
	public void updateByWayNo(int way) {
	}

	@Override
	public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener,
			final int pos, CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView) v
				.findViewById(R.id.list_item_entry_dev_24g_online);
		// isOnline combines the stored flag with live server and LAN channel state, so the icon
		// can change without this object being touched.
		if (this.isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// Drawing an offline row also resets this object.
			reset();
		}
	}

	@Override
	public String toStatusString() {
		// A camera shows no status text in the list.
		return "";
	}

	@Override
	public byte[] composeRealAttr() {
		// With no attribute bytes, getDevAttrById has nothing to pass on for a camera beyond the
		// 7-byte id.
		byte[] ba = new byte[0];
		return ba;
	}

	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		return this;
	}
}
