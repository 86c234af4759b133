/*
 * Builds the schedule editor panel for a device controlled through a DevType06 object, with an
 * on/off choice, a colour wheel, brightness and frequency sliders and a mode button. Each
 * control's listener writes straight into the task's DevType06, so that object holds the pending
 * command. After the listeners are attached, the controls are set from the stored values. Saving
 * builds a ScheduleTask from the inherited time and day fields and sends it with that DevType06:
 * AppCmd18 when the schedule has no id yet, AppCmd20 when it does.
 */
package com.soltera.devschedule;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType06;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

public class Dev0FScheduleActivity extends DevScheduleActivity {
	private String TAG = "Dev0FScheduleActivity";
	
	@Override
	protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
		// One-element array so the anonymous listeners can change it; 1 means RGB on and 0 means
		// off.
		final int[] isRgbMode = {0};// 1：rgb,0:off
		final ScheduleTask schedInfo = task.getSchedinfo();
		final DevType06 type06 = (DevType06)task.getCtrlinfo();
		// Clears earlier children so that a second call replaces the panel instead of stacking
		// another one.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		View layout = this.getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0f, null);
		// Only the inner LinearLayout is attached; the inflated root is kept just for the
		// findViewById lookups.
		LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
		parentLayout.addView(childLayout);
		
		RadioButton rbOff = (RadioButton)layout.findViewById(R.id.off);
		RadioButton rbRGB = (RadioButton)layout.findViewById(R.id.rbRGB);
		final LinearLayout llRealCmdRGB = (LinearLayout)layout.findViewById(R.id.llRealCmdRGB);
		SeekBar sbBright1 = (SeekBar)layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq = (SeekBar)layout.findViewById(R.id.sbFreq);
		final Button btnMode = (Button)layout.findViewById(R.id.btnMode);
		
		ColorPickerView colorPicker = (ColorPickerView)layout.findViewById(R.id.colorPicker);
		colorPicker.setRatio(3);
		// Splits the picked colour into channels, for example 0xFF8040 gives R 255, G 128 and B
		// 64.
		ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener(){
			public void colorChanged(int color) {
				// 点击颜色盘处理的函数
				type06.setR(Color.red(color));
				type06.setG(Color.green(color));
				type06.setB(Color.blue(color));
			}
		};
		colorPicker.setColorChListener(l);
		
		// Checking RGB shows the colour controls and replaces the whole power array with one way-0
		// entry switched on, so any other ways are dropped; the Off listener does the same with
		// the entry switched off.
		rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 1;
					llRealCmdRGB.setVisibility(View.VISIBLE);
					Power[] p01 = new Power[1];
					p01[0] = new Power();
					p01[0].setWay(0);
					p01[0].setOn(true);
					type06.setPower(p01);
				}
			}
		});
		
		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 0;
					llRealCmdRGB.setVisibility(View.GONE);
					Power[] p01 = new Power[1];
					p01[0] = new Power();
					p01[0].setWay(0);
					p01[0].setOn(false);
					type06.setPower(p01);
				}
			}
		});
		
		// Range is 0 to 15, but a user drag to 0 is stored as 1; the setProgress call below has
		// fromUser false and writes nothing back.
		sbBright1.setMax(15);
		sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					if (fromUser && progress < 1) {
						progress = 1;
					}
					type06.setBrightness2(progress);
				}
			}
		}) ;
		
		sbFreq.setMax(15);
		sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					type06.setFreq(progress);
				}
			}
		}) ;
		
		btnMode.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Mode cycles through 0 to 15, so pressing at 15 wraps to 0.
				int mo = (type06.getMode() + 1) % 16; 
				type06.setMode(mo);
				btnMode.setText(mo + "");
			}
		});
		
		// Forces a single way-0 entry so that getPower()[0] below cannot fail; a replaced entry
		// starts without its earlier on state.
		if (type06.getPower() == null || type06.getPower().length != 1) {
			Power[] p01 = new Power[1];
			p01[0] = new Power();
			p01[0].setWay(0);
			type06.setPower(p01);
		}
		
		// An empty id marks a new schedule, which starts as off; an existing one counts as RGB if
		// any way-0 entry is on.
		if (schedInfo.getId().length() < 1) {
			type06.getPower()[0].setOn(false);
			isRgbMode[0] = 0;
		} else {
			Power[] pa = type06.getPower();
			isRgbMode[0] = 0;
			for (int i=0; i<pa.length; i++) {
				if (pa[i].getWay() == 0 && pa[i].isOn()) {
					isRgbMode[0] = 1;
				}
			}
		}
		
		// Because the listeners are already attached, a change in check state here also rewrites
		// the power array to match the mode.
		if (isRgbMode[0] == 1) {
			rbRGB.setChecked(true);
			llRealCmdRGB.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
		}
		
		sbBright1.setProgress(type06.getBrightness2());
		sbFreq.setProgress(type06.getFreq());
		
		int color = Color.rgb(type06.getR(), type06.getG(), type06.getB());
		colorPicker.setCenterPaintColor(color);
		btnMode.setText(type06.getMode() + "");
		
		// Saving copies the id only when editing. The chosen time, enabled and repeat flags and
		// each day flag are copied, and the task goes through tzLocaltoUTC. A missing power array
		// or an unreachable server shows a toast and keeps the screen open. Otherwise the command
		// is sent and the activity finishes.
		buttonTimePickerSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ScheduleTask newTask = new ScheduleTask();
				String oId = schedTask.getSchedinfo().getId();
				if (oId.length() > 0) {newTask.setId(oId);}//如果原始命令为编辑模式
				newTask.setHour(curHours);
				newTask.setMinute(curMinutes);
				newTask.setEnabled(enabled);
				newTask.setRepeated(repeated);
				for (int i=0; i<initDaysStatus.length; i++) {
					if (initDaysStatus[i]) {
						newTask.getDay()[i] = true;
					} else {
						newTask.getDay()[i] = false;
					}
				}
				tzLocaltoUTC(newTask);
				if (type06.getPower() == null || type06.getPower().length < 1) {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
					return;
				}
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(mContext, R.string.net_server_unreachable);
					return;
				}
				
				if(schedInfo.getId().length() < 1) {
					new AppCmd18().send(newTask, type06);
				} else {
					new AppCmd20().send(newTask, type06);
				}
				finish();
			}
		});
	}

}
