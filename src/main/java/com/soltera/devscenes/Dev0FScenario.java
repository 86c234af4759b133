/*
 * Builds the scene-editing panel for a DevType06 device. The panel edits a clone of either the
 * picked device (when adding) or the stored control info (when editing). Listeners on the colour
 * picker, two seek bars, the mode button and the on/off radio buttons write straight into that
 * clone. The widgets are set from the clone only after those listeners are attached. The OK button
 * sends the clone with AppCmd36 when adding or AppCmd3A when editing, then finishes the hosting
 * Activity.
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

/**
 * RGB灯情景管理
 */
public class Dev0FScenario {
	
	private String TAG = Dev0FScenario.class.getSimpleName();

	
	/** 显示通用的rgb灯控制信息界面 */
	public static void makeDevicesView(final Context ct, 
			final boolean isAddSceneDev, 
			final LinearLayout parentLayout,
			final Devices spDev,
			final ItemSceneDevices sceneDev) {
		final SceneDevices scenedev = sceneDev.getScenedev();
		// Because the panel works on a copy, its edits reach neither spDev nor the stored control
		// info until OK sends the copy.
		final DevType06 type = isAddSceneDev ? (DevType06)spDev.clone() : (DevType06)sceneDev.getCtrlinfo().clone();
		// This is a one-element array so the anonymous listeners can change it; 1 means way 0 is
		// on and the RGB controls are shown, 0 means off.
		final int[] isRgbMode = new int[] {0};
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);
		View layout = inflater.inflate(R.layout.layout_scenario_dev_add_include_dev0f, null);
		LinearLayout childLayout = (LinearLayout)layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList); // 替代控件
		parentLayout.addView(childLayout);
		final RadioButton rbOff = (RadioButton)layout.findViewById(R.id.off);
		final RadioButton rbRGB = (RadioButton)layout.findViewById(R.id.rbRGB);
		final LinearLayout llRealCmdRGB = (LinearLayout)layout.findViewById(R.id.llRealCmdRGB);
		final SeekBar sbBright1 = (SeekBar)layout.findViewById(R.id.sbBright1);
		final SeekBar sbFreq = (SeekBar)layout.findViewById(R.id.sbFreq);
		final Button btnMode = (Button)layout.findViewById(R.id.btnMode);
		final Button buttonSceneEditAddOk = (Button)layout.findViewById(R.id.buttonSceneEditAddOk);
		final ColorPickerView colorPicker = (ColorPickerView)layout.findViewById(R.id.colorPicker);
		
		colorPicker.setRatio(3);
		// Only the red, green and blue channels of the picked colour are copied into the clone;
		// alpha is dropped.
		ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
			
			@Override
			public void colorChanged(int color) {
				type.setR(Color.red(color));
				type.setG(Color.green(color));
				type.setB(Color.blue(color));				
			}
		};
		colorPicker.setColorChListener(l);
		
		rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the button that becomes checked acts, and each time it replaces the power
				// array with a single fresh way-0 entry, so no entries left over from the source
				// survive.
				if (isChecked) {
					isRgbMode[0] = 1;
					llRealCmdRGB.setVisibility(View.VISIBLE);
					Power[] p01 = new Power[]{new Power()};
					p01[0].setWay(0);
					p01[0].setOn(true);
					type.setPower(p01);
				}
			}
		});
		rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRgbMode[0] = 0;
					llRealCmdRGB.setVisibility(View.GONE);
					Power[] p01 = new Power[]{new Power()};
					p01[0].setWay(0);
					p01[0].setOn(false);
					type.setPower(p01);
				}
			}
		});	
		
		// The bar runs from 0 to 15, but a value of 0 chosen by the user is stored as 1, so a
		// scene never saves zero brightness.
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
				// Changes made by code, such as the setProgress calls below, are ignored, so
				// restoring the bar does not rewrite the clone.
				if (fromUser) {
					if (fromUser && progress < 1)
						progress = 1;
					type.setBrightness2(progress);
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
					type.setFreq(progress);
				}
			}
		});
				
		btnMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mode cycles through 0 to 15 and wraps around; from 15, (15 + 1) % 16 gives
				// 0.
				int mo = (type.getMode() + 1) % 16;
				type.setMode(mo);
				btnMode.setText(new StringBuilder().append(mo).toString());
			}
		});
				
		// The power array is normalised to exactly one way-0 entry so that getPower()[0] just
		// below and the check in OK always find an element.
		if (type.getPower() == null || type.getPower().length != 1) {
			Power[] p01 = new Power[1];
			p01[0] = new Power();
			p01[0].setWay(0);
			type.setPower(p01);
		}
		
		// A newly added scene entry starts off; when editing, any way-0 entry that is on selects
		// RGB mode.
		if (isAddSceneDev) {
			type.getPower()[0].setOn(false);
			isRgbMode[0] = 0;
		} else {
			Power[] pa = type.getPower();
			isRgbMode[0] = 0;
			for (int i = 0; i < pa.length; i ++) {
				if ( pa[i].getWay() == 0 && pa[i].isOn() ) {
					isRgbMode[0] = 1;
				}
			}
		}
		
		// The listeners are already attached, so a setChecked that changes a button's state also
		// runs its listener and rewrites the power array to match.
		if (isRgbMode[0] == 1) {
			rbRGB.setChecked(true);
			llRealCmdRGB.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdRGB.setVisibility(View.GONE);
		}
		sbBright1.setProgress(type.getBrightness2());
		sbFreq.setProgress(type.getFreq());
		final int color = Color.rgb(type.getR(), type.getG(), type.getB());
		colorPicker.setCenterPaintColor(color);
		btnMode.setText(new StringBuilder().append(type.getMode()).toString());
		
		buttonSceneEditAddOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A failing check or an unreachable server shows a toast and keeps the panel open,
				// and nothing is sent.
				if (type.getPower() == null || type.getPower().length < 1) {
					Utils.showToast(ct, R.string.devices_tips_state_unavailable);
					return;
				}
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(ct, R.string.net_server_unreachable);
					return;
				}
				if (isAddSceneDev) {
					scenedev.setEnabled(true);
					new AppCmd36().send(scenedev.getSceneid(), scenedev.isEnabled(), type);						
				} else {
					new AppCmd3A().send(scenedev.getSceneid(), scenedev.isEnabled(), type);
				}
				((Activity)ct).finish();
			}
		});		
	}
}
