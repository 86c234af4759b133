/*
 * Builds the scene-editing panel for a DevType06 light inside parentLayout, lets the user edit a
 * clone of the device's control state through its widgets, and sends that clone when OK is
 * pressed. The clone comes from the item's stored control info when editing, or from spDevice when
 * adding. Listeners write user changes into the clone, and the setup code after them copies the
 * clone's values back into the widgets. The white brightness (brightness1) and the RGB brightness
 * (brightness2) are kept exclusive: raising one zeroes the other. On confirm, AppCmd36 sends a new
 * scene entry and AppCmd3A an edited one, then ct is cast to Activity and finished.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType06;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

public class Dev06Scenario {
    @SuppressWarnings("unused")
    private String TAG = "Dev06Scenario";

    public static void makeDevicesView(final Context ct,
                                       final boolean isAddSceneDev,
                                       LinearLayout parentLayout,
                                       Devices spDevice,
                                       ItemSceneDevices item) {

        final SceneDevices sceneInfo = item.getScenedev();
        final DevType06 type;

        // Every edit goes to the object returned by clone(), held in type, rather than to item or
        // spDevice, and only that object is sent.
        if (!isAddSceneDev)
            type = (DevType06) item.getCtrlinfo().clone();
        else
            type = (DevType06) spDevice.clone();

        // A one-element array lets the anonymous listeners change the flag even though the local
        // variable must stay final.
        final boolean isRgbMode[] = new boolean[1];



        // Clears any earlier panel, so calling this again replaces the views instead of stacking a
        // second set.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        LayoutInflater lfinflater = LayoutInflater.from(ct);
        View layout  = lfinflater.inflate(R.layout.layout_scenario_dev_add_include_dev06, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);

        parentLayout.addView(childLayout);

        final RadioButton rButtonOn = (RadioButton)layout.findViewById(R.id.rButtonOn);
        final RadioButton rButtonOff = (RadioButton)layout.findViewById(R.id.rButtonOff);
        final RadioButton rbRGB = (RadioButton)layout.findViewById(R.id.rbRGB);
        final RadioButton rbWhite = (RadioButton)layout.findViewById(R.id.rbWhite);
        final LinearLayout llRealCmdRGB = (LinearLayout)layout.findViewById(R.id.llRealCmdRGB);
        final LinearLayout llRealCmdWhite = (LinearLayout)layout.findViewById(R.id.llRealCmdWhite);
        // sbBright1 drives brightness2 (RGB), sbBright2 drives brightness1 (white)
        final SeekBar sbBright1 = (SeekBar)layout.findViewById(R.id.sbBright1);
        final SeekBar sbFreq = (SeekBar)layout.findViewById(R.id.sbFreq);
        final SeekBar sbBright2 = (SeekBar)layout.findViewById(R.id.sbBright2);
        final SeekBar sbCtemp = (SeekBar)layout.findViewById(R.id.sbCtemp);
        final Button btnMode = (Button)layout.findViewById(R.id.btnMode);
        Button buttonSceneEditAddOk = (Button)layout.findViewById(R.id.buttonSceneEditAddOk);
        ColorPickerView colorPicker = (ColorPickerView)layout.findViewById(R.id.colorPicker);

        colorPicker.setRatio(3);
        ColorPickerListener.OnColorChangedListener colorListener = new ColorPickerListener.OnColorChangedListener() {

            @Override
            public void colorChanged(int color) {
                // Picking a colour switches to the RGB channel. White brightness is zeroed, and an
                // RGB brightness of 0 is raised to 7 of the 0–15 range so the chosen colour is not
                // sent dark.
                type.setR(Color.red(color));
                type.setG(Color.green(color));
                type.setB(Color.blue(color));
                type.setBrightness1(0);
                sbBright2.setProgress(0);

                if (type.getBrightness2() <= 0) {
                    type.setBrightness2(7);
                    sbBright1.setProgress(7);
                }
            }
        };
        colorPicker.setColorChListener(colorListener);

        rButtonOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // If the power array is empty, one Power entry is created before index 0 is
                // written.
                if (type.getPower().length < 1) {
                    Power[] p = {new Power()};
                    type.setPower(p);
                }
                type.getPower()[0].setOn(isChecked);

            }
        });

        rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking RGB shows the RGB controls and hides the white ones, and unchecking
                // swaps them back.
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

        // RGB brightness runs from 0 to 15.
        sbBright1.setMax(15);
        sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The fromUser guard keeps setProgress calls made elsewhere from feeding back into
                // type. Example: dragging to 10 sets brightness2=10 and brightness1=0, and the
                // sbBright2 reset to 0 fires its listener with fromUser false, so brightness2
                // stays 10.
                if (fromUser) {
                    type.setBrightness2(progress);
                    type.setBrightness1(0);
                    sbBright2.setProgress(0);
                }
            }
        });

        sbFreq.setMax(15);
        sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // Frequency is an RGB-channel setting, so it clears white brightness and, like
                    // a colour pick, restores RGB brightness to 7 when it is 0.
                    type.setFreq(progress);
                    type.setBrightness1(0);
                    sbBright2.setProgress(0);

                    if (type.getBrightness2() <= 0) {
                        type.setBrightness2(7);
                        sbBright1.setProgress(7);
                    }
                }
            }
        });

        sbBright2.setMax(15);
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    type.setBrightness1(progress);
                    type.setBrightness2(0);
                    sbBright1.setProgress(0);
                }
            }
        });

        // Colour temperature runs from 0 to 127.
        sbCtemp.setMax(127);
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // Colour temperature belongs to the white channel. It zeroes RGB brightness
                    // and raises white brightness to 7 when it is 0.
                    type.setColortemp(progress);
                    type.setBrightness2(0);
                    sbBright1.setProgress(0);

                    if (type.getBrightness1() <= 0) {
                        type.setBrightness1(7);
                        sbBright2.setProgress(7);
                    }
                }
            }
        });

        btnMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode cycles through 0 to 15 and wraps, so 15 becomes 0.
                type.setMode((type.getMode() + 1) % 16);
                btnMode.setText(type.getMode() + "");
            }
        });

        // White is preselected when white brightness is set. The isRgbMode block below decides the
        // final selection.
        if (type.getBrightness1() > 0)
            rbWhite.setChecked(true);

        // Guarantees a power[0] element for the reads below and for the OK handler.
        if (type.getPower().length < 1) {
            Power[] p = new Power[1];
            p[0] = new Power();
            type.setPower(p);
        }

        // New entries default to power on and RGB. When editing, brightness2 is checked last, so
        // it wins if both are positive. Example: brightness1=5 and brightness2=0 gives white, and
        // if neither is positive the flag stays false, which also gives white.
        if (isAddSceneDev) {
            type.getPower()[0].setOn(true);
            isRgbMode[0] = true;
        } else {
            if (type.getBrightness1() > 0)
                isRgbMode[0] = false;
            if (type.getBrightness2() > 0)
                isRgbMode[0] = true;
        }

        // Checking rButtonOn here fires its listener, which writes the same on value back into
        // type.
        if (type.getPower()[0].isOn()) {
            rButtonOn.setChecked(true);
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);
            rButtonOff.setChecked(true);
        }

        // Checking rbRGB also fires its listener. The visibility is still set explicitly in both
        // branches.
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

        // These setProgress calls report fromUser as false, so loading the widgets leaves type
        // unchanged.
        sbBright1.setProgress(type.getBrightness2());
        sbFreq.setProgress(type.getFreq());
        sbBright2.setProgress(type.getBrightness1());
        sbCtemp.setProgress(type.getColortemp());

        // The picker centre shows the stored R, G and B values.
        int color = Color.rgb(type.getR(), type.getG(), type.getB());
        colorPicker.setCenterPaintColor(color);
        btnMode.setText(type.getMode() + "");

        buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: power on with both brightnesses at 0 is rejected,
                // then an empty power array, then an unreachable server. The screen stays open
                // after any of these messages.
                if (type.getPower()[0].isOn() && type.getBrightness2() <= 0 && type.getBrightness1() <= 0) {
                    Utils.showToast(ct, R.string.scenario_dev_edit_tips_light_empty);
                    return;
                }

                if (type.getPower() == null || type.getPower().length < 1) {
                    Utils.showToast(ct, R.string.devices_tips_state_unavailable);
                    return;
                }

                if (!Params.netServices.isServerReachable()) {
                    Utils.showToast(ct, R.string.net_server_unreachable);
                    return;
                }

                // Adding forces the scene entry enabled before sending AppCmd36. Editing sends
                // AppCmd3A with the scene's current enabled flag.
                if (isAddSceneDev) {
                    sceneInfo.setEnabled(true);
                    new AppCmd36().send(sceneInfo.getSceneid(), sceneInfo.isEnabled(), type);
                } else {
                    new AppCmd3A().send(sceneInfo.getSceneid(), sceneInfo.isEnabled(), type);
                }
                ((Activity)ct).finish();

            }

        });
    }

}
