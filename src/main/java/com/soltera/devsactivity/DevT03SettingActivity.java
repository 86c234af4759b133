/*
 * Shows one device's power ways as a toggle grid, with shortcuts to its scheduled tasks and to
 * remote matching. updateUI refreshes sceneList from the device's power array, and the grid
 * adapter reads that list, so a tapped position indexes the same entries. A tap sends that one way
 * with its on state flipped. The remote row is shown only for device type 3. Depending on the
 * number of ways, the remote shortcut either sends AppCmd60 directly or opens MatchRemoteActivity.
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
import android.widget.LinearLayout;

import com.soltera.activity.MatchRemoteActivity;
import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.adapters.GridViewPowersAdapter;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;
import com.soltera.protocol.app.AppCmd60;

import java.util.ArrayList;

public class DevT03SettingActivity extends DevTAllSettingActivity {
	
	private GridView gridView;
	/**
	 * This list is shared with the grid adapter. It is cleared and refilled in place, so the
	 * adapter keeps reading the same list object.
	 */
	private ArrayList<Power> sceneList = new ArrayList<Power> ();
	private GridViewPowersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	mContext = this;
    	layoutResId = R.layout.layout_dev_setting_type0to3;
    	super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setupViews() {
		gridView = (GridView) findViewById(R.id.gvDevSetting);
		// A transparent selector stops the grid from drawing its default highlight on a tapped
		// cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridViewPowersAdapter(this, sceneList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickLstnr);
		
		ImageView ivTime2Ctrl = (ImageView) findViewById(R.id.ivTime2Ctrl);
		ivTime2Ctrl.setOnClickListener(time2CtrlLstnr);
		ImageView ivRemote = (ImageView) findViewById(R.id.ivRemote);
		ivRemote.setOnClickListener(remoteLstnr);
		LinearLayout llRemote = (LinearLayout) findViewById(R.id.llRemote);
		// The device type is read only here, during setup. updateUI never changes the remote row's
		// visibility afterwards.
		Devices temp = SynListDevs.getDevCloneById(devid);
		if (temp.getType() != 3) { // 遥控器匹配
			llRemote.setVisibility(View.GONE);
		}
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
			// Otherwise a toast reports the state as unavailable.
			if (temp.getPower() != null && temp.getPower().length >= 1 && temp.getPower()[0].getWay() != -1) {
				Power tempPower = new Power();
				tempPower.setWay(sceneList.get(position).getWay());
				if (sceneList.get(position).isOn()) {
					tempPower.setOn(false);
				}
				else {
					tempPower.setOn(true);
				}
				// The power array is replaced with only the tapped way, so the command changes
				// that one way. For example, tapping an off way 1 sends one entry: way 1, on.
				temp.setPower(new Power[1]);
				temp.getPower()[0] = tempPower;
				sendCtrlCmd(temp);
			}
			else {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
			}
		}
	}
	
	protected View.OnClickListener time2CtrlLstnr = new View.OnClickListener() {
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
	
	protected View.OnClickListener remoteLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Devices temp = SynListDevs.getDevCloneById(devid);
			// With no power entries, the tap is ignored: nothing is sent and no screen is opened.
			if (temp.getPower() == null ||  temp.getPower().length < 1) {
				return;
			}
			int ways = temp.getPower().length;
			AppCmd60 cmd60 = new AppCmd60();
			// With exactly one way, AppCmd60 is sent for devid with the argument 128 and no
			// further screen opens. With two or more ways, MatchRemoteActivity opens with devid
			// passed as devId.
			if (ways == 1) { // 直接发送
				cmd60.send(devid, 128);
			}
			else {
				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("devId", devid);
				it.putExtras(mBundle);
				it.setClass(mContext, MatchRemoteActivity.class);
				startActivity(it);
			}
		}
	};
	
	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		Devices temp = SynListDevs.getDevCloneById(devid);
		boolean av = validDevObject(mContext, temp) != -1;
		if (av) {
			sceneList.clear();
			// More than one way gives two columns, and otherwise one column. For example, 4 ways
			// fill two rows of two cells each.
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
