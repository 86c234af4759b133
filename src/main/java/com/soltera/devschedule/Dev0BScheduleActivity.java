/*
 * Builds the schedule editor for a controller whose settings live in a DevType06 with two power
 * channels, way 0 for white and way 1 for RGB. makeDevView4Type inflates the form and wires each
 * control so that user changes write straight into that DevType06, then loads its stored values
 * back into the controls. Choosing off, RGB or white swaps in a fresh power array from
 * settingDev0BPower. The save button copies the time and days into a new ScheduleTask, sends it
 * with the settings as an add or modify command, then closes the screen.
 */
package com.soltera.devschedule;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

public class Dev0BScheduleActivity extends DevScheduleActivity {

    private String TAG = "Dev0BScheduleActivity";

    @Override
    protected void makeDevView4Type(ScrollView parentLayout, ItemScheduleTask task) {

        // One-element array so the anonymous listeners below can change it: 1 means RGB, -1 white,
        // 0 both off.
        final int[] isRgbMode = {0};

        ScheduleTask schedInfo = task.getSchedinfo();
        // Every listener below writes into this one object, so the values sent on save are
        // whatever the controls last set.
        final DevType06 type06 = (DevType06)task.getCtrlinfo();

        // Clears any form left from an earlier call before the new one is added, so the ScrollView
        // ends up with exactly one child.
        parentLayout.removeViews(0,parentLayout.getChildCount());

        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0b,null);
        LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);

        final RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
        final RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
        final RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);

        final LinearLayout llWhiteMode = (LinearLayout)findViewById(R.id.llWhiteMode);
        final RelativeLayout rlCCTProg = (RelativeLayout)findViewById(R.id.rlCCTProg);

        final LinearLayout llRealCmdRGB = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);
        final LinearLayout llRealCmdWhite = (LinearLayout) layout.findViewById(R.id.llRealCmdWhite);
        final SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
        final SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
        final SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
        final SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
        final Button btnMode = (Button) layout.findViewById(R.id.btnMode);
        final Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);

        // Only visibility changes for type 12; the listeners below are wired the same way for
        // every type.
        if (type06 != null && type06.getType() == 12) {  //hide white-mode controls for device type 12
            llWhiteMode.setVisibility(View.GONE);
            rlCCTProg.setVisibility(View.GONE);
        }

        ColorPickerView colorPicker = (ColorPickerView)layout.findViewById(R.id.colorPicker);
        colorPicker.setRatio(3);
        // Each picked colour is split into its 8-bit red, green and blue parts, e.g. 0xFFFF8000
        // gives R=255, G=128, B=0.
        ColorPickerListener.OnColorChangedListener colorListener = new ColorPickerListener.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                type06.setR(Color.red(color));
                type06.setG(Color.green(color));
                type06.setB(Color.blue(color));
            }
        };
        colorPicker.setColorChListener(colorListener);

        // The three radio listeners act only on the newly checked button: they set isRgbMode, show
        // the matching control panel and replace the power array rather than editing it.
        rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = 1;
                    llRealCmdRGB.setVisibility(View.VISIBLE);
                    llRealCmdWhite.setVisibility(View.GONE);

                    type06.setPower(settingDev0BPower(1));  //rgb on
                }
            }
        });
        rbWhite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = -1;
                    llRealCmdRGB.setVisibility(View.GONE);
                    llRealCmdWhite.setVisibility(View.VISIBLE);

                    type06.setPower(settingDev0BPower(-1));   //white on
                }
            }
        });
        rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = 0;
                    llRealCmdRGB.setVisibility(View.GONE);
                    llRealCmdWhite.setVisibility(View.GONE);

                    type06.setPower(settingDev0BPower(0));  //rgb white off
                }
            }
        });


        // User moves below 1 are raised to 1, so brightness from this slider stays in 1..15. This
        // slider writes brightness2 and its start position is read from brightness2 further down,
        // so both places must change together.
        sbBright1.setMax(15);
        sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (fromUser && progress < 1)
                        progress = 1;
                    type06.setBrightness2(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        // Frequency uses the full 0..15 range with no lower clamp.
        sbFreq.setMax(15);
        sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    type06.setFreq(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        // Same 1..15 clamp as the first slider, but this one feeds brightness1.
        sbBright2.setMax(15);
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (fromUser && progress < 1)
                        progress = 1;
                    type06.setBrightness1(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        // Colour temperature spans 0..127; programmatic setProgress calls pass fromUser false, so
        // loading values below does not write back.
        sbCtemp.setMax(127);
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    type06.setColortemp(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });


        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps the mode through 0..15 and wraps, e.g. 15 becomes (15+1) % 16 = 0; the
                // label shows the new number.
                int mo = (type06.getMode()+1) % 16;
                type06.setMode(mo);
                btnMode.setText(new StringBuilder().append(mo).toString());
            }
        });


        btnWhiteMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The white mode is kept in the reserve field and cycles 0..3, e.g. 3 wraps to 0.
                int mo = (type06.getReserve()+1) % 4;
                type06.setReserve(mo);
                btnWhiteMode.setText(new StringBuilder().append(mo).toString());
            }
        });


        // Ensures exactly two power entries with ways 0 and 1 before anything below indexes [0]
        // and [1]; an existing pair is kept as is.
        if (type06.getPower() == null || type06.getPower().length != 2) {
            Power[] p01 = {new Power(), new Power()};
            p01[0].setWay(0);
            p01[1].setWay(1);
            type06.setPower(p01);
        }

        if (schedInfo.getId().length() < 1) {  // new the schedule
            type06.getPower()[0].setOn(false);
            type06.getPower()[1].setOn(false);
            isRgbMode[0] = 0;
        } else {  //modify the schedule
            Power[] pa = type06.getPower();
            isRgbMode[0] = 0;
            // Derives the mode from whichever channel is on. If both are on, the entry later in
            // the array wins, so with the order way 0 then way 1, RGB is chosen.
            for (int i = 0; i < pa.length; i++) {
                if (pa[i].getWay() == 0 && pa[i].isOn())
                    isRgbMode[0] = -1;      //for white mode
                if (pa[i].getWay() == 1 && pa[i].isOn())
                    isRgbMode[0] = 1;       //for rgb mode
            }
        }

        // setChecked fires the listener above when the button was not already checked, which also
        // replaces the power array through settingDev0BPower; the visibility calls cover the case
        // where it does not fire.
        if (isRgbMode[0] == 1) {
            rbRGB.setChecked(true);
            llRealCmdRGB.setVisibility(View.VISIBLE);
            llRealCmdWhite.setVisibility(View.GONE);
        } else if (isRgbMode[0] == -1) {
            rbWhite.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
            llRealCmdWhite.setVisibility(View.VISIBLE);
        } else {
            rbOff.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
            llRealCmdWhite.setVisibility(View.GONE);
        }

        // These calls carry fromUser false, so stored values are shown unclamped. The sliders
        // cross over: sbBright1 shows brightness2 and sbBright2 shows brightness1.
        sbBright1.setProgress(type06.getBrightness2());
        sbFreq.setProgress(type06.getFreq());
        sbBright2.setProgress(type06.getBrightness1());
        sbCtemp.setProgress(type06.getColortemp());

        int color = Color.rgb(type06.getR(), type06.getG(), type06.getB());
        colorPicker.setCenterPaintColor(color);

        btnMode.setText(new StringBuilder().append(type06.getMode()).toString());
        btnWhiteMode.setText(new StringBuilder().append(type06.getReserve()).toString());


        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleTask newTask = new ScheduleTask();

                // Only a non-empty id is copied into the new task.
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0)
                    newTask.setId(oId);

                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);
                // Copies each day flag by index, so the task's day array must be at least as long
                // as initDaysStatus.
                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i])
                        newTask.getDay()[i] = true;
                    else
                        newTask.getDay()[i] = false;
                }

                tzLocaltoUTC(newTask);

                // Both guards show a toast and return without finishing, leaving the user on the
                // form to retry.
                if (type06.getPower() == null || type06.getPower().length < 2) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                    return;
                }

                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                    return;
                }

                // AppCmd18 is sent for a schedule with no id and AppCmd20 for one with an id, each
                // with the task and the DevType06 settings.
                if (schedInfo.getId().length() < 1) {   //add new schedule
                    new AppCmd18().send(newTask,type06);
                } else {                    //modify schedule
                    new AppCmd20().send(newTask,type06);
                }

                // The screen closes right after the send call; nothing here waits for a reply.
                finish();
            }
        });

    }



    //for ctrl 0B
    private Power[] settingDev0BPower(int mode)
    {
        // Builds a fresh two-entry array, way 0 white and way 1 RGB: mode -1 turns on white only,
        // 1 turns on RGB only, and any other value leaves both off. A new array on each call means
        // arrays held earlier are never changed.
        Power[] p01 = {new Power(), new Power()};

        if (mode == -1) {  //white only
            p01[0].setWay(0);
            p01[0].setOn(true);
            p01[1].setWay(1);
            p01[1].setOn(false);
        } else if (mode == 1) {    //rgb only
            p01[0].setWay(0);
            p01[0].setOn(false);
            p01[1].setWay(1);
            p01[1].setOn(true);
        } else {    //all off
            p01[0].setWay(0);
            p01[0].setOn(false);
            p01[1].setWay(1);
            p01[1].setOn(false);
        }

        return  p01;
    }


}
