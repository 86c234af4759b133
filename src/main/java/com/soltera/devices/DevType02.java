/*
 * Models a device with up to eight switchable ways, kept in the power array as Power entries that
 * each hold a way number and an on flag. decomposeRealAttr rebuilds that array from a two-byte
 * block (way mask, then status mask), composeRealAttr packs it back in the same layout, and
 * toStatusString turns it into text. setupItemIcons binds the array to a list row and forwards
 * clicks to the supplied callbacks. It calls reset when the device is offline, so drawing a row
 * can clear the stored way states.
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
import com.soltera.devsactivity.DevT03SettingActivity;
import com.soltera.devschedule.Dev02ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

/* wall switch */
public class DevType02 extends Devices {
	private static final long serialVersionUID = 1L;
	public static final byte  devType = 2;
	/**
	 * Loop counter for the per-way listeners in setupItemIcons; it is a field, so each listener
	 * copies it at creation.
	 */
	private int wayNo;
	
	public DevType02() {
		type    = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t02);
		iconID  = R.drawable.device_wall_switch;
		ctrlClass  = DevT03SettingActivity.class; /* same control interface as device type 03 */
		infoClass  = DevShowInfoActivity.class;
		scheClass  = Dev02ScheduleActivity.class;
	}
	
	/**
	 * Returns false for any way, without reading the power array.
	 */
	@Override
	public boolean getPowerByWay(int way) {
		return false;
	}

	/**
	 * Turns every way off but keeps the array, so the way count and way numbers survive; a null
	 * array is skipped.
	 */
	@Override
	public void reset() {
		online = false;
		if(power!=null) {
			for(int i=0; i<power.length; i++) {
				power[i].setOn(false);
			}
		}
	}
	
	/**
	 * Gives the copy fresh Power objects, so toggling a way on the clone leaves this device
	 * untouched; power must be non-null here.
	 */
	@Override
	public Devices clone() {
		DevType02 dt = new DevType02(); 
		cloneBasicInfo(this, dt);
		dt.power = new Power[power.length];
		for(int i=0; i<power.length; i++) {
			Power p = new Power();
			p.setWay(power[i].getWay());
			p.setOn(power[i].isOn());
			dt.power[i] = p;
		}
		return dt;
	}
	
	/**
	 * Way 0 on and way 1 off give "[unit 1:on] [2:off] " with the localized strings: numbers are
	 * one-based, the unit label appears only on the first entry, and a trailing space remains.
	 */
	@Override
	public String toStatusString() {
		String result  = "";
		String unit    = App.mContext.getString(R.string.devices_cls_t_unit);
		String on      = App.mContext.getString(R.string.devices_cls_t_on);
		String off     = App.mContext.getString(R.string.devices_cls_t_off);
		for(int i=0; i<power.length; i++) {
			int wayNo = power[i].getWay() + 1;
			if(power[i].isOn()) {
				result = result + "[" + (i==0 ? (unit+" ")  : "") + wayNo + ":" + on + "] ";
			} else {
				result = result + "[" + (i==0 ? (unit+" ")  : "") + wayNo + ":" + off + "] ";
			}
		}
		return result;
	}	

	/**
	 * Both masks start at zero, so a way absent from power stays clear in both bytes; the way byte
	 * goes first and the status byte second, the order decomposeRealAttr reads.
	 */
	@Override
	public byte[] composeRealAttr() {
		byte[] ways   = new byte[1];
		byte[] status = new byte[1];
		for(int i=0; i<power.length; i++) {
			enBitInByte(power[i].getWay(), ways);
			if(power[i].isOn()) {
				enBitInByte (power[i].getWay(), status); // 1
			} else {
				disBitInByte(power[i].getWay(), status); // 0
			}				
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(ways);
		l.add(status);
		return ByteUtils.toArray(l);
	}
	
	/**
	 * device type 02 attributes: way_set | way_status
	 * @param devInfo
	 */
	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		// Input shorter than two bytes leaves both masks zero, which gives an empty array. A way
		// byte marking ways 0 and 2, with a status byte marking only way 2, yields [way 0 off, way
		// 2 on]. Sizing the array by the set-bit count keeps idx inside it.
		byte[] ways   = new byte[1];
		byte[] status = new byte[1];
		if(devInfo.length>=2) {
			ByteUtils.copyArray(devInfo, 0, ways, 0, 1);
			ByteUtils.copyArray(devInfo, 1, status, 0, 1);
		}		
		power = new Power[countBitsInByte(ways[0])];
		int idx=0;
		for(int j=0; j<8; j++) {
			if(getBitInByte(j, ways)==1) { /* exist */							
				Power p = new Power();
				p.setWay(j);
				if(getBitInByte(j, status)==1) p.setOn(true);
				else p.setOn(false);
				power[idx] = p;
				idx++;
			}
		}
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
		// With no ways there is nothing to control, so the row is drawn offline, and the offline
		// branch then resets the ways.
		if(getPower()==null || getPower().length<1) {
			setOnline(false);
		}		
		if(isOnline()) {
			online.setImageResource(R.drawable.ic_blue_connection);
		} else {
			online.setImageResource(R.drawable.ic_blue_disconnection);			
			reset();
		}
		final ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		final LinearLayout rlMulPower = (LinearLayout)v.findViewById(R.id.rlMulPower);
		final LinearLayout llPower0 = (LinearLayout)v.findViewById(R.id.llPower0);
		final LinearLayout llPower1 = (LinearLayout)v.findViewById(R.id.llPower1);
		final LinearLayout llPower2 = (LinearLayout)v.findViewById(R.id.llPower2);
		final LinearLayout llPower3 = (LinearLayout)v.findViewById(R.id.llPower3);
		final LinearLayout llPower4 = (LinearLayout)v.findViewById(R.id.llPower4);
		final LinearLayout llPower5 = (LinearLayout)v.findViewById(R.id.llPower5);
		final LinearLayout llPower6 = (LinearLayout)v.findViewById(R.id.llPower6);
		final LinearLayout llPower7 = (LinearLayout)v.findViewById(R.id.llPower7);
		final ImageView power0 = (ImageView)v.findViewById(R.id.dev_unit_mul_power0);
		final ImageView power1 = (ImageView)v.findViewById(R.id.dev_unit_mul_power1);
		final ImageView power2 = (ImageView)v.findViewById(R.id.dev_unit_mul_power2);
		final ImageView power3 = (ImageView)v.findViewById(R.id.dev_unit_mul_power3);
		final ImageView power4 = (ImageView)v.findViewById(R.id.dev_unit_mul_power4);
		final ImageView power5 = (ImageView)v.findViewById(R.id.dev_unit_mul_power5);
		final ImageView power6 = (ImageView)v.findViewById(R.id.dev_unit_mul_power6);
		final ImageView power7 = (ImageView)v.findViewById(R.id.dev_unit_mul_power7);
		if(getPower()==null)
			setPower(new Power[0]);
		
		LinearLayout[] llArray = new LinearLayout[]{llPower0, llPower1, llPower2, llPower3,
				llPower4, llPower5, llPower6, llPower7};
		ImageView[] ivArray = new ImageView[]{power0, power1, power2, power3,
				power4, power5, power6, power7};
		// Shows the first power.length panel rows and hides the rest; the eight slots match the
		// eight ways that one mask byte can hold.
		if(power!=null && power.length>1) {
			/* show and hide power buttons */
			for(int i=0; i<8; i++) {
				if(i < power.length) {
					llArray[i].setVisibility(View.VISIBLE);
				} else {
					llArray[i].setVisibility(View.GONE);			
				}
			}
		}
		ivpower.setOnClickListener(
               new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// With several ways, the main button only opens or closes the per-way panel,
				// reports the visibility for this device id and scrolls to the row on open;
				// otherwise it asks the listener to toggle power.
				if(power!=null && power.length>1) {
					/* toggle the multi-way power panel */
					int state = rlMulPower.getVisibility();
					if(state==View.GONE) {
						rlMulPower.setVisibility(View.VISIBLE);
						listAdapter.onMulPowerVisibility(id, View.VISIBLE);
						listener.scrollListView(pos);
					} else {
						rlMulPower.setVisibility(View.GONE);
						listAdapter.onMulPowerVisibility(id, View.GONE);
					}
				} else {
					if(listener!=null) {						
						listener.onPowerClicked(v, pos);
					}
				}
			}
		});
		boolean isLeastOneOn = false;
		if(power!=null && power.length<1) {			
			ivpower.setImageResource(R.drawable.ic_blue_power_off);
		}
		if(power!=null && power.length>1) {
			/* has multiply-way switches */ 
			for(wayNo=0; wayNo<power.length; wayNo++) {
				ivArray[wayNo].setOnClickListener(new View.OnClickListener() {
					// Copies the value now, because reading wayNo at click time would give
					// power.length, the value left after the loop.
					int tmp = wayNo;
					@Override
					public void onClick(View v) {
						if(listener!=null) {
							listener.onMulPowerClicked(v, pos, tmp);
						}
					}
				});
				if(power[wayNo].isOn()) {
					isLeastOneOn = true;
					ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_on);
				} else {
					ivArray[wayNo].setImageResource(R.drawable.ic_blue_power_off);
				}
			}
			if(isLeastOneOn && isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_more_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_more_off);
			}
		}
		if(power!=null && power.length==1) {
			/* has only one switch */
			if(power[0].isOn() && isOnline()) {
				ivpower.setImageResource(R.drawable.ic_blue_power_on);
			} else {
				ivpower.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}

	/**
	 * Replaces power with one entry: the way number found at index way, with its on flag inverted.
	 * For example, [way 0 off, way 2 on] with way 1 gives [way 2 off]. An empty array is left as
	 * it is.
	 */
	@Override
	public void updateByWayNo(int way) {
		Power p = new Power();
		if(getPower().length>=1) {
			p.setWay(getPower()[way].getWay());
			if(getPower()[way].isOn()) {
				p.setOn(false);
			}else {
				p.setOn(true);
			}
			setPower(new Power[1]);
			getPower()[0]=p;
		}
	}
}
