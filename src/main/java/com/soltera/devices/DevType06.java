/*
 * Models a one-way device whose state is two brightness values, a color temperature, r/g/b values,
 * a mode, a frequency and a reserve value. It converts that state to and from an 11-byte attribute
 * record. composeRealAttr and decomposeRealAttr share one byte layout, and decomposeRealAttr also
 * rebuilds the power array from the record's on byte. clone and updateStatsByDev copy the same set
 * of fields from another instance, and reset zeroes them. setupItemIcons draws a list row's
 * connection and power icons from the online flag and the power state, and it resets the device
 * whenever the row shows it offline.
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
import com.soltera.devsactivity.DevT06SettingActivity;
import com.soltera.devschedule.Dev06ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType06 extends Devices {
	public static final byte devType					= 0x06;
	private static final long serialVersionUID 			= 0x0001L;

	@Expose protected int brightness1 					= 0;
	@Expose protected int colortemp 					= 0;	// Color temperature
	@Expose protected int brightness2 					= 0;
	@Expose protected int freq 							= 0;
	@Expose protected int mode 							= 0;
	@Expose protected int r 							= 0;
	@Expose protected int g 							= 0;
	@Expose protected int b 							= 0;
	@Expose protected int reserve 						= 0;
	
	public DevType06(){
		super();
		type = DevType06.devType;
		// One power way: initPowers, reset and decomposeRealAttr all size the power array from
		// this count, so decomposeRealAttr reads only bit 0 of the on byte.
		powerways = 1;
		typeDes = App.mContext.getString(R.string.devices_type_str_t06);
		iconID = R.drawable.device_rgb_lamp;
		ctrlClass = DevT06SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev06ScheduleActivity.class;
		
		// Runs after powerways is set, so the new device holds a single entry for way 0, starting
		// off.
		initPowers();
	}

	/**
	 * Replaces power with powerways fresh entries, way numbers 0 to powerways-1, all off;
	 * composeRealAttr also calls this when power is null.
	 */
	private void initPowers(){
		// Init power array
		power = new Power[powerways];
		for(int i=0;i<powerways;i++){
			Power p = new Power();
			p.setWay(i);
			p.setOn(false);
			power[i] = p;
		}
	}	
	
	public int getBrightness1() {
		return brightness1;
	}

	public void setBrightness1(int brightness1) {
		this.brightness1 = brightness1;
	}

	public int getBrightness2() {
		return brightness2;
	}

	public void setBrightness2(int brightness2) {
		this.brightness2 = brightness2;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public int getReserve() {
		return reserve;
	}

	public void setReserve(int reserve) {
		this.reserve = reserve;
	}

	public int getColortemp() {
		return colortemp;
	}

	public void setColortemp(int colortemp) {
		this.colortemp = colortemp;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	
	@Override
	public boolean getPowerByWay(int way){
		return false;
	}
	
	@Override
	public void reset(){
		online 		= false;
		brightness1	= 0x00;
		colortemp 	= 0x00;
		brightness2 = 0x00;
		freq 		= 0x00;
		mode 		= 0x00;
		r 			= 0x00;
		g 			= 0x00;
		b 			= 0x00;
		reserve 	= 0x00;
		if(null==power || power.length!=powerways){
			power = new Power[powerways];
		} else {
			return;
		}
		for(int i=0;i<powerways;i++){
			Power p = new Power();
			p.setWay(i);
			p.setOn(false);
			power[i] = p;
		}
	}
	
	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		try {
			DevType06 t06 = (DevType06)dev;
			this.subtype 	 = t06.getSubtype();
			this.brightness1 = t06.getBrightness1();
			this.colortemp 	 = t06.getColortemp();
			this.brightness2 = t06.getBrightness2();
			this.freq 		 = t06.getFreq();
			this.mode 		 = t06.getMode();
			this.r 			 = t06.getR();
			this.g 			 = t06.getG();
			this.b 			 = t06.getB();
			this.reserve 	 = t06.getReserve();
		} catch( Exception e ){}
	}
	
	@Override
	public Devices clone(){
		DevType06 dt = new DevType06();
		Devices.cloneBasicInfo(this, dt);
		dt.setSubtype(this.subtype);
		dt.setBrightness1(this.brightness1);
		dt.setColortemp(this.colortemp);
		dt.setBrightness2(this.brightness2);
		dt.setFreq(this.freq);
		dt.setMode(this.mode);
		dt.setR(this.r);
		dt.setG(this.g);
		dt.setB(this.b);
		dt.setReserve(this.reserve);
		
		if( null != this.power ){
			dt.power = new Power[this.power.length];
			for(int i=0;i<this.power.length;i++){
				Power p = new Power();
				p.setWay(this.power[i].getWay());
				p.setOn(this.power[i].isOn());
				dt.power[i] = p;
			}
		} else {
			return dt;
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
		String bright = App.mContext.getString(R.string.devices_cls_t4_bright);
		for(int i=0;i<this.power.length;i++){
			int wayNo = power[i].getWay()+1;
			if(power[i].isOn()){
	    		result += "["+((0==i)?(unit+" "):"")+wayNo+":"+on+"] ";
	    	} else {
	    		result += "["+((0==i)?(unit+" "):"")+wayNo+":"+off+"] ";
	    	}
		}
		if(this.brightness1<=0){
			result += bright+":"+brightness2;
		}else{
			result += bright+":"+brightness1;
		}
		return result;
	}
	
	@Override
	public byte[] composeRealAttr(){
		byte[] 	subtype		= new byte[1];
		byte[] 	on			= new byte[1];
		byte[] 	bright1		= new byte[1];
		byte[] 	colortemp	= new byte[1];
		byte[] 	bright2		= new byte[1];
		byte[] 	r			= new byte[1];
		byte[] 	g			= new byte[1];
		byte[] 	b			= new byte[1];
		byte[] 	mode		= new byte[1];
		byte[] 	freq		= new byte[1];
		byte[] 	reserv		= new byte[1];
		// Ensures a default power array exists before the on bitmask is built from it.
		if(null == this.power ){
			initPowers();
		}
		// Each way sets or clears its own bit; the byte starts at zero, so ways missing from the
		// array read as off.
		for(int i=0;i<this.power.length;i++){
			if(this.power[i].isOn()){
				enBitInByte(this.power[i].getWay(), on);
			} else {
				disBitInByte(this.power[i].getWay(), on);
			}
		}
		ByteUtils.putUByte(subtype, this.subtype, 0);
		ByteUtils.putUByte(bright1, this.brightness1, 0);
		ByteUtils.putUByte(colortemp, this.colortemp, 0);
		ByteUtils.putUByte(bright2, this.brightness2, 0);
		ByteUtils.putUByte(r, this.r, 0);
		ByteUtils.putUByte(g, this.g, 0);
		ByteUtils.putUByte(b, this.b, 0);
		ByteUtils.putUByte(mode, this.mode, 0);
		ByteUtils.putUByte(freq, this.freq, 0);
		ByteUtils.putUByte(reserv, this.reserve, 0);
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(subtype);
		l.add(on);
		l.add(bright1);
		l.add(colortemp);
		l.add(bright2);
		l.add(r);
		l.add(g);
		l.add(b);
		l.add(mode);
		l.add(freq);
		l.add(reserv);
		return ByteUtils.toArray(l);
	}
	
	@Override
	public Devices decomposeRealAttr(byte[] devInfo){
		byte[] 	subtype		= new byte[1];
		byte[] 	on			= new byte[1];
		byte[] 	bright1		= new byte[1];
		byte[] 	colortemp	= new byte[1];
		byte[] 	bright2		= new byte[1];
		byte[] 	r			= new byte[1];
		byte[] 	g			= new byte[1];
		byte[] 	b			= new byte[1];
		byte[] 	mode		= new byte[1];
		byte[] 	speed		= new byte[1];
		// Two bytes wide, though only devInfo[10] is copied into its first slot; the second slot
		// stays zero when getUShort reads the buffer below.
		byte[] 	reserv		= new byte[2];
		if(devInfo.length>=11){
			ByteUtils.copyArray(devInfo, 0, subtype, 0, 1);
			ByteUtils.copyArray(devInfo, 1, on, 0, 1);
			ByteUtils.copyArray(devInfo, 2, bright1, 0, 1);
			ByteUtils.copyArray(devInfo, 3, colortemp, 0, 1);
			ByteUtils.copyArray(devInfo, 4, bright2, 0, 1);
			ByteUtils.copyArray(devInfo, 5, r, 0, 1);
			ByteUtils.copyArray(devInfo, 6, g, 0, 1);
			ByteUtils.copyArray(devInfo, 7, b, 0, 1);
			ByteUtils.copyArray(devInfo, 8, mode, 0, 1);
			ByteUtils.copyArray(devInfo, 9, speed, 0, 1);
			ByteUtils.copyArray(devInfo, 10, reserv, 0, 1);
		}
		// Always rebuilt with powerways entries, way i taking bit i of the on byte.
		power = new Power[powerways];
		for(int i=0;i<powerways;i++){
			Power p = new Power();
			p.setWay(i);
			if(getBitInByte(i, on)==1){
				p.setOn(true);
			} else {
				p.setOn(false);
			}
			power[i] = p;
		}
		this.subtype 	 = ByteUtils.getUByte(subtype,   0);
		this.brightness1 = ByteUtils.getUByte(bright1,   0);
		this.colortemp 	 = ByteUtils.getUByte(colortemp, 0);
		this.brightness2 = ByteUtils.getUByte(bright2, 	 0);
		this.r 			 = ByteUtils.getUByte(r, 		 0);
		this.g 			 = ByteUtils.getUByte(g, 		 0);
		this.b 			 = ByteUtils.getUByte(b, 		 0);
		this.mode 		 = ByteUtils.getUByte(mode, 	 0);
		this.freq 		 = ByteUtils.getUByte(speed,  	 0);
		this.reserve 	 = ByteUtils.getUShort(reserv,   0);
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
			// Binding an offline row zeroes the shown state, so reset runs on every bind while the
			// device is offline.
			reset();
		}
		ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		if(null==getPower()){
			setPower(new Power[0]);
		}
		ivpower.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null!=listener){
					listener.onPowerClicked(v, pos);
				}
			}
		});
		if(null==power || power.length<1){
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
		if(null!=power && power.length==1){	// for one-way board
			if(power[0].isOn() && isOnline()){
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}
	
	@Override
	public void updateByWayNo(int way){
		Power[] p01 = new Power[]{new Power(), new Power()};
		if(null==getPower() || getPower().length<2) return;
		for(int i=0;i<2;i++){
			if(i==way){
				if(getPower()[i].isOn()){
					p01[i].setWay(i);
					p01[i].setOn(false);
				} else {
					p01[i].setWay(i);
					p01[i].setOn(true);
				}
			} else {
				p01[i].setWay(i);
				p01[i].setOn(false);
			}
		}
		setPower(p01);
	}
}
