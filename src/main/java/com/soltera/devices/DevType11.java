/*
 * Models device type 0x11 with two flags, cooking and keepwarm, on top of the Devices4Bytes data.
 * composeRealAttr appends a mask byte and a power byte after the superclass bytes.
 * decomposeRealAttr reads those two bytes back at offsets 4 and 5. setupItemIcons binds way
 * buttons 0 (cooking) and 1 (keepwarm) to the listener, and updateByWayNo toggles one flag while
 * clearing the other, so a button press leaves at most one flag on.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT11SettingActivity;
import com.soltera.devschedule.Dev11ScheduleActivity;

import java.util.ArrayList;

public class DevType11 extends Devices4Bytes{

	public static final byte devType = 0x11;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by updateByWayNo, decomposeRealAttr, updateStatsByDev and the setters; cleared by reset.
	 */
	protected boolean keepwarm = false;
	protected boolean cooking = false;
	
	public DevType11()
	{
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t11);
		iconID = R.drawable.device_ricecooker;
		ctrlClass = DevT11SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev11ScheduleActivity.class;
	}

	public boolean isKeepwarm() {
		return keepwarm;
	}

	public void setKeepwarm(boolean keepwarm) {
		this.keepwarm = keepwarm;
	}

	public boolean isCooking() {
		return cooking;
	}

	public void setCooking(boolean cooking) {
		this.cooking = cooking;
	}

	@Override
	public void reset()
	{
		online = false;
		keepwarm = false;
		cooking = false;
	}
	
	/**
	 * dev must be a DevType11, or the cast throws ClassCastException.
	 */
	@Override
	public void updateStatsByDev(Devices dev) {
		super.updateStatsByDev(dev);
		DevType11 t11 = (DevType11)dev;
		keepwarm = t11.isKeepwarm();
		cooking = t11.isCooking();
	}

	@Override
	public Devices clone() {
		DevType11 dt = new DevType11();
		cloneBasicInfo(this, dt);
		dt.setKeepwarm(keepwarm);
		dt.setCooking(cooking);
		return dt;
	}
	
	@Override
	public boolean getPowerByWay(int way) {
		return false;
	}
	
	@Override
	public String toStatusString() {
		String result = "";
		App.mContext.getString(R.string.devices_cls_t_unit);
		String on = App.mContext.getString(R.string.devices_cls_t_on);
		String off = App.mContext.getString(R.string.devices_cls_t_off);
		
		String warm = App.mContext.getString(R.string.devices_t11_tv_keepwarm);
		String cook = App.mContext.getString(R.string.devices_t11_tv_cooking);
		
		if(!keepwarm && !cooking)
		{
			result = "[All:"+off+"] ";
		}
		else{
		    if(keepwarm)
			{
				result = "[ "+warm+": "+on+" ]";
			}
			// This check runs after the keep-warm one, so with both flags set only the cooking
			// entry is returned.
			if(cooking)
			{
				result = "[ "+cook+": "+on+" ]";
			}
		}
		return result;
	}
	
	@Override
	public byte[] composeRealAttr() {
		byte[] b_typefirm = super.composeRealAttr();
		
		byte[] b_mask = new byte[1];
		byte[] b_power = new byte[1];
		// Cooking takes precedence: only bit 0 is masked and set. Keepwarm alone masks and sets
		// bit 1. With neither, both bits are masked and both power bits are cleared, telling the
		// device both are off.
		if(cooking)
		{
			Devices.enBitInByte(0, b_mask);
			Devices.enBitInByte(0, b_power);
		}
		else if(keepwarm)
		{
			Devices.enBitInByte(1, b_mask);
			Devices.enBitInByte(1, b_power);
		}
		else
		{
			Devices.enBitInByte(0, b_mask);
			Devices.enBitInByte(1, b_mask);
			Devices.disBitInByte(0, b_power);
			Devices.disBitInByte(1, b_power);
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(b_typefirm);
		l.add(b_mask);
		l.add(b_power);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] typepower)
	{
		super.decomposeRealAttr(typepower);
		
		byte[] b_mask = new byte[1];
		byte[] b_power = new byte[1];
		// Input shorter than six bytes leaves both flags unchanged. Each flag becomes true only
		// when its bit is set in both the mask and the power byte.
		if(typepower.length >= 6)
		{
			ByteUtils.copyArray(typepower, 4, b_mask, 0, 1);
			ByteUtils.copyArray(typepower, 5, b_power, 0, 1);
			if(Devices.getBitInByte(0, b_mask) == 1 &&
			   Devices.getBitInByte(0, b_power) == 1)
			{
				cooking = true;
			}else{
				cooking = false;
			}
			if(Devices.getBitInByte(1, b_mask) == 1 &&
			   Devices.getBitInByte(1, b_power) == 1)
			{
				keepwarm = true;
			}else{
				keepwarm = false;
			}
		}
		return this;
	}
	
	@Override
	public void setupItemIcons(View v, CallBackSet.OnWidgetItemClicked listener1, final int pos, final CallBackSet.OnViewVisibility listAdapter)
	{
		final CallBackSet.OnWidgetItemClicked listener = listener1;
		
		ImageView online = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		if(isOnline()){
			online.setImageResource(R.drawable.ic_blue_connection);
		}else{
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// Going offline clears both flags, so both buttons and the power icon below are drawn
			// as off.
			reset();
		}
		
		final ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		final LinearLayout rlMulPower = (LinearLayout)v.findViewById(R.id.rlMulPower);
		ImageView power0 = (ImageView)v.findViewById(R.id.dev_unit_mul_power0);
		ImageView power1 = (ImageView)v.findViewById(R.id.dev_unit_mul_power1);
		
		ivpower.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int state = rlMulPower.getVisibility();
				if(state == View.GONE)
				{
					rlMulPower.setVisibility(View.VISIBLE);
					listAdapter.onMulPowerVisibility(id, View.VISIBLE);
					listener.scrollListView(pos);
				}
				else
				{
					rlMulPower.setVisibility(View.GONE);
					listAdapter.onMulPowerVisibility(id, View.GONE);
				}
			}
		});
		
		power0.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != listener)
				{
					// Index 0 stands for cooking and index 1 for keepwarm, the same numbering
					// updateByWayNo uses.
					listener.onMulPowerClicked(v, pos, 0);
				}
			}
		});
		
		power1.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(null != listener)
				{
					listener.onMulPowerClicked(v, pos, 1);
				}
			}
		});
		
		if(isCooking())
		{
			power0.setImageResource(R.drawable.ic_blue_power_on);
		}
		else
		{
			power0.setImageResource(R.drawable.ic_blue_power_off);
		}
		
		if(isKeepwarm())
		{
			power1.setImageResource(R.drawable.ic_blue_power_on);
		}
		else
		{
			power1.setImageResource(R.drawable.ic_blue_power_off);
		}
        
		// && binds tighter than ||, so the off icon shows when both flags are clear or when the
		// device is offline.
		if(!isCooking() && !isKeepwarm() || !isOnline())
		{
			ivpower.setImageResource(R.drawable.ic_blue_power_more_off);
		}
		else
		{
			ivpower.setImageResource(R.drawable.ic_blue_power_more_on);
		}
	}

	@Override
	public void updateByWayNo(int way) {
		// Any other value changes nothing. For example, with cooking on, way 1 turns keepwarm on
		// and cooking off.
		if(way == 0)
		{
			setCooking(isCooking()?false:true);
			setKeepwarm(false);
		}
		if(way == 1)
		{
			setKeepwarm(isKeepwarm()?false:true);
			setCooking(false);
		}
	}
}
