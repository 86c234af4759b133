/*
 * Builds the schedule editor for a DevType07 device, which has two switchable ways: power (way 0)
 * and lock (way 1). A checkbox per way decides whether that way is part of the command and shows
 * or hides its on/off radio group. The chosen on/off states are kept in a shared two-slot array
 * that the listeners update. On save, the device's Power array is rebuilt from the ticked ways and
 * sent with the inherited time settings.
 */
package com.soltera.devschedule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType07;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd20;

public class Dev07ScheduleActivity extends DevScheduleActivity {
    private String TAG = "Dev07ScheduleActivity";

    @Override
    protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType07 type07 = (DevType07) task.getCtrlinfo();
        // Index 0 holds the power choice and index 1 the lock choice. An array lets the listeners
        // write these values while the local stays effectively final.
        boolean[] powerStatus = new boolean[2];

        // A ScrollView takes a single child, so existing children are removed before the new one
        // is added.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev07, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);

        RadioButton rButtonOn = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddOn);
        RadioButton rButtonOff = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddOff);
        RadioButton rButtonLockOn = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddLockOn);
        RadioButton rButtonLockOff = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddLockOff);
        final RadioGroup rgPower = (RadioGroup) layout.findViewById(R.id.rgPower);
        final RadioGroup rgLock = (RadioGroup) layout.findViewById(R.id.rgLock);
        final CheckBox checkBoxPower = (CheckBox) layout.findViewById(R.id.checkBoxPower);
        final CheckBox checkBoxLock = (CheckBox) layout.findViewById(R.id.checkBoxLock);

        // Ticking a checkbox includes its way in the command and shows its radio group; unticking
        // hides the group, and the way is dropped on save.
        checkBoxPower.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rgPower.setVisibility(RadioGroup.VISIBLE);
                } else {
                    rgPower.setVisibility(RadioGroup.GONE);
                }
            }
        });

        checkBoxLock.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rgLock.setVisibility(RadioGroup.VISIBLE);
                } else {
                    rgLock.setVisibility(RadioGroup.GONE);
                }
            }
        });

        // Only the "on" buttons have listeners, so each powerStatus slot follows the checked state
        // of its "on" button alone.
        rButtonOn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                powerStatus[0] = isChecked;
            }
        });

        rButtonLockOn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerStatus[1] = isChecked;

            }
        });

        // A schedule with an empty id is new: both ways are included and both default to on.
        if (schedInfo.getId().length() < 1) {
            powerStatus[0] = true;
            powerStatus[1] = true;
            checkBoxPower.setChecked(true);
            checkBoxLock.setChecked(true);

            rgPower.setVisibility(RadioGroup.VISIBLE);
            rgLock.setVisibility(RadioGroup.VISIBLE);
        } else {
            // Each stored Power entry sets the state of its way and ticks that way's checkbox;
            // entries with other way numbers are skipped. A way missing from the array keeps its
            // checkbox unticked and its state false. For example, an array holding only way 1,
            // off, shows lock off and leaves power excluded.
            for (int wn = 0; wn < type07.getPower().length; wn++) {
                Power pr = type07.getPower()[wn];
                if (pr.getWay() == 0) {
                    if (pr.isOn()) {
                        powerStatus[0] = true;
                    } else {
                        powerStatus[0] = false;
                    }
                    checkBoxPower.setChecked(true);
                    rgPower.setVisibility(RadioGroup.VISIBLE);
                }

                if (pr.getWay() == 1) {
                    if (pr.isOn()) {
                        powerStatus[1] = true;
                    } else {
                        powerStatus[1] = false;
                    }
                    checkBoxLock.setChecked(true);
                    rgLock.setVisibility(RadioGroup.VISIBLE);
                }
            }
        }

        // The listeners are already attached, so these setChecked calls write the same values back
        // into powerStatus.
        if (powerStatus[0]) {
            rButtonOn.setChecked(true);
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);
            rButtonOff.setChecked(true);
        }

        if (powerStatus[1]) {
            rButtonLockOn.setChecked(true);
            rButtonLockOff.setChecked(false);
        } else {
            rButtonLockOn.setChecked(false);
            rButtonLockOff.setChecked(true);
        }

        // The button and the time, day and repeat fields read below are inherited from
        // DevScheduleActivity.
        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int daysCount = 0;
                ScheduleTask newTask = new ScheduleTask();

                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }

                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                        daysCount++;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }

                tzLocaltoUTC(newTask);

                // Server reachability is checked first, then that at least one way is ticked;
                // either failure shows a toast and keeps the editor open.
                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                } else if (!checkBoxPower.isChecked() && !checkBoxLock.isChecked()) {
                    Utils.showToast(mContext, R.string.scenario_dev_edit_tips_power_lock_disable);
                } else {
                    // With exactly one way ticked, a one-entry array holds only that way, e.g.
                    // only lock ticked gives a single entry with way 1 and on set to
                    // powerStatus[1]. With both ticked, the next block builds way 0 then way 1.
                    // Either way, the device's Power array is replaced, so unticked ways are not
                    // sent.
                    if (!(checkBoxPower.isChecked() && checkBoxLock.isChecked())) {
                        Power[] p = new Power[1];
                        if (checkBoxPower.isChecked()) {
                            p[0] = new Power();
                            p[0].setWay(0);
                            p[0].setOn(powerStatus[0]);
                        } else {
                            p[0] = new Power();
                            p[0].setWay(1);
                            p[0].setOn(powerStatus[1]);
                        }
                        type07.setPower(p);
                    }

                    if (checkBoxPower.isChecked() && checkBoxLock.isChecked()) {
                        Power[] p = new Power[2];
                        p[0] = new Power();
                        p[0].setWay(0);
                        p[0].setOn(powerStatus[0]);
                        p[1] = new Power();
                        p[1].setWay(1);
                        p[1].setOn(powerStatus[1]);
                        type07.setPower(p);
                    }

                    // An empty id takes AppCmd18 and any other id AppCmd20. finish() runs only
                    // after the send.
                    if (schedInfo.getId().length() < 1) {
                        new AppCmd18().send(newTask, type07);
                    } else {
                        new AppCmd20().send(newTask, type07);
                    }
                    finish();
                }
            }
        });

    }
}
