/*
 * Lets the user switch a device's first power entry on or off, flip its second entry with the lock
 * icon, and open the device's schedule list. Two inflated panels, one for each power state, sit
 * stacked in rlPannel, and only one is visible at a time. Each control listener looks up the
 * device by devid, checks it, changes one power entry and passes the object to sendCtrlCmd. The
 * panels and lock icon change only when updateUI later reads the device back.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;

public class DevT07SettingActivity extends DevTAllSettingActivity {
	
	/**
	 * Holds both inflated panels; their visibility, not their order, decides which power state the
	 * user sees.
	 */
	private RelativeLayout rlPannel;
	private LinearLayout rlPowerOff, rlPowerOn;
	private ImageView ivDevT7MoreLock, ivDevT7MoreTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// Both fields are set before super.onCreate so the base class sees them when it runs.
		layoutResId = R.layout.layout_dev_setting_type07;
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		
		rlPannel = (RelativeLayout) findViewById(R.id.rlPannel);
		rlPowerOff = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_grid_power_unit_off, null);
		rlPowerOn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_grid_power_unit_on, null);
		ivDevT7MoreLock = (ImageView) findViewById(R.id.ivDevT7MoreLock);
		ivDevT7MoreTimer = (ImageView) findViewById(R.id.ivDevT7MoreTimer);
		
		rlPannel.addView(rlPowerOff);
		rlPannel.addView(rlPowerOn);
		
		// Shows the off panel until updateUI reads the real state.
		rlPowerOn.setVisibility(View.GONE);
		rlPowerOff.setVisibility(View.VISIBLE);
		
		rlPowerOff.setOnClickListener(rlPowerOffLstnr);
		rlPowerOn.setOnClickListener(rlPowerOnLstnr);
		ivDevT7MoreLock.setOnClickListener(ivLockLstnr);
		ivDevT7MoreTimer.setOnClickListener(ivTimerLstnr);
		
		super.setupViews();
		
	}
	
	/**
	 * Tapping the off panel, shown while power[0] is off, asks for power on.
	 */
	protected View.OnClickListener rlPowerOffLstnr=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Devices dev = SynListDevs.getDevCloneById(devid);
			
			if (validDevObject(mContext, dev)==-1) {

				return;
			}
			
			
			// Index 0 is power and index 1 is the lock state, so fewer than two entries shows the
			// unavailable toast instead of indexing out of range.
			if (dev.getPower() ==null || dev.getPower().length < 2) {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}		
			
			// Only the fetched object changes here; the visible panel switches when updateUI runs.
			dev.getPower()[0].setOn(true);
			
			sendCtrlCmd(dev);
		}
	};	
	/**
	 * Mirror of the off-panel listener: tapping the on panel asks for power off.
	 */
	protected View.OnClickListener rlPowerOnLstnr=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Devices dev = SynListDevs.getDevCloneById(devid);
			
			if (validDevObject(mContext, dev)==-1) {

				return;
			}
			
			if (dev.getPower() ==null || dev.getPower().length < 2) {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}		
			
			dev.getPower()[0].setOn(false);
			sendCtrlCmd(dev);
		}
	};
	protected View.OnClickListener ivLockLstnr=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Devices dev = SynListDevs.getDevCloneById(devid);

			if (validDevObject(mContext, dev)==-1) {

				return;
			}
			
			if (dev.getPower() ==null || dev.getPower().length < 2) {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				return;
			}
			
			// toggle the lock state
			if(dev.getPower()[1].isOn()){
				dev.getPower()[1].setOn(false);
			}else{
				dev.getPower()[1].setOn(true);
			}
			
			sendCtrlCmd(dev);
		}
	};
	
	
	/**
	 * Passes devid under the key "devId" to ScheduleTaskListActivity, with no device check first.
	 */
	protected View.OnClickListener ivTimerLstnr=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent it=new Intent();
			Bundle mBundle=new Bundle();
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};
	
	
	
	/**
	 * Runs the base update first, then returns silently, without a toast, when the device is
	 * invalid or has fewer than two power entries.
	 */
	@Override
	protected void updateUI(Object to) {
		super.updateUI(to);
		
		Devices dev = SynListDevs.getDevCloneById(devid);

		if (validDevObject(mContext, dev)==-1) {

			return;
		}
		
		if (dev.getPower() ==null || dev.getPower().length < 2) {
			return;
		}
		
		if(dev.getPower()[0].isOn()){

			rlPowerOn.setVisibility(View.VISIBLE);
			rlPowerOff.setVisibility(View.GONE);
		}else{

			rlPowerOn.setVisibility(View.GONE);
			rlPowerOff.setVisibility(View.VISIBLE);
		}
		
		// power[1] on shows the unlocked icon and off shows the locked one.
		if(dev.getPower()[1].isOn()){
			ivDevT7MoreLock.setImageResource(R.drawable.ic_blue_unlocked);
		}else{
			ivDevT7MoreLock.setImageResource(R.drawable.ic_blue_locked);
		}
		
		
	}
}
