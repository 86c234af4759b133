/*
 * Models a single-way device that also carries a brightness level in light. decomposeRealAttr
 * reads a two-byte block, an on bit and then a brightness byte, into one Power entry plus light,
 * and composeRealAttr writes the same layout back. updateStatsByDev, clone and reset carry or
 * clear light along with the base state. setupItemIcons draws the online icon and one power icon,
 * and passes its clicks to the listener.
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
import com.soltera.devsactivity.DevT04SettingActivity;
import com.soltera.devschedule.Dev04ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

/* Controlled-light */
public class DevType04 extends Devices {
	private static final long serialVersionUID = 1L;
	public static final byte  devType = 4;
	@Expose
	protected int  light = 0;
	
	public DevType04() {
		type    = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t04);
		iconID  = R.drawable.device_controlled_light;
		ctrlClass  = DevT04SettingActivity.class;
		infoClass  = DevShowInfoActivity.class;
		scheClass  = Dev04ScheduleActivity.class;
	}
	
	public int getLight() {
		return light;
	}

	public void setLight(int light) {
		this.light = light;
	}
	
	/**
	 * Returns false for any way, regardless of power.
	 */
	@Override
	public boolean getPowerByWay(int way) {
		return false;
	}
	
	/**
	 * @param dev
	 * Status of the source device is copied to this device.
	 */
	@Override
	public void updateStatsByDev(Devices dev) {
		// dev must be a DevType04, or the cast throws ClassCastException; the base state is copied
		// before light.
		super.updateStatsByDev(dev);
		DevType04 t04 = (DevType04)dev;
		light = t04.getLight();
	}
	
	@Override
	public void reset() {
		// Brightness returns to 0 as well, so composeRealAttr then writes a zero brightness byte.
		online  = false;
		light   = 0;		
		if(power!=null) {
			for(int i=0; i<power.length; i++) {
				power[i].setOn(false);
			}
		}
	}
	
	@Override
	public Devices clone() {
		DevType04 dt = new DevType04(); 
		cloneBasicInfo(this, dt);
		dt.power = new Power[power.length];
		for(int i=0; i<power.length; i++) {
			Power p = new Power();
			p.setWay(power[i].getWay());
			p.setOn(power[i].isOn());
			dt.power[i] = p;
		}
		dt.setLight(light);
		return dt;
	}
	
	@Override
	public String toStatusString() {
		String result  = "";
		String unit    = App.mContext.getString(R.string.devices_cls_t_unit);
		String on      = App.mContext.getString(R.string.devices_cls_t_on);
		String off     = App.mContext.getString(R.string.devices_cls_t_off);
		String bright  = App.mContext.getString(R.string.devices_cls_t4_bright);;
		boolean isOn = false;
		for(int i=0; i<power.length; i++) {
			int wayNo = power[i].getWay() + 1;
			if(power[i].isOn()) {
				isOn      = true;
				result = result + "[" + (i==0 ? (unit+" ") : "") + wayNo + ":" + on + "] ";
			} else {
				result = result + "[" + (i==0 ? (unit+" ") : "") + wayNo + ":" + off + "] ";
			}
		}
		// Brightness is added only when some way is on, for example "[unit 1:on] bright:80" with
		// the localized labels.
		if(isOn)
			result = result + bright + ":" + light;
		return result;
	}

	@Override
	public byte[] composeRealAttr() {
		byte[] on      = new byte[1];
		byte[] bright  = new byte[1];
		// Only power[0] is encoded, as way 0 of the first byte, and an empty array leaves that
		// byte zero; light goes into the second byte through ByteUtils.putUByte.
		if(power.length>0) {		
			if(power[0].isOn()) {
				enBitInByte(0, on); // 1
			} else {
				disBitInByte(0, on); // 0
			}
		}
		ByteUtils.putUByte(bright, light, 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(on);
		l.add(bright);
		return ByteUtils.toArray(l);
	}
	
	/**
	 * device type 04 attributes: on_status | bright_value
	 * @param devInfo
	 */
	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		byte[] on      = new byte[1];
		byte[] bright  = new byte[1];
		if(devInfo.length>= 2) {
			ByteUtils.copyArray(devInfo, 0, on,     0, 1);
			ByteUtils.copyArray(devInfo, 1, bright, 0, 1);
		}
		// Always builds exactly one Power entry, whose way is left as Power sets it; input shorter
		// than two bytes gives off, and light is read from a zero byte.
		power = new Power[1];
		Power p = new Power(); 
		if(getBitInByte(0, on)==1) p.setOn(true);
		else p.setOn(false);
		power[0] = p;
		light = ByteUtils.getUByte(bright, 0);
		return this;
	}

	@Override
	public void convertAttrToData() {}

	@Override
	public void convertDataToAttr() {}

	@Override
	public void setupItemIcons(View v,
			final CallBackSet.OnWidgetItemClicked listener,
			final int pos,
			final CallBackSet.OnViewVisibility listAdapter) {
		ImageView online = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		// A device without ways is drawn offline, and going offline resets both power and light.
		if(getPower()==null || getPower().length<1) {
			setOnline(false);
		}		
		if(isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);			
			reset();
		}
		ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		if(getPower()==null)
			setPower(new Power[0]);
		
		ivpower.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(listener!=null) {
					listener.onPowerClicked(v, pos);
				}
			}
		});
		// The icon shows the first way. With an empty power array the image is left as it is.
		if(power!=null && power.length>=1) {
			/* has only one switch */
			if(power[0].isOn() && isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}
	
	@Override
	public void updateByWayNo(int way) {
		
	}
}
