/*
 * Builds the schedule editor for a device with one power switch and a brightness level, then saves
 * it as a schedule command. Power state and level live in one-element arrays that the On radio
 * button and the seek bar listeners write into. For a new schedule they start at on and level 7;
 * for an existing one they come from the stored device data. On save, a ScheduleTask is built from
 * the inherited time, repeat and day fields and converted with tzLocaltoUTC. A clone of the device
 * gets the chosen power and level and goes out with AppCmd18 or AppCmd20.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType04;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev04ScheduleActivity extends DevScheduleActivity {
	private String TAG = "Dev04ScheduleActivity";
	@Override
	protected void makeDevView4Type(ScrollView parentLayout,
			ItemScheduleTask item) {
		final ScheduleTask schedInfo = item.getSchedinfo();
		final DevType04 type04 = (DevType04) item.getCtrlinfo();
		// One-element arrays let the anonymous listeners change values that the save handler reads
		// later; a plain local would have to be final and could not change.
		final int[] light = {7};//array so the listeners can update it
		final boolean powerStatus[] = new boolean[1];
		
		parentLayout.removeViews(0, parentLayout.getChildCount());//reset view. should not save status if set.
		View dev4View = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev04, null);
		final LinearLayout childLayout =  (LinearLayout)dev4View.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);//dev4 on/off set

        final RadioButton rButtonOn = (RadioButton)dev4View.findViewById(R.id.radioButtonTime2CtrlAddOn);
        final RadioButton rButtonOff = (RadioButton)dev4View.findViewById(R.id.radioButtonTime2CtrlAddOff);
        final TextView textViewTime2CtrlAddLight = (TextView)dev4View.findViewById(R.id.textViewTime2CtrlAddLight);
        final SeekBar seekBarDevT04SettingLight = (SeekBar)dev4View.findViewById(R.id.seekBarDevT04SettingLight);
		
		// Only the On button is watched, so powerStatus follows its checked state and is false
		// whenever On is unchecked.
		rButtonOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//update on/off status with user click
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				powerStatus[0] = isChecked;
			}
		});
		seekBarDevT04SettingLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The clamp only applies to user drags, and it changes only the text and the
				// stored level: a drag to 0 shows and stores 1 while the bar itself stays at 0.
				if (fromUser) {
					if (progress<1) {
						progress = 1;//forbid 0 when set by user
					}
				}
				textViewTime2CtrlAddLight.setText(String.valueOf(progress));
				light[0] = progress;
			}
		});
		
		//power status default is on for a new task
		if (schedInfo.getId().length()<1) {
			// An empty id marks a new schedule, which starts switched on; the level keeps its
			// default of 7.
			powerStatus[0] = true;
		} else {
			// With no power entries the default false is kept, and the warning at the end of this
			// method is shown.
			if (type04.getPower()!=null&&type04.getPower().length>0) {
				powerStatus[0] = type04.getPower()[0].isOn();
			}
			light[0] = type04.getLight();
		}
		
		if (powerStatus[0]) {
			rButtonOn.setChecked(true);
			rButtonOff.setChecked(false);
		} else {
			rButtonOn.setChecked(false);
			rButtonOff.setChecked(true);
		}
		
		textViewTime2CtrlAddLight.setText(String.valueOf(light[0]));
		// If this changes the bar's value, the listener runs with fromUser false, so a stored
		// level of 0 is not raised to 1.
		seekBarDevT04SettingLight.setProgress(light[0]);

		buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int daysCount=0;
				final ScheduleTask newTask = new ScheduleTask();
				// The id is carried over only when it is non-empty, so a new schedule is sent
				// without one.
				String oId = schedTask.getSchedinfo().getId();
				if (oId.length()>0) newTask.setId(oId);
				newTask.setHour(curHours);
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
				tzLocaltoUTC(newTask);
				
				if (type04.getPower()==null||type04.getPower().length<1) {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
					return;
				}
				// The edits go to the value returned by clone(), not to type04 directly.
				DevType04 newD = (DevType04) type04.clone();
				newD.getPower()[0].setOn(powerStatus[0]);
				newD.setLight(light[0]);
				
				// When the server cannot be reached, nothing is sent and the screen stays open so
				// the user can retry.
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
				} else {
					// Empty id means a new schedule and goes out with AppCmd18; an existing id
					// such as "5" goes out with AppCmd20 as an update.
					if (schedInfo.getId().length()<1) {
						new AppCmd18().send(newTask, newD);
					} else {
						new AppCmd20().send(newTask, newD);
					}
					finish();
				}
			}
		});
		
		if (type04.getPower()==null||type04.getPower().length<1) {
			Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
		}
	}
}
