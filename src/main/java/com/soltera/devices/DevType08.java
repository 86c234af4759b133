/*
 * Models a device whose state is two values, mode and no, carried as a two-byte record with mode
 * first. Its power ways are not part of that record: composeRealAttr ignores them and
 * decomposeRealAttr leaves them as they are. reset, clone and updateStatsByDev each handle mode
 * and no alongside the base state. The list row shows only a fixed connection icon.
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
import com.soltera.devsactivity.DevT08SettingActivity;
import com.soltera.devschedule.DevNoScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType08 extends Devices {
	public static final byte devType					= 0x08;
	private static final long serialVersionUID 			= 0x0001L;

	@Expose protected int mode 							= 0;
	@Expose protected int no 							= 0;
	
	public DevType08(){
		super();
		type = DevType08.devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t08);
		iconID = R.drawable.device_24g_remote;
		ctrlClass = DevT08SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = DevNoScheduleActivity.class;
	}
	

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}


	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	
	@Override
	public boolean getPowerByWay(int way){
		return false;
	}
	
	@Override
	public void reset(){
		online 		= false;
		mode 		= 0x00;
		no 			= 0x00;
		if(null==power){
			return;
		}
		for(int i=0;i<power.length;i++){
			power[i].setOn(false);
		}
	}
	
	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		try {
			DevType08 t08 = (DevType08)dev;
			this.mode 		 = t08.getMode();
			this.no 		= t08.getNo();
		} catch( Exception e ){}
	}
	
	@Override
	public Devices clone(){
		DevType08 dt = new DevType08();
		Devices.cloneBasicInfo(this, dt);
		dt.power = new Power[this.power.length];
		for(int i=0;i<this.power.length;i++){
			Power p = new Power();
			p.setWay(this.power[i].getWay());
			p.setOn(this.power[i].isOn());
			dt.power[i] = p;
		}
		dt.setMode(this.mode);
		dt.setNo(this.no);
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
		App.mContext.getString(R.string.devices_cls_t4_bright);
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
		byte[] 	mode		= new byte[1];
		byte[] 	no			= new byte[1];
		ByteUtils.putUByte(mode, this.mode, 0);
		ByteUtils.putUByte(no, this.no, 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(mode);
		l.add(no);
		return ByteUtils.toArray(l);
	}
	
	@Override
	public Devices decomposeRealAttr(byte[] devInfo){
		byte[] 	mode		= new byte[1];
		byte[] 	no			= new byte[1];
		if(devInfo.length>=2){
			ByteUtils.copyArray(devInfo, 0, mode, 0, 1);
			ByteUtils.copyArray(devInfo, 1, no, 0, 1);
		}
		this.mode 		 = ByteUtils.getUByte(mode, 	 0);
		this.no 		 = ByteUtils.getUByte(no,  	 0);
		return this;
	}
	
	@Override
	public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener, final int pos, CallBackSet.OnViewVisibility listAdapter){
		ImageView online = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		online.setImageResource(R.drawable.ic_blue_conn_empty);
	}
	
	
	@Override
	public void updateByWayNo(int way){
	}
}
