package com.soltera.devschedule;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Screen for device types 00 to 03: one row per way, with a checkbox that chooses whether the way
 * is controlled and an on/off pair. Dev01, Dev02 and Dev03 reuse it unchanged.
 */
public class Dev00ScheduleActivity extends DevScheduleActivity {
	private String TAG = "Dev00ScheduleActivity";
	@Override
	protected void makeDevView4Type(ScrollView parentLayout,
			ItemScheduleTask item) {
		final ScheduleTask schedInfo = item.getSchedinfo();
		final Devices devInfo = item.getCtrlinfo();
		
		Devices dev=null;
		// Way count and power come from the live device list, not from the stored task, so the
		// rows match the device as it is now.
		dev = SynListDevs.getDevCloneById(devInfo.getId());
		/*
		 * devInfo has normally "waynum" which means max "way no" can be controlled locally. However, dev
		 * may no longer has this "way". error block will be shown in this case.
		 */
		if (dev==null||(dev.getPower()==null||dev.getPower().length<1)) {
			Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
			finish();
			return;
		}
		if (devInfo.getWays()>dev.getWays()) {//devInfo maybe not real at all
			Utils.showTips(this, R.string.schedule_update_tips_wrong_info);
			finish();
			return;
		}
		final ArrayList<CheckBox> checkBoxDevList = new ArrayList<CheckBox>();//one checkbox per way
		
		// One row per way, column 0 is On and column 1 is Off. For example, a 3-way device gives a
		// 3x2 array, and rbArray[2][1] is the Off button of the third way.
		int[] dims = {dev.getWays(), 2};//define RadioButton array [x][y], y=0 on, y=1 off
		final RadioButton rbArray[][] = (RadioButton[][])Array.newInstance(RadioButton.class,dims);

		// Clears earlier content so a repeated call does not stack a second set of rows.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View dev0View = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0to3, null);
        final LinearLayout childLayout =  (LinearLayout)dev0View.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
        parentLayout.addView(childLayout);

		for (int rGroupId=0;rGroupId<dev.getWays();rGroupId++) {//way no starts from 0 to waynum-1
			RelativeLayout rLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_schedule_ways_list, null);

			// This relies on the row layout's child order: 0 is the label, 1 is the radio group,
			// and the last child is the checkbox.
			TextView textView = (TextView) rLayout.getChildAt(0);
			final RadioGroup rGroup = (RadioGroup) rLayout.getChildAt(1);
			
			final RadioButton rButtonOn = (RadioButton) rGroup.getChildAt(0);
			final RadioButton rButtonOff = (RadioButton) rGroup.getChildAt(1);
			
			rbArray[rGroupId][0] = rButtonOn;
			rbArray[rGroupId][1] = rButtonOff;
			
			// Labels are 1-based while way numbers are 0-based, so way 0 shows as 1.
			textView.setText(getString(R.string.schedule_update_tv_wayno)+Integer.toString(rGroupId+1));
			CheckBox cb = (CheckBox) rLayout.getChildAt(rLayout.getChildCount() - 1);//last view is checkbox

			// Registered before the setChecked calls below, so checking a box while loading also
			// shows its radio group.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					//interface effect, show which controls power
					if (isChecked)
						rGroup.setVisibility(View.VISIBLE);
					else
						rGroup.setVisibility(View.GONE);
				}
			});
			childLayout.addView(rLayout);
			checkBoxDevList.add(cb);
			
			// A non-empty id means an existing task is being edited. A new task starts with every
			// way checked.
			if (schedInfo.getId().length()>=1) {
				//judge whether to show this ways and select radio button according to Power
				int i=0;
				//way no in power sequence and controlled way may not be equal that some ways are just no controlled
				boolean isFound=false;
				// Power entries need not follow way order and may skip ways. After the break, i
				// points at the matching entry, which is read below.
				for (i=0;i<devInfo.getPower().length;i++) {
					if (devInfo.getPower()[i].getWay()==rGroupId) {
						isFound = true;
						break;
					}
				}
				
				if (isFound) {//show this ways
					cb.setChecked(true);
					if (devInfo.getPower()[i].isOn()) {
						rbArray[rGroupId][0].setChecked(true);
					} else {
						rbArray[rGroupId][1].setChecked(true);
					}
				} else {
					cb.setChecked(false);//do nothing for this way
				}
			} else {
				cb.setChecked(true);
			}
			
		}
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				int daysCount=0;
				int waysCount =0;
				final ScheduleTask newTask = new ScheduleTask();
				
				String oId = schedTask.getSchedinfo().getId();
				// An empty id is not carried over to the new task.
				if (oId.length()>=1) newTask.setId(oId);
				
				newTask.setHour(curHours);//local time
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				for(int i=0;i<initDaysStatus.length;i++) {
					if (initDaysStatus[i]) {
						newTask.getDay()[i] = true;
						daysCount++;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				// Called only after hour, minute and days are filled in on newTask.
				tzLocaltoUTC(newTask);
				
				// The first pass counts the checked ways so the power array is sized exactly.
				for (int i=0;i<checkBoxDevList.size();i++) {
					if (checkBoxDevList.get(i).isChecked()) {
						waysCount++;
					}
				}
				
				if (waysCount>=1) {
					final Devices newD = devInfo.clone();
					Power[] power=new Power[waysCount];
					
					// For example, with ways 0 and 2 checked, power[0] gets way 0 and power[1]
					// gets way 2.
					waysCount = 0;//init as count var, used to assist seting array value
					for (int i=0;i<checkBoxDevList.size();i++) {
						if (checkBoxDevList.get(i).isChecked()) {
							Power p = new Power();
							p.setWay(i);
							// If neither button is checked, the way is sent as off.
							if (rbArray[i][0].isChecked()) {
								p.setOn(true);
							} else {
								p.setOn(false);
							}
							power[waysCount++] = p;
						}
					}
					
					newD.setPower(power);
					
					// Checked after the payload is built. On failure the screen stays open so the
					// user can retry.
					if (!Params.netServices.isServerReachable()) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
						return;
					}
					
					// Same split as when the rows were filled: an empty id sends AppCmd18,
					// otherwise AppCmd20.
					if (schedInfo.getId().length()<1) {
						new AppCmd18().send(newTask, newD);
					} else {
						new AppCmd20().send(newTask, newD);
					}
					finish();
				} else {
					Utils.showTips(mContext, R.string.schedule_update_tips_choose_way);
				}
				
			}
		});
		
		// Only a toast; the screen that was built stays open.
		if (devInfo.getPower()==null||devInfo.getPower().length<1) {
			Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
		}
	}
}
