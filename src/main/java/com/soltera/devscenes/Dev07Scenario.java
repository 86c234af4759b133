/*
 * Builds the scene-editing panel for a DevType07 device with two outputs: power, which is way 0,
 * and lock, which is way 1. Each output is included through a checkbox and set on or off with
 * radio buttons. The powerStatus array holds the chosen on/off state for each way. Setup fills it
 * either with defaults or from the clone's stored Power entries, and then reflects it in the radio
 * buttons. On OK, a new Power array is built from the included outputs, replaces the clone's
 * power, and is sent with AppCmd36 when adding or AppCmd3A when editing, before the Activity is
 * finished.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType07;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

public class Dev07Scenario {
    @SuppressWarnings("unused")
    private String TAG = "Dev07Scenario";

    public static void makeDevicesView(final Context ct,
                                       final boolean isAddSceneDev,
                                       LinearLayout parentLayout,
                                       Devices spDevice,
                                       ItemSceneDevices item) {
        // [0]: power way, [1]: lock way
        final boolean powerStatus[] = new boolean[2];
        final DevType07 type;
        final SceneDevices sceneInfo = item.getScenedev();

        // The object returned by clone() is edited and sent in place of the stored control info or
        // the device.
        if (!isAddSceneDev)
            type = (DevType07) item.getCtrlinfo().clone();
        else
            type = (DevType07) spDevice.clone();

        // Clears any earlier panel so repeated calls do not stack views.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        LayoutInflater lfinflater = LayoutInflater.from(ct);
        View layout = lfinflater.inflate(R.layout.layout_scenario_dev_add_include_dev07, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
        final RadioButton rButtonOn = (RadioButton) layout.findViewById(R.id.radioButtonSceneEditAddOn);
        final RadioButton rButtonOff = (RadioButton) layout.findViewById(R.id.radioButtonSceneEditAddOff);
        final RadioButton rButtonLockOn = (RadioButton) layout.findViewById(R.id.radioButtonSceneEditAddLockOn);
        final RadioButton rButtonLockOff = (RadioButton) layout.findViewById(R.id.radioButtonSceneEditAddLockOff);
        Button buttonSceneEditAddOk = (Button) layout.findViewById(R.id.buttonSceneEditAddOk);
        final RadioGroup rgPower = (RadioGroup) layout.findViewById(R.id.rgPower);
        final RadioGroup rgLock = (RadioGroup) layout.findViewById(R.id.rgLock);
        final CheckBox checkBoxPower = (CheckBox) layout.findViewById(R.id.checkBoxPower);
        final CheckBox checkBoxLock = (CheckBox) layout.findViewById(R.id.checkBoxLock);

        parentLayout.addView(childLayout);

        // These checkboxes only show or hide their radio groups. Whether an output is included is
        // read from isChecked when OK is pressed.
        checkBoxPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    rgPower.setVisibility(View.VISIBLE);
                else
                    rgPower.setVisibility(View.GONE);
            }
        });

        checkBoxLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    rgLock.setVisibility(View.VISIBLE);
                else
                    rgLock.setVisibility(View.GONE);
            }
        });

        // Only the on buttons have listeners, so powerStatus[0] is true only while rButtonOn is
        // checked, and any other state counts as off.
        rButtonOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerStatus[0] = isChecked;
            }
        });

        rButtonLockOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerStatus[1] = isChecked;
            }
        });

        // A new scene entry starts with both outputs included and on.
        if (isAddSceneDev) {
            powerStatus[0] = true;
            powerStatus[1] = true;
            checkBoxPower.setChecked(true);
            checkBoxLock.setChecked(true);
            rgPower.setVisibility(View.VISIBLE);
            rgLock.setVisibility(View.VISIBLE);

        } else {
            // Each stored entry with way 0 or 1 includes that output and copies its on flag, and
            // entries with other way values are ignored. An output missing from the array keeps
            // its checkbox unchecked and its status false. If a way appears twice, the later entry
            // wins.
            for (int i = 0; i < type.getPower().length; i++) {
                Power power = type.getPower()[i];
                if (power.getWay() == 0) {
                    if (power.isOn())
                        powerStatus[0] = true;
                    else
                        powerStatus[0] = false;

                    checkBoxPower.setChecked(true);
                    rgPower.setVisibility(View.VISIBLE);
                }

                if (power.getWay() == 1) {
                    if (power.isOn())
                        powerStatus[1] = true;
                    else
                        powerStatus[1] = false;

                    checkBoxLock.setChecked(true);
                    rgLock.setVisibility(View.VISIBLE);

                }
            }
        }

        // Setting rButtonOn or rButtonLockOn fires its listener, which writes the same value back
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

        buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Server reachability is checked first, and the at-least-one-output check comes
                // after it.
                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(ct, R.string.net_server_unreachable);
                    return;
                }

                if (!checkBoxPower.isChecked() && !checkBoxLock.isChecked()) {
                    Utils.showToast(ct, R.string.scenario_dev_edit_tips_power_lock_disable);
                    return;
                }

                Power[] p;
                // With exactly one output included, a one-element array carries that way and its
                // state.
                if (!checkBoxPower.isChecked() || !checkBoxLock.isChecked()) {
                    p = new Power[1];
                    if (checkBoxPower.isChecked()) {
                        p[0] = new Power();
                        p[0].setWay(0);
                        p[0].setOn(powerStatus[0]);
                    } else {
                        p[0] = new Power();
                        p[0].setWay(1);
                        p[0].setOn(powerStatus[1]);

                    }

                    type.setPower(p);
                }

                // With both outputs included, way 0 is placed first and way 1 second. Example:
                // power on and lock off gives [{way 0, on}, {way 1, off}].
                if (checkBoxPower.isChecked() && checkBoxLock.isChecked()) {
                    p = new Power[2];
                    p[0] = new Power();
                    p[0].setWay(0);
                    p[0].setOn(powerStatus[0]);
                    p[1] = new Power();
                    p[1].setWay(1);
                    p[1].setOn(powerStatus[1]);
                    type.setPower(p);
                }

                // Adding forces the entry enabled and sends AppCmd36. Editing keeps the scene's
                // current enabled flag and sends AppCmd3A.
                if (isAddSceneDev) {
                    sceneInfo.setEnabled(true);
                    new AppCmd36().send(sceneInfo.getSceneid(), sceneInfo.isEnabled(), type);
                } else {
                    new AppCmd3A().send(sceneInfo.getSceneid(), sceneInfo.isEnabled(), type);
                }

                ((Activity) ct).finish();
            }
        });
    }
}
