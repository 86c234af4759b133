/*
 * Shows one device's power ways as a grid of toggles and offers a shortcut to its scheduled tasks.
 * updateUI rebuilds sceneList from the device's power array, and the grid adapter reads that same
 * list, so a tapped position indexes the matching way. A tap sends a control command for that
 * single way with its on state flipped. The schedule icon opens ScheduleTaskListActivity with
 * devid passed as devId.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.adapters.GridViewPowers01Adapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;

import java.util.ArrayList;

public class DevT01SettingActivity extends DevTAllSettingActivity {

	private GridView gridView;
	/**
	 * This list is shared with the grid adapter. It is cleared and refilled in place, so the
	 * adapter keeps reading the same list object.
	 */
	private ArrayList<Power> sceneList = new ArrayList<Power> ();
	private GridViewPowers01Adapter adapter;
	private ImageView ivTimer2Ctrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	mContext = this;
    	layoutResId = R.layout.layout_dev_setting_type01;
    	super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		gridView = (GridView) findViewById(R.id.gvDevSetting);
		// A transparent selector stops the grid from drawing its default highlight on a tapped
		// cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridViewPowers01Adapter(this, sceneList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickLstnr);
		ivTimer2Ctrl = (ImageView) findViewById(R.id.ivTime2Ctrl);
		ivTimer2Ctrl.setOnClickListener(ivTime2CtrlLstnr);
		super.setupViews();
	}
	
	protected AdapterView.OnItemClickListener itemClickLstnr = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			doSomethingWithOnClick(position);
		}
	};
	
	private void doSomethingWithOnClick(int position) {
		Devices temp = SynListDevs.getDevCloneById(devid);
		// If validDevObject returns -1 for the device, the tap does nothing.
		boolean av = validDevObject(mContext, temp) != -1;
		if (av) {
			// Sending requires at least one power entry, and the first entry's way must not be -1.
			// Otherwise the state counts as unavailable and a toast is shown.
			if (temp.getPower() != null && temp.getPower().length >= 1 && temp.getPower()[0].getWay() != -1) {
				Power tempPower = new Power();
				tempPower.setWay(sceneList.get(position).getWay());
				if (sceneList.get(position).isOn()) {
					tempPower.setOn(false);
				}
				else {
					tempPower.setOn(true);
				}
				// The device's power array is replaced with a single entry, so the command carries
				// only the tapped way. For example, tapping way 2 while it is on sends one entry:
				// way 2, off.
				temp.setPower(new Power[1]);
				temp.getPower()[0] = tempPower;
				sendCtrlCmd(temp);
			}
			else {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
			}
		}
	}
	
	protected View.OnClickListener ivTime2CtrlLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};
	
	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		Devices temp = SynListDevs.getDevCloneById(devid);
		boolean av = validDevObject(mContext, temp) != -1;
		if (av) {
			sceneList.clear();
			// More than one way gives two columns, and otherwise one column. For example, 3 ways
			// fill a two-column grid as 2 + 1 cells.
			if (temp.getPower() != null && temp.getPower().length > 1) {
				gridView.setNumColumns(2);
			}
			else {
				gridView.setNumColumns(1);
			}
			if (temp.getPower() != null && temp.getPower().length > 0) {
				for (int i = 0; i < temp.getPower().length; i++) {
					sceneList.add(temp.getPower()[i]);
				}
			}
			else {
				// placeholder entry with way -1 marks the device state as unavailable
				Power scene = new Power();
				scene.setWay(-1);
				sceneList.add(scene);
			}
			adapter.notifyDataSetChanged();
		}
	}


}
