/*
 * Models a device with no state besides its power ways, encoded as a two-byte record: a bitmask of
 * the ways that exist, then a bitmask of the ways that are on. decomposeRealAttr rebuilds the
 * power array from those masks in ascending way order, so an array index and its way number can
 * differ. updateByWayNo takes an index, while composeRealAttr and toStatusString use the stored
 * way numbers. setupItemIcons shows the first entry's state on a list row and resets the device
 * when it is offline.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT07SettingActivity;
import com.soltera.devschedule.Dev07ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType07 extends Devices {
	public static final byte devType					= 0x07;
	private static final long serialVersionUID 			= 0x0001L;
	
	public DevType07(){
		super();
		type = DevType07.devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t07);
		iconID = R.drawable.device_tvlock;
		ctrlClass = DevT07SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev07ScheduleActivity.class;
	}
	
	@Override
	public boolean getPowerByWay(int way){
		return false;
	}
	
	@Override
	public void reset(){
		online = false;
		if(null==power){
			return;
		}
		for(int i=0;i<power.length;i++){
			power[i].setOn(false);
		}
	}
	
	@Override
	public Devices clone(){
		DevType07 dt = new DevType07();
		Devices.cloneBasicInfo(this, dt);
		dt.power = new Power[this.power.length];
		for(int i=0;i<this.power.length;i++){
			Power p = new Power();
			p.setWay(this.power[i].getWay());
			p.setOn(this.power[i].isOn());
			dt.power[i] = p;
		}
		return dt;
	}
	
	@Override
	public void convertDataToAttr(){
	}
	@Override
	public void convertAttrToData(){
	}

	@Override
	public String toStatusString(){
		String result = "";
		String unit = App.mContext.getString(R.string.devices_cls_t_unit);
		String on	= App.mContext.getString(R.string.devices_cls_t_on);
		String off	= App.mContext.getString(R.string.devices_cls_t_off);
		for(int i=0;i<this.power.length;i++){
			int wayNo = power[i].getWay()+1;
			if(power[i].isOn()){
	    		result += "["+((0==i)?(unit+" "):"")+wayNo+":"+on+"] ";
	    	} else {
	    		result += "["+((0==i)?(unit+" "):"")+wayNo+":"+off+"] ";
	    	}
		}
		return result;
	}
	
	@Override
	public byte[] composeRealAttr(){
		byte[] 	subtype		= new byte[1];
		byte[] 	on			= new byte[1];
		for(int i=0;i<this.power.length;i++){
			enBitInByte(this.power[i].getWay(), subtype);
			if(this.power[i].isOn()){
				enBitInByte(this.power[i].getWay(), on);
			} else {
				disBitInByte(this.power[i].getWay(), on);
			}
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(subtype);
		l.add(on);
		return ByteUtils.toArray(l);
	}
	
	@Override
	public Devices decomposeRealAttr(byte[] devInfo){
		byte[] 	subtype		= new byte[1];
		byte[] 	on			= new byte[1];
		if(devInfo.length>=2){
			ByteUtils.copyArray(devInfo, 0, subtype, 0, 1);
			ByteUtils.copyArray(devInfo, 1, on, 0, 1);
		}
		int		wayCnt = countBitsInByte(subtype[0]);
		power = new Power[wayCnt];
		int p = 0;
		for(int i=0;i<8;i++){
			if(getBitInByte(i, subtype)==1){
				Power eachpower = new Power();
				eachpower.setWay(i);
				if(getBitInByte(i, on)==1){
					eachpower.setOn(true);
				} else {
					eachpower.setOn(false);
				}
				power[p] = eachpower;
				p++;
			}
		}
		return this;
	}
	
	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener, final int pos, CallBackSet.OnViewVisibility listAdapter){
		ImageView online = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		if(null==getPower() || getPower().length<1){
			setOnline(false);
		}
		if(isOnline()){
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);
			reset();
		}
		ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		ivpower.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null!=listener){
					listener.onPowerClicked(v, pos);
				}
			}
		});
		// Only power[0] drives the power icon, which is lit when that way is on and the device is
		// online.
		if(null==power || power.length<1){
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}else if(power[0].isOn() && isOnline()){
			ivpower.setImageResource(R.drawable.ic_blue_power_on);
		}else{
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
	}
	
	@Override
	public void updateByWayNo(int way){
		Power p = new Power();
		// way is the array index; the new entry keeps that entry's way number.
		if(getPower().length<1){
			return;
		}
		p.setWay(getPower()[way].getWay());
		if(getPower()[way].isOn()){
			p.setOn(false);
		} else {
			p.setOn(true);
		}
		setPower(new Power[1]);
		getPower()[0] = p;
	}
}
