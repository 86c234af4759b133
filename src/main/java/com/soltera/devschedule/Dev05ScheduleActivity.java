/*
 * Builds the schedule editor for a device whose target state is a byte array edited in a separate
 * picker screen. The inherited resArray field is filled from the device, passed to
 * DevT05StatusPicker on tap, and read again on save. Saving builds a ScheduleTask from the time,
 * repeat and day fields, converts it with tzLocaltoUTC, and writes resArray back into the device
 * object. The device then goes out with AppCmd18 for an empty schedule id or AppCmd20 otherwise.
 */
package com.soltera.devschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.soltera.activity.R;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev05ScheduleActivity extends DevScheduleActivity {
	private String TAG = "Dev05ScheduleActivity";
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout,
			ItemScheduleTask item) {
		final ScheduleTask schedInfo = item.getSchedinfo();
		final Devices type05 = item.getCtrlinfo();
		
		// Seeding resArray here gives the picker a starting state, and saving works even if the
		// picker is never opened.
		resArray = type05.composeRealAttr();//initialize resArray

		parentLayout.removeViews(0, parentLayout.getChildCount());//reset view. should not save status if set.
		View dev5View = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev05, null);
		final LinearLayout childLayout =  (LinearLayout)dev5View.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);//dev5 status picker

		final RelativeLayout rlStatusPicker = (RelativeLayout)dev5View.findViewById(R.id.rlStatusPicker);
		
		rlStatusPicker.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putByteArray("reqArray", resArray);
				it.putExtras(mBundle);
				it.setClass(mContext, DevT05StatusPicker.class);
				// 52505 is the request code under which the picker's result comes back to this
				// activity.
				startActivityForResult(it, 52505);
			}
		});
		
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final ScheduleTask newTask = new ScheduleTask();
				String oId = schedTask.getSchedinfo().getId();
				if (oId.length()>0) newTask.setId(oId);
				newTask.setHour(curHours);
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				for(int i=0;i<initDaysStatus.length;i++) {
					if (initDaysStatus[i]) {
						newTask.getDay()[i] = true;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				tzLocaltoUTC(newTask);

				// A null resArray blocks saving with a tip and leaves the screen open.
				if (resArray==null) {
					Utils.showTips(mContext, R.string.devices_t5_tips_not_set_stats);
				} else {
					Lol.i(TAG, "String from Stauts Picker:"+ByteUtils.printHexString(resArray));
					// The bytes go straight into type05 without a clone, before the reachability
					// check, so the item's device object changes even when nothing is sent.
					type05.decomposeRealAttr(resArray);
					
					if (!Params.netServices.isServerReachable()) {
						Utils.showToast(mContext, R.string.net_server_unreachable);
					} else {
						// Same rule as the other editors: an empty id sends AppCmd18, otherwise
						// AppCmd20.
						if (schedInfo.getId().length()<1) {
							new AppCmd18().send(newTask, type05);
						} else {
							new AppCmd20().send(newTask, type05);
						}
							
						finish();
					}
				}
			}
		});
	}
}
