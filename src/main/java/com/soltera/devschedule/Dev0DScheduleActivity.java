/*
 * Builds the schedule editor for a single-channel controller held in a DevType0D, whose power
 * array has one entry at way 0. makeDevView4Type inflates the form and wires the on/off,
 * brightness, colour temperature and mode controls to write straight into that DevType0D, then
 * loads its stored values. The save button sends the task and settings as an add or modify command
 * and closes the screen.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType0D;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev0DScheduleActivity extends DevScheduleActivity {

    private String TAG = "Dev0DScheduleActivity";

    @Override
    protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {

        // Shared by the listeners through a one-element array; only -1 (on) and 0 (off) occur
        // here.
        final int[] isRgbMode = {0};

        ScheduleTask schedInfo = task.getSchedinfo();
        final DevType0D type0d = (DevType0D)task.getCtrlinfo();

        // Removes any earlier form so the ScrollView is left with just the new one.
        parentLayout.removeViews(0,parentLayout.getChildCount());

        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0d,null);
        LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);

        final RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
        final RadioButton rbOn = (RadioButton) layout.findViewById(R.id.on);

        final LinearLayout llRealCmdWhite = (LinearLayout) layout.findViewById(R.id.llRealCmdWhite);
        final SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
        final SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
        final Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);


        // Each radio listener acts only on the newly checked button and swaps in a fresh one-entry
        // power array with way 0 switched on or off.
        rbOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = -1;
                    llRealCmdWhite.setVisibility(View.VISIBLE);

                    Power[] p01 = {new Power()};
                    p01[0].setWay(0);
                    p01[0].setOn(true);
                    type0d.setPower(p01);
                }
            }
        });
        rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = 0;
                    llRealCmdWhite.setVisibility(View.GONE);

                    Power[] p01 = {new Power()};
                    p01[0].setWay(0);
                    p01[0].setOn(false);
                    type0d.setPower(p01);
                }
            }
        });


        // User moves below 1 are raised to 1, so stored brightness stays in 1..15; programmatic
        // setProgress calls pass fromUser false and are not written back.
        sbBright2.setMax(15);
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (fromUser && progress < 1)
                        progress = 1;
                    type0d.setBrightness(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        // Colour temperature spans 0..127 with no clamp.
        sbCtemp.setMax(127);
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    type0d.setColortemp(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        btnWhiteMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the mode 0..3, e.g. 3 becomes (3+1) % 4 = 0, and the label shows the new
                // value.
                int mo = (type0d.getMode()+1) % 4;
                type0d.setMode(mo);
                btnWhiteMode.setText(new StringBuilder().append(mo).toString());
            }
        });


        // Guarantees exactly one power entry before index 0 is read below; an existing single
        // entry is kept.
        if (type0d.getPower() == null || type0d.getPower().length != 1) {
            Power[] p01 = {new Power()};
            p01[0].setWay(0);
            type0d.setPower(p01);
        }

        // A schedule with an empty id starts switched off; an existing one counts as on when its
        // way 0 entry is on.
        if (schedInfo.getId().length() < 1) {  // new the schedule
            type0d.getPower()[0].setOn(false);
            isRgbMode[0] = 0;
        } else {  //modify the schedule
            Power[] pa = type0d.getPower();
            isRgbMode[0] = 0;
            for (int i = 0; i < pa.length; i++) {
                if (pa[i].getWay() == 0 && pa[i].isOn())
                    isRgbMode[0] = -1;      //for white mode
            }
        }

        // setChecked fires the matching listener when the button was not already checked,
        // replacing the power array; the visibility is also set here for when it does not fire.
        if (isRgbMode[0] == -1) {
            rbOn.setChecked(true);
            llRealCmdWhite.setVisibility(View.VISIBLE);
        } else {
            rbOff.setChecked(true);
            llRealCmdWhite.setVisibility(View.GONE);
        }

        sbBright2.setProgress(type0d.getBrightness());
        sbCtemp.setProgress(type0d.getColortemp());

        btnWhiteMode.setText(new StringBuilder().append(type0d.getMode()).toString());


        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ScheduleTask newTask = new ScheduleTask();

                // Only a non-empty id is copied; days are copied by index, so the task's day array
                // must be at least as long as initDaysStatus.
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0)
                    newTask.setId(oId);

                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);
                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i])
                        newTask.getDay()[i] = true;
                    else
                        newTask.getDay()[i] = false;
                }

                tzLocaltoUTC(newTask);

                // Each guard shows a toast and returns without finishing, so the form stays open.
                if (type0d.getPower() == null || type0d.getPower().length < 1) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                    return;
                }

                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                    return;
                }

                // No id sends AppCmd18 and an existing id sends AppCmd20, each with the task and
                // DevType0D settings; the screen then closes without waiting.
                if (schedInfo.getId().length() < 1) {   //add new schedule
                    new AppCmd18().send(newTask,type0d);
                } else {                    //modify schedule
                    new AppCmd20().send(newTask,type0d);
                }

                finish();
            }
        });

    }



}
