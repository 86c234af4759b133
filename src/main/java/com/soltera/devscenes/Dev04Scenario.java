/*
 * Builds the scene-editing panel for a dimmable device with one power state: an on/off radio pair
 * and a brightness seek bar. Their values live in one-element arrays that the anonymous listeners
 * write into. Adding starts as on at level 7, while editing loads power[0] and the light level
 * from the scene's stored DevType04. On confirm the values are written into a clone of spDev and
 * sent as AppCmd36 for a new entry or AppCmd3A for an existing one, and the Activity is then
 * finished.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType04;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

public class Dev04Scenario {

    private String TAG = "Dev04Scenario";

    public Dev04Scenario() {
    }

    public static void makeDevicesView(final Context ct,
                                       final boolean isAddSceneDev,
                                       final LinearLayout parentLayout,
                                       final Devices spDev,
                                       ItemSceneDevices sceneDev) {
        final SceneDevices sceneInfo = sceneDev.getScenedev();
        // This is null when the scene has no control info for the device (the add case), and any
        // other type fails the cast.
        final DevType04 type04 = (DevType04) sceneDev.getCtrlinfo();
        // 存放已设定的回路状态
        final int[] light = {7};
        // Locals captured by anonymous classes must be final, so the listeners change the value
        // held in each array slot.
        final boolean[] powerStatus = new boolean[1];

        parentLayout.removeViews(0, parentLayout.getChildCount());
        View layout = LayoutInflater.from(ct)
                .inflate(R.layout.layout_scenario_dev_add_include_dev04, null);
        LinearLayout childLayout = (LinearLayout) layout
                .findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
        final RadioButton rButtonOn = (RadioButton) layout
                .findViewById(R.id.radioButtonSceneEditAddOn);
        final RadioButton rButtonOff = (RadioButton) layout
                .findViewById(R.id.radioButtonSceneEditAddOff);
        final TextView textViewTime2CtrlAddLight = (TextView) layout
                .findViewById(R.id.textViewSceneEditAddLight);
        SeekBar seekBarDevT04SettingLight = (SeekBar) layout
                .findViewById(R.id.seekBarDevT04SettingLight);
        Button buttonSceneEditAddOk = (Button) layout
                .findViewById(R.id.buttonSceneEditAddOk);
        parentLayout.addView(childLayout);

        // Only On has a listener, so powerStatus follows On's checked state and becomes false when
        // On is unchecked.
        rButtonOn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        powerStatus[0] = isChecked;
                    }
                });
        seekBarDevT04SettingLight
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // A user drag to 0 is shown and stored as 1, though the bar itself stays
                        // at 0. Programmatic changes (fromUser false) keep 0.
                        if (fromUser && progress < 1)
                            progress = 1;
                        textViewTime2CtrlAddLight.setText(String
                                .valueOf(progress));
                        light[0] = progress;
                    }
                });

        // Editing calls getLight on type04, so it needs a stored DevType04.
        if (isAddSceneDev) {
            powerStatus[0] = true;
        } else {
            // Editing reads power[0], where the stored power array has it, and the light level.
            if (type04.getPower() != null && type04.getPower().length > 0) {
                powerStatus[0] = type04.getPower()[0].isOn();
            }
            light[0] = type04.getLight();
        }
        // Both buttons are set explicitly; checking On also runs its listener, which stores the
        // same value again.
        if (powerStatus[0]) {
            rButtonOn.setChecked(true);
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);
            rButtonOff.setChecked(true);
        }
        textViewTime2CtrlAddLight.setText(String.valueOf(light[0]));
        // setProgress can call onProgressChanged with fromUser false, so a stored 0 is not raised
        // to 1.
        seekBarDevT04SettingLight.setProgress(light[0]);

        buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike Dev00Scenario, missing power state blocks the save, because power[0] of
                // the clone is written below.
                if (spDev.getPower() == null || spDev.getPower().length < 1) {
                    Utils.showToast(ct, R.string.devices_tips_state_unavailable);
                    return;
                }

                DevType04 newD = (DevType04) spDev.clone();
                newD.getPower()[0].setOn(powerStatus[0]);
                newD.setLight(light[0]);

                // Reachability is checked after the clone is built; if the server is unreachable,
                // a toast is shown and nothing is sent.
                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(ct, R.string.net_server_unreachable);
                    return;
                }

                // A null type04 means the device is new to the scene, so it is added rather than
                // updated.
                if (type04 == null) {
                    // 没有则添加
                    sceneInfo.setEnabled(true);
                    new AppCmd36().send(sceneInfo.getSceneid(),
                            sceneInfo.isEnabled(), newD);
                } else {
                    // 更新
                    new AppCmd3A().send(sceneInfo.getSceneid(),
                            sceneInfo.isEnabled(), newD);
                }

                ((Activity) ct).finish();
            }
        });

        // The same warning is also shown when the panel opens, before any save attempt.
        if (spDev.getPower() == null || spDev.getPower().length < 1) {
            Utils.showToast(ct, R.string.devices_tips_state_unavailable);
        }
    }

}
