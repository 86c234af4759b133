/*
 * Builds the scene-editing panel for a multi-way switch device: one row per way, each with an
 * enable checkbox and an on/off radio pair. When editing, the rows are filled from the scene's
 * stored power entries; when adding, every way is checked. On confirm, the checked ways are
 * collected into a Power array on a clone of spDev. That clone is sent as a new scene entry
 * (AppCmd36) when the scene has no control info, or as an update (AppCmd3A) otherwise, and the
 * hosting Activity is then finished. The checkbox list and the radio matrix are shared by the row
 * loop and the OK listener, and both are indexed by way number.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class Dev00Scenario {

    private String TAG = "Dev00Scenario";

    public Dev00Scenario() {
    }

    public static void makeDevicesView(final Context ct,
                                       final boolean isAddSceneDev,
                                       final LinearLayout parentLayout,
                                       final Devices spDev,
                                       ItemSceneDevices sceneDev) {
        final SceneDevices sceneInfo = sceneDev.getScenedev();
        // This is null for a device new to the scene, yet the editing branch reads its power
        // array, so editing needs a non-null devInScene with power entries.
        final Devices devInScene = sceneDev.getCtrlinfo();
        // 存放 选定的回路复选框
        final ArrayList<CheckBox> checkBoxDevList = new ArrayList<CheckBox>();
        // 存放 设定的回路状态
        int[] is = {spDev.getWays(), 2};
        // Array.newInstance with dimensions {ways, 2} makes a RadioButton[ways][2], with column 0
        // for On and column 1 for Off. For example, ways = 3 gives a 3×2 matrix.
        final RadioButton[][] radioButtonArray = (RadioButton[][]) Array.newInstance(RadioButton.class, is);

        // Clears any earlier panel, so rebuilding does not stack rows.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        View layout = LayoutInflater.from(ct)
                .inflate(R.layout.layout_scenario_dev_add_include_dev0to3, null);
        LinearLayout childLayout = (LinearLayout) layout
                .findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
        final LinearLayout realCmdList = (LinearLayout) layout
                .findViewById(R.id.linearLayoutSceneEditAddDevRealCmdList);
        final Button buttonSceneEditAddOk = (Button) layout
                .findViewById(R.id.buttonSceneEditAddOk);

        parentLayout.addView(childLayout);

        /**
         * ways number
         */
        for (int rGroupId = 0; rGroupId < spDev.getWays(); rGroupId++) {
            // A radioButton Group
            LayoutInflater lif = LayoutInflater.from(ct);
            // The row layout is read by child position: 0 is the label, 1 is the RadioGroup with
            // On then Off, and the last child is the checkbox.
            RelativeLayout rLayout = (RelativeLayout) lif
                    .inflate(R.layout.layout_scenario_dev_add_ways_list, null);
            TextView textView = (TextView) rLayout.getChildAt(0);
            final RadioGroup rGroup = (RadioGroup) rLayout.getChildAt(1);
            RadioButton rButtonOn = (RadioButton) rGroup.getChildAt(0);
            RadioButton rButtonOff = (RadioButton) rGroup.getChildAt(1);

            // 存放 设定的回路状态
            radioButtonArray[rGroupId][0] = rButtonOn;
            radioButtonArray[rGroupId][1] = rButtonOff;

            // The label uses a 1-based number, so way index 0 is shown as wayno text plus "1".
            textView.setText(ct
                    .getString(R.string.scenario_dev_add_tv_wayno)
                    + (rGroupId + 1));
            // a checkbox
            CheckBox cb = (CheckBox) rLayout.getChildAt(rLayout
                    .getChildCount() - 1);
            // Unchecking a way hides its radio group, and checking it shows the group again.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        rGroup.setVisibility(View.VISIBLE);
                    } else {
                        rGroup.setVisibility(View.GONE);
                    }
                }
            });
            realCmdList.addView(rLayout);

            // 存放 选定的回路复选框
            checkBoxDevList.add(cb);

            /**
             * 填充 当前情景中已设定的回路信息数据
             */
            if (!isAddSceneDev) {
                // Looks for the stored Power whose 0-based way equals this row's index, the same
                // numbering p.setWay(i) uses on save.
                boolean isFound = false;
                int wayno = 0;

                for (int i = 0; i < devInScene.getPower().length; i++) {
                    if (devInScene.getPower()[i].getWay() == rGroupId) {
                        isFound = true;
                        wayno = i;
                        break;
                    }
                }
                // setChecked only fires the listener when the state changes, so if a box already
                // had that state, its group keeps the layout's initial visibility.
                if (isFound) {
                    cb.setChecked(true);
                    if (devInScene.getPower()[wayno].isOn()) {
                        radioButtonArray[rGroupId][0].setChecked(true);
                    } else {
                        radioButtonArray[rGroupId][1].setChecked(true);
                    }
                } else {
                    cb.setChecked(false);
                }
            } else {
                // When adding, every way starts checked, and no radio button is selected here.
                cb.setChecked(true);
            }
        }

        buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** 统计有效回路数量 */
                int c = 0;
                // Counts the checked ways so the Power array can be sized exactly.
                for (int i = 0; i < checkBoxDevList.size(); i++) {
                    if (checkBoxDevList.get(i).isChecked()) {
                        c++;
                    }
                }
                // Saving needs at least one checked way.
                if (c < 1) {
                    // 限制回路数
                    Utils.showTips(ct, R.string.scenario_dev_add_tips_choose_way);
                    return;
                }

                Devices newD = (Devices) spDev.clone();
                Power[] power = new Power[c];
                int wayNo = 0;

                // Packs only the checked ways into the array. For example, with 4 ways and ways 0
                // and 2 checked, power has length 2 holding way 0 and way 2.
                for (int i = 0; i < checkBoxDevList.size(); i++) {
                    if (checkBoxDevList.get(i).isChecked()) {
                        Power p = new Power();
                        p.setWay(i);
                        // A way counts as off unless its On button is checked, which includes when
                        // neither button is selected.
                        if (radioButtonArray[i][0].isChecked()) {
                            p.setOn(true);
                        } else {
                            p.setOn(false);
                        }
                        power[wayNo] = p;
                        wayNo++;
                    }
                }
                newD.setPower(power);

                // The command is sent only when the server is reachable; otherwise a toast is
                // shown and the panel stays open.
                if (Params.netServices.isServerReachable()) {

                    // Add or update is decided by whether the scene already had control info for
                    // this device.
                    if (devInScene == null) {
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
                } else {
                    Utils.showToast(ct, R.string.net_server_unreachable);
                }
            }
        });

        // This warning about missing power state does not stop the panel from being built or
        // saved.
        if (spDev.getPower() == null || spDev.getPower().length < 1) {
            Utils.showToast(ct, R.string.devices_tips_state_unavailable);
        }

    }

}
