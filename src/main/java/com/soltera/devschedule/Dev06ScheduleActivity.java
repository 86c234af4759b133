/*
 * Builds the schedule editor for a DevType06 light and turns it into a schedule command on save.
 * Every listener writes straight into the DevType06 object taken from the task, so the widgets and
 * that object stay in step. The editor offers power on/off, RGB or white mode, a colour picker,
 * four sliders and a mode button. The two brightness levels are kept apart: raising one zeroes the
 * other. The inherited save button packs the time, day and repeat fields together with that object
 * into a new ScheduleTask and sends it.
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

public class Dev06ScheduleActivity extends DevScheduleActivity {
    private String TAG = "Dev06ScheduleActivity";

    @Override
    protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {
        // A one-element array lets the anonymous listeners below change the flag while the local
        // stays final; during setup it decides which panel is shown.
        final boolean[] isRgbMode = new boolean[1];
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType06 type06 = (DevType06) task.getCtrlinfo();

        // A ScrollView accepts only one direct child, so removing the existing children first lets
        // this method run again without the add failing.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev06, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);

        RadioButton rButtonOn = (RadioButton) layout.findViewById(R.id.rButtonOn);
        RadioButton rButtonOff = (RadioButton) layout.findViewById(R.id.rButtonOff);
        RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
        RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);
        final LinearLayout llRealCmdRGB = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);
        final LinearLayout llRealCmdWhite = (LinearLayout) layout.findViewById(R.id.llRealCmdWhite);
        final SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
        SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
        final SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
        SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);

        final Button btnMode = (Button) layout.findViewById(R.id.btnMode);

        final ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);
        colorPicker.setRatio(3);
        ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {

            @Override
            public void colorChanged(int color) {
                type06.setR(Color.red(color));
                type06.setG(Color.green(color));
                type06.setB(Color.blue(color));
                type06.setBrightness1(0);
                sbBright2.setProgress(0);
                if (type06.getBrightness2() <= 0) {
                    type06.setBrightness2(7);
                    sbBright1.setProgress(7);
                }
            }

        };
        colorPicker.setColorChListener(l);

        rButtonOn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The stored Power array may be empty, so a single default Power is created before
                // index 0 is written.
                if (type06.getPower().length < 1) {
                    Power[] p = new Power[]{new Power()};
                    type06.setPower(p);
                }
                // Only rButtonOn has a listener, so the stored power follows its checked state
                // alone, e.g. false whenever it becomes unchecked.
                type06.getPower()[0].setOn(isChecked);
            }
        });

        rbRGB.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checking RGB shows the RGB panel and hides the white one; unchecking it does the
                // reverse.
                if (isChecked) {
                    isRgbMode[0] = isChecked;
                    llRealCmdRGB.setVisibility(View.VISIBLE);
                    llRealCmdWhite.setVisibility(View.GONE);
                } else {
                    isRgbMode[0] = !isChecked;
                    llRealCmdRGB.setVisibility(View.GONE);
                    llRealCmdWhite.setVisibility(View.VISIBLE);
                }
            }
        });

        // sbBright1 edits brightness2, the level that goes with RGB (0 to 15); sbBright2 below is
        // its mirror for brightness1.
        sbBright1.setMax(15);
        sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls made from code report fromUser false, so the cross-resets
                // these listeners make on the other slider are ignored here and do not bounce
                // back.
                if (fromUser) {
                    // Moving this slider leaves the RGB level as the only one: brightness1 and
                    // sbBright2 drop to 0.
                    type06.setBrightness2(progress);
                    type06.setBrightness1(0);
                    sbBright2.setProgress(0);
                }
            }
        });

        // Frequency runs 0 to 15. Changing it clears the white level and, like picking a colour,
        // restores the RGB level to 7 if it was zero.
        sbFreq.setMax(15);
        sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    type06.setFreq(progress);
                    type06.setBrightness1(0);
                    sbBright2.setProgress(0);
                    if (type06.getBrightness2() <= 0) {
                        type06.setBrightness2(7);
                        sbBright1.setProgress(7);
                    }
                }
            }
        });

        // sbBright2 edits brightness1, the white level (0 to 15), and zeroes brightness2 and
        // sbBright1, the reverse of sbBright1.
        sbBright2.setMax(15);
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    type06.setBrightness1(progress);
                    type06.setBrightness2(0);
                    sbBright1.setProgress(0);
                }
            }
        });

        // Colour temperature runs 0 to 127. It is the white-mode counterpart of frequency: it
        // clears brightness2 and, when brightness1 is zero, sets it and sbBright2 to 7.
        sbCtemp.setMax(127);
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    type06.setColortemp(progress);
                    type06.setBrightness2(0);
                    sbBright1.setProgress(0);
                    if (type06.getBrightness1() <= 0) {
                        type06.setBrightness1(7);
                        sbBright2.setProgress(7);
                    }
                }
            }
        });

        btnMode.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode cycles through 0 to 15 and wraps around: from 15, the next click gives (15
                // + 1) % 16 = 0.
                int mo = (type06.getMode() + 1) % 16;
                type06.setMode(mo);
                btnMode.setText(mo + "");
            }
        });

        if (type06.getBrightness1() > 0) {
            rbWhite.setChecked(true);
        }

        // Ensures index 0 exists for the reads below and in the save handler.
        if (type06.getPower().length < 1) {
            Power[] p = new Power[]{new Power()};
            type06.setPower(p);
        }

        // An empty id marks a schedule not yet saved, which defaults to power on and RGB mode. For
        // a stored schedule the mode follows whichever level is nonzero. brightness2 is checked
        // last, so it wins when both are set. If both are zero, the flag stays false and the white
        // panel shows.
        if (schedInfo.getId().length() < 1) {
            type06.getPower()[0].setOn(true);
            isRgbMode[0] = true;
        } else {
            if (type06.getBrightness1() > 0) {
                isRgbMode[0] = false;
            }
            if (type06.getBrightness2() > 0) {
                isRgbMode[0] = true;
            }
        }

        // The listeners are already attached, so checking rButtonOn here runs its listener, which
        // writes back the same power state just read.
        if (type06.getPower()[0].isOn()) {
            rButtonOn.setChecked(true);
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);
            rButtonOff.setChecked(true);
        }


        if (isRgbMode[0]) {
            rbRGB.setChecked(true);
            rbWhite.setChecked(false);
            llRealCmdRGB.setVisibility(View.VISIBLE);
            llRealCmdWhite.setVisibility(View.GONE);
        } else {
            rbRGB.setChecked(false);
            rbWhite.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
            llRealCmdWhite.setVisibility(View.VISIBLE);
        }

        // The sliders are crossed with the fields, sbBright1 showing brightness2 and sbBright2
        // showing brightness1, matching their listeners. Because these calls come from code, they
        // change nothing in type06.
        sbBright1.setProgress(type06.getBrightness2());
        sbFreq.setProgress(type06.getFreq());
        sbBright2.setProgress(type06.getBrightness1());
        sbCtemp.setProgress(type06.getColortemp());
        // Packs the stored parts into an opaque colour for the picker centre, e.g. r 255, g 0, b 0
        // gives opaque red.
        int color = Color.rgb(type06.getR(), type06.getG(), type06.getB());
        colorPicker.setCenterPaintColor(color);
        btnMode.setText(type06.getMode() + "");


        // buttonTimePickerSave and the fields read below (schedTask, curHours, curMinutes,
        // enabled, repeated, initDaysStatus) are inherited from DevScheduleActivity.
        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int daysCount = 0;
                ScheduleTask newTask = new ScheduleTask();

                // The id of an existing schedule is copied onto newTask; an empty id is not
                // copied.
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }

                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                // Day flags are copied one to one, so newTask's day array must be at least as long
                // as initDaysStatus.
                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                        daysCount++;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }

                // newTask goes through tzLocaltoUTC after hour, minute and days are filled in and
                // before it is sent.
                tzLocaltoUTC(newTask);

                // With power on, at least one of the two levels must be above zero; a power-off
                // command may have both at zero.
                if (type06.getPower()[0].isOn() && type06.getBrightness2() <= 0 && type06.getBrightness1() <= 0) {
                    Utils.showToast(mContext, R.string.scenario_dev_edit_tips_light_empty);
                } else if (type06.getPower() == null || type06.getPower().length < 1) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                } else {
                    // Sending needs a reachable server. An empty id takes AppCmd18 and any other
                    // id AppCmd20, the same new/stored split used in setup. finish() runs only
                    // after a send, so every toast leaves the editor open for correction.
                    if (!Params.netServices.isServerReachable()) {
                        Utils.showToast(mContext, R.string.net_server_unreachable);
                    } else {
                        if (schedInfo.getId().length() < 1) {
                            new AppCmd18().send(newTask, type06);
                        } else {
                            new AppCmd20().send(newTask, type06);
                        }
                        finish();
                    }
                }
            }
        });

    }
}
