package com.soltera.devschedule;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType11;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

/**
 * Builds the schedule editor for a cooker held in a DevType11, with three exclusive choices:
 * cooking, keep warm and off. The radio listeners store the choice in a shared one-element
 * tri-state where 1 is cooking, -1 is keep warm and 0 is off. Saving copies that state onto a
 * clone of the device as two flags, then sends AppCmd18 for a new schedule or AppCmd20 for an
 * existing one.
 */
public class Dev11ScheduleActivity extends DevScheduleActivity {
	private String TAG = "Dev11ScheduleActivity";
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		final ScheduleTask schedInfo = task.getSchedinfo();
		final DevType11 type11 = (DevType11)task.getCtrlinfo();
		final int[] powerStatus = new int[1];
	    
	    parentLayout.removeViews(0, parentLayout.getChildCount());
	    View layout = this.getLayoutInflater().inflate(R.layout.layout_schedule_include_dev11, null);
	    LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
	    parentLayout.addView(childLayout);
	    
	    RadioButton rbCooking = (RadioButton)layout.findViewById(R.id.rbCooking);
	    RadioButton rbOff = (RadioButton)layout.findViewById(R.id.rbOff);
	    RadioButton rbKeepWarm = (RadioButton)layout.findViewById(R.id.rbKeepWarm);
	    
	    rbCooking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					powerStatus[0] = 1;
				}
			}
		});
	    
	    rbKeepWarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					powerStatus[0] = -1;
				}
			}
		});
	    
	    rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					powerStatus[0] = 0;
				}
			}
		});
	    
	    // A new schedule starts as off; for an existing one, cooking takes precedence over keep
	    // warm when both flags are set.
	    if (schedInfo.getId().length() < 1) {
			powerStatus[0] = 0;
		} else {
			if (type11.isCooking()) {
				powerStatus[0] = 1;
			} else if (type11.isKeepwarm()){
				powerStatus[0] = -1;
			} else {
				powerStatus[0] = 0;
			}
		}
	    
	    // The listeners are already attached, so checking a button here stores the same value
	    // again.
	    switch (powerStatus[0]) {
		case -1:rbKeepWarm.setChecked(true);break;
		case 0:rbOff.setChecked(true);break;
		case 1:rbCooking.setChecked(true);break;
		}
	    
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ScheduleTask newTask = new ScheduleTask();
				String oId = schedTask.getSchedinfo().getId();
				if (oId.length() > 0) {newTask.setId(oId);}//如果原始命令为编辑模式
				newTask.setHour(curHours);
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				int daysCount = 0;
				for (int i=0; i<initDaysStatus.length; i++) {
					if (initDaysStatus[i]) {
						newTask.getDay()[i] = true;
						daysCount++;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				tzLocaltoUTC(newTask);
				// A clone is edited so the task's own DevType11 keeps its flags; for example,
				// state -1 sets cooking false and keep warm true.
				DevType11 newD = (DevType11)type11.clone();
				switch (powerStatus[0]) {
				case -1:newD.setCooking(false);newD.setKeepwarm(true);break;
				case 0:newD.setCooking(false);newD.setKeepwarm(false);break;
				case 1:newD.setCooking(true);newD.setKeepwarm(false);break;
				}
				// The reachability check runs after the command is built; if the server cannot be
				// reached, a toast is shown and the screen stays open.
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				
				if(schedInfo.getId().length() < 1) {
					new AppCmd18().send(newTask, newD);
				} else {
					new AppCmd20().send(newTask, newD);
				}
				finish();
			}
		});
	}

}
