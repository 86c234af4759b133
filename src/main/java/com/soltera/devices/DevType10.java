/*
 * Models device type 0x10 with a Power array, one entry per way, each holding a way number and an
 * on flag. composeRealAttr packs that array into two bytes, and decomposeRealAttr rebuilds the
 * array from such bytes. setupItemIcons draws a list row with a button group sized to the way
 * count (2 to 5) and passes button clicks to the listener as zero-based way indexes. updateByWayNo
 * then rebuilds the array so that only the chosen index is on.
 */
package com.soltera.devices;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.CallBackSet;
import com.soltera.devsactivity.DevShowInfoActivity;
import com.soltera.devsactivity.DevT10SettingActivity;
import com.soltera.devschedule.Dev10ScheduleActivity;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevType10 extends Devices{

	public static final byte devType = 0x10;
	
	private static final long serialVersionUID = 1L;
	
	public DevType10()
	{
		type = devType;
		typeDes = App.mContext.getString(R.string.devices_type_str_t10);
		iconID = R.drawable.device_24g_curtain;
		ctrlClass = DevT10SettingActivity.class;
		infoClass = DevShowInfoActivity.class;
		scheClass = Dev10ScheduleActivity.class;
	}
	
	/**
	 * Always false for any way, so per-way state must be read from the power array instead.
	 */
	@Override
	public boolean getPowerByWay(int way) {
		return false;
	}
	
	/**
	 * Marks the device offline and switches every way off, keeping the array and its way numbers.
	 */
	@Override
	public void reset()
	{
		online = false;
		if(null != power)
		{
			for(int i=0; i<power.length; i++)
			{
				power[i].setOn(false);
			}
		}
	}
	
	@Override
	public Devices clone() {
		DevType10 dt = new DevType10();
		cloneBasicInfo(this, dt);
		dt.setPower(power.clone());
		// The array is replaced by fresh Power objects built from each way number and on flag, so
		// the copy shares none with this device; power must be non-null here or length throws.
		dt.power = new Power[power.length];
		for(int i=0; i<power.length; i++)
		{
			Power p = new Power();
			p.setWay(power[i].getWay());
			p.setOn(power[i].isOn());
			dt.power[i] = p;
		}
		return dt;
	}
	
	@Override
	public String toStatusString() {
		return "";
	}

	/**
	 * Builds two bytes: the first has the bit for each present way number set, the second the bit
	 * for each way that is on. For example, ways 0 and 2 with only way 2 on give a first byte with
	 * bits 0 and 2 and a second byte with bit 2.
	 */
	@Override
	public byte[] composeRealAttr() {
		byte[] ways = new byte[1];
		byte[] status = new byte[1];
		for(int i=0; i<power.length; i++)
		{
			DevType10.enBitInByte(power[i].getWay(), ways);
			if(power[i].isOn())
			{
				enBitInByte(power[i].getWay(), status);
			}
			else
			{
				disBitInByte(power[i].getWay(), status);
			}
		}
		ArrayList<byte[]> l = new ArrayList<byte[]>();
		l.add(ways);
		l.add(status);
		return ByteUtils.toArray(l);
	}

	@Override
	public Devices decomposeRealAttr(byte[] devInfo) {
		byte[] ways = new byte[1];
		byte[] status = new byte[1];
		
		// Input shorter than two bytes leaves both bytes zero, so no bits are set and the array
		// comes out empty.
		if(devInfo.length >= 2)
		{
			ByteUtils.copyArray(devInfo, 0, ways, 0, 1);
			ByteUtils.copyArray(devInfo, 1, status, 0, 1);
		}
		
		power = new Power[countBitsInByte(ways[0])];
		int pos = 0;
		// Bits are scanned from 0 to 7, so entries land in ascending way order, one slot per
		// present bit. For example, bits 1 and 3 present with bit 3 on give way 1 off, then way 3
		// on.
		for(int i=0; i<8; i++)
		{
			if(getBitInByte(i, ways) == 1)
			{
				Power p = new Power();
				p.setWay(i);
				if(getBitInByte(i, status) == 1)
				{
					p.setOn(true);
				}
				else
				{
					p.setOn(false);
				}
				power[pos] = p;
				pos++;
			}
		}
		return this;
	}

	@Override
	public void setupItemIcons(View v, final CallBackSet.OnWidgetItemClicked listener, final int pos, final CallBackSet.OnViewVisibility listAdapter)
	{
		final ImageView online = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_online);
		// Button groups exist only for 2 to 5 ways, so any other count, or no array, is shown as
		// offline.
		if(null == power || power.length < 2 || power.length > 5)
		{
			setOnline(false);
		}
		if(isOnline()){
			online.setImageResource(R.drawable.ic_blue_connection);
		}else{
			online.setImageResource(R.drawable.ic_blue_disconnection);
			// An offline row also switches every way off, so the buttons below are drawn in the
			// off state.
			reset();
		}
		
		final ImageView ivpower = (ImageView)v.findViewById(R.id.list_item_entry_dev_24g_power);
		final LinearLayout rlMulPower = (LinearLayout)v.findViewById(R.id.rlMulPower);
		final LinearLayout ll2btns = (LinearLayout)v.findViewById(R.id.ll2btns);
		final LinearLayout ll3btns = (LinearLayout)v.findViewById(R.id.ll3btns);
		final LinearLayout ll4btns = (LinearLayout)v.findViewById(R.id.ll4btns);
		final LinearLayout ll5btns = (LinearLayout)v.findViewById(R.id.ll5btns);
		// Fourteen containers cover the 2-, 3-, 4- and 5-button groups. Each tag holds the group
		// size in the tens digit and the button number in the units, so 43 is the third button of
		// the four-way group.
		final RelativeLayout rlArray[] = new RelativeLayout[14];

		rlArray[0] = (RelativeLayout)v.findViewById(R.id.rlBtn21);
		rlArray[0].setTag(21);
		rlArray[1] = (RelativeLayout)v.findViewById(R.id.rlBtn22);
		rlArray[1].setTag(22);
		
		rlArray[2] = (RelativeLayout)v.findViewById(R.id.rlBtn31);
		rlArray[2].setTag(31);
		rlArray[3] = (RelativeLayout)v.findViewById(R.id.rlBtn32);
		rlArray[3].setTag(32);
		rlArray[4] = (RelativeLayout)v.findViewById(R.id.rlBtn33);
		rlArray[4].setTag(33);
		
		rlArray[5] = (RelativeLayout)v.findViewById(R.id.rlBtn41);
		rlArray[5].setTag(41);
		rlArray[6] = (RelativeLayout)v.findViewById(R.id.rlBtn42);
		rlArray[6].setTag(42);
		rlArray[7] = (RelativeLayout)v.findViewById(R.id.rlBtn43);
		rlArray[7].setTag(43);
		rlArray[8] = (RelativeLayout)v.findViewById(R.id.rlBtn44);
		rlArray[8].setTag(44);
		
		rlArray[9] = (RelativeLayout)v.findViewById(R.id.rlBtn51);
		rlArray[9].setTag(51);
		rlArray[10] = (RelativeLayout)v.findViewById(R.id.rlBtn52);
		rlArray[10].setTag(52);
		rlArray[11] = (RelativeLayout)v.findViewById(R.id.rlBtn53);
		rlArray[11].setTag(53);
		rlArray[12] = (RelativeLayout)v.findViewById(R.id.rlBtn54);
		rlArray[12].setTag(54);
		rlArray[13] = (RelativeLayout)v.findViewById(R.id.rlBtn55);
		rlArray[13].setTag(55);
		
		final ImageView ivArray[] = new ImageView[5];
		final TextView tvArray[] = new TextView[5];
		
		// A missing array has already forced the device offline above, so this shows the off icon
		// for fewer than two ways or for any offline row.
		if((null != power && power.length < 2) || !isOnline())
		{
			ivpower.setImageResource(R.drawable.ic_blue_power_more_off);
		}
		else
		{
			ivpower.setImageResource(R.drawable.ic_blue_power_more_on);
		}
		
		if(null != power)
		{
			// Only the group matching the way count is shown, and its icons and labels fill the
			// first power.length slots of ivArray and tvArray. Other counts hide every group.
			switch(power.length){
			case 2:
				ll2btns.setVisibility(View.VISIBLE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.GONE);
		
				ivArray[0] = (ImageView)v.findViewById(R.id.ivBtn21);
				ivArray[1] = (ImageView)v.findViewById(R.id.ivBtn22);
				tvArray[0] = (TextView)v.findViewById(R.id.tvBtn21);
				tvArray[1] = (TextView)v.findViewById(R.id.tvBtn22);
				break;
			case 3:
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.VISIBLE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.GONE);
		
				ivArray[0] = (ImageView)v.findViewById(R.id.ivBtn31);
				ivArray[1] = (ImageView)v.findViewById(R.id.ivBtn32);
				ivArray[2] = (ImageView)v.findViewById(R.id.ivBtn33);
				tvArray[0] = (TextView)v.findViewById(R.id.tvBtn31);
				tvArray[1] = (TextView)v.findViewById(R.id.tvBtn32);
				tvArray[2] = (TextView)v.findViewById(R.id.tvBtn33);
				break;
			case 4:
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.VISIBLE);
				ll5btns.setVisibility(View.GONE);
		
				ivArray[0] = (ImageView)v.findViewById(R.id.ivBtn41);
				ivArray[1] = (ImageView)v.findViewById(R.id.ivBtn42);
				ivArray[2] = (ImageView)v.findViewById(R.id.ivBtn43);
				ivArray[3] = (ImageView)v.findViewById(R.id.ivBtn44);
				tvArray[0] = (TextView)v.findViewById(R.id.tvBtn41);
				tvArray[1] = (TextView)v.findViewById(R.id.tvBtn42);
				tvArray[2] = (TextView)v.findViewById(R.id.tvBtn43);
				tvArray[3] = (TextView)v.findViewById(R.id.tvBtn44);
				break;
			case 5:
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.VISIBLE);
		
				ivArray[0] = (ImageView)v.findViewById(R.id.ivBtn51);
				ivArray[1] = (ImageView)v.findViewById(R.id.ivBtn52);
				ivArray[2] = (ImageView)v.findViewById(R.id.ivBtn53);
				ivArray[3] = (ImageView)v.findViewById(R.id.ivBtn54);
				ivArray[4] = (ImageView)v.findViewById(R.id.ivBtn55);
				tvArray[0] = (TextView)v.findViewById(R.id.tvBtn51);
				tvArray[1] = (TextView)v.findViewById(R.id.tvBtn52);
				tvArray[2] = (TextView)v.findViewById(R.id.tvBtn53);
				tvArray[3] = (TextView)v.findViewById(R.id.tvBtn54);
				tvArray[4] = (TextView)v.findViewById(R.id.tvBtn55);
				break;
			default:
				ll2btns.setVisibility(View.GONE);
				ll3btns.setVisibility(View.GONE);
				ll4btns.setVisibility(View.GONE);
				ll5btns.setVisibility(View.GONE);
				break;
			}
			// Colours are applied only for 2 to 5 ways, the cases where the switch filled exactly
			// power.length slots.
			if(power.length > 1 && power.length < 6)
			{
				for(int i=0; i<power.length; i++)
				{
					Power pw = power[i];
					if(pw.isOn())
					{
						ivArray[i].setImageResource(R.drawable.btn_t10_win_passed);
						tvArray[i].setTextColor(0xff007aff);
					}
					else
					{
						ivArray[i].setImageResource(R.drawable.btn_t10_win);
						tvArray[i].setTextColor(0xff272727);
					}
				}
			}
		}
		
		ivpower.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// With an unsupported way count the panel is always hidden. Otherwise each click
				// toggles it, reports the new visibility under this device's id, and scrolls the
				// list to this row when it opens.
				if(null == power || power.length < 2 || power.length >= 6)
				{
					rlMulPower.setVisibility(View.GONE);
					listAdapter.onMulPowerVisibility(id, View.GONE);
				}
				else
				{
					if(rlMulPower.getVisibility() == View.GONE)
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
			}
		});
		
		View.OnClickListener ivBtnsLtnr = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int keyval = (Integer)v.getTag();
				// The units digit minus one gives a zero-based index, e.g. tag 43 gives 2, which
				// is the index form that updateByWayNo expects.
				int keyNo = keyval%10 - 1;
				if(null != listener)
				{
					listener.onMulPowerClicked(v, pos, keyNo);
				}
			}
		};
		
		// One listener serves all fourteen containers, including those in hidden groups, because
		// the tag tells them apart.
		for(int i=0; i<rlArray.length; i++)
		{
			rlArray[i].setOnClickListener(ivBtnsLtnr);
		}
	}
	
	/**
	 * Nothing to convert on this type; the byte form is handled by composeRealAttr and
	 * decomposeRealAttr.
	 */
	@Override
	public void convertAttrToData() {}
	
	/**
	 * Rebuilds the ways, keeping their way numbers, with only index `way` (0..n-1) on, so at most
	 * one way is on afterwards.
	 * An index outside that range leaves all ways off. With no array or fewer than two ways,
	 * nothing changes.
	 */
	@Override
	public void updateByWayNo(int way)
	{
		Power p = new Power();
		Power p10[];
		if(null != getPower())
		{
			int ways = getPower().length;
			if(ways >=2 )
			{
				p10 = new Power[ways];
				for(int i=0; i<ways; i++)
				{
					p = new Power();
					p.setWay(getPower()[i].getWay());
					// way is an array position, not a way number. With ways numbered 0, 2 and 5,
					// passing 1 turns on the entry for way 2.
					if(i == way)
					{
						p.setOn(true);
					}
					else
					{
						p.setOn(false);
					}
					p10[i] = p;
				}
				setPower(p10);
			}
		}
	}

	/**
	 * Left empty, like convertAttrToData.
	 */
	@Override
	public void convertDataToAttr() {
		
	}

	
	
}
