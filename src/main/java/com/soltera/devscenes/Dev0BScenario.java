/*
 * Builds the scene-editing form for a device with an RGB channel and a white channel, and turns
 * the user's choices into an add or modify command for a scene. makeDevicesView clones the device
 * state (the live device when adding, the scene's stored control info when editing). It wires
 * every widget to write straight into that clone, then fills the widgets from it. Listeners are
 * attached before the initial values are set, so the fromUser checks are what stop setup calls
 * from writing back. The OK button sends the clone with AppCmd36 when adding or AppCmd3A when
 * editing, then finishes the hosting Activity.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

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

public class Dev0BScenario {

	@SuppressWarnings("unused")
	private String TAG = Dev0BScenario.class.getSimpleName();

	public static void makeDevicesView(final Context ct,
	        final boolean isAddSceneDev,
	        final LinearLayout parentLayout,
	        final Devices spDev,
	        final ItemSceneDevices sceneDev)
	{
		// sceneInfo supplies the scene id and enabled flag, which are read only when the OK button
		// sends.
		final SceneDevices sceneInfo = sceneDev.getScenedev();
		final DevType06 type06;
		if (!isAddSceneDev) {
			// Editing starts from the scene's stored control info and adding starts from the live
			// device; both go through clone(), and every later setter acts on the returned object.
			type06 = (DevType06) sceneDev.getCtrlinfo().clone();
		} else {
			type06 = (DevType06) spDev.clone();
		}

		// 0:初始化, 1:RGB模式生效, -1:普通白光模式生效
		final int[] isRgbMode = { 0 };

		// Clears whatever an earlier call left in parentLayout so repeated calls do not stack
		// forms.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);
		View layout = inflater.inflate(
		        R.layout.layout_scenario_dev_add_include_dev0b, null);

		// 布局
		LinearLayout childLayout = (LinearLayout) layout
		        .findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		// Only the command-list container is attached here; the other widgets are still looked up
		// through layout.
		parentLayout.addView(childLayout);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
		RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);
		LinearLayout llWhiteMode = (LinearLayout) layout
		        .findViewById(R.id.llWhiteMode);
		RelativeLayout rlCCTProg = (RelativeLayout) layout
		        .findViewById(R.id.rlCCTProg);
		final LinearLayout llRealCmdRGB = (LinearLayout) layout
		        .findViewById(R.id.llRealCmdRGB);
		final LinearLayout llRealCmdWhite = (LinearLayout) layout
		        .findViewById(R.id.llRealCmdWhite);
		SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
		SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
		SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
		SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
		final Button btnMode = (Button) layout.findViewById(R.id.btnMode);
		final Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);
		Button buttonSceneEditAddOk = (Button) layout
		        .findViewById(R.id.buttonSceneEditAddOk);

		// 类型0x0C的设备不显示白光模式和色温调节
		if ((type06 != null) && (type06.getType() == 0x0C)) {
			llWhiteMode.setVisibility(View.GONE);
			rlCCTProg.setVisibility(View.GONE);
		}

		// Every listener and the OK button share this one object, so the command sends whatever
		// the widgets last wrote into it.
		final DevType06 type = type06;

		/** 拾色器 **/
		ColorPickerView colorPicker = (ColorPickerView) layout
		        .findViewById(R.id.colorPicker);
		colorPicker.setRatio(3);
		// Splits the picked colour into 0-255 channels, e.g. 0xFF336699 gives R 0x33, G 0x66, B
		// 0x99; alpha is dropped.
		ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
				type.setR(Color.red(color));
				type.setG(Color.green(color));
				type.setB(Color.blue(color));
			}
		};
		colorPicker.setColorChListener(l);

		/** 单选RGB **/
		rbRGB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			        boolean isChecked)
			{
				// Acting only on isChecked true means an uncheck event changes nothing.
				if (isChecked) {
					isRgbMode[0] = 1;
					llRealCmdRGB.setVisibility(View.VISIBLE);
					llRealCmdWhite.setVisibility(View.GONE);
					// Selecting RGB replaces the whole power array with a fresh one: way 1 on, way
					// 0 off.
					type.setPower(settingDev0BPower(1));
				}
			}
		});

		/** 单选普通白光 **/
		rbWhite.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			        boolean isChecked)
			{
				if (isChecked) {
					isRgbMode[0] = -1;
					llRealCmdRGB.setVisibility(View.GONE);
					llRealCmdWhite.setVisibility(View.VISIBLE);
					// White mode switches way 0 on and way 1 off.
					type.setPower(settingDev0BPower(-1));
				}
			}
		});

		/** 单选关闭 **/
		rbOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			        boolean isChecked)
			{
				if (isChecked) {
					isRgbMode[0] = 0;
					llRealCmdRGB.setVisibility(View.GONE);
					llRealCmdWhite.setVisibility(View.GONE);
					// Off stores both ways switched off.
					type.setPower(settingDev0BPower(0));
				}
			}
		});

		/** 调节RGB亮度 **/
		sbBright1.setMax(0x0F);
		// Range 0-15; this bar is the RGB brightness and writes brightness2, while sbBright2
		// writes brightness1.
		sbBright1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				// setProgress during setup fires this with fromUser false; the check keeps those
				// calls from writing back into the device.
				if (fromUser) {
					// Clamps to 1, so the stored brightness stays 1-15 even when the bar is
					// dragged to 0.
					if (fromUser && progress < 1) {
						progress = 1; // 做个保护
					}
					type.setBrightness2(progress);
				}
			}
		});

		/** RGB频闪调节 **/
		sbFreq.setMax(0x0F);
		sbFreq.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if (fromUser) {
					// Frequency is stored unclamped, 0-15.
					type.setFreq(progress);
				}
			}
		});

		/** 调节普通白光/冷白 亮度 **/
		sbBright2.setMax(0x0F);
		sbBright2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if (fromUser) {
					if (fromUser && progress < 1) {
						progress = 1; // 做个保护
					}
					// White brightness, with the same 1-15 clamp as the RGB bar.
					type.setBrightness1(progress);
				}
			}
		});

		/** 色温调节 **/
		sbCtemp.setMax(0x7F);
		// Colour temperature ranges 0-127 and is stored as-is.
		sbCtemp.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser)
			{
				if (fromUser) {
					type.setColortemp(progress);
				}
			}
		});

		/** RGB变色动画选择按钮 (模式0到15循环) **/
		btnMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Cycles the RGB animation mode through 0-15, so 15 wraps to 0.
				int mo = (type.getMode() + 1) % 16;
				type.setMode(mo);
				btnMode.setText(String.valueOf(mo));
			}
		});

		/** 白光动画选择按钮 (模式0到3循环) **/
		btnWhiteMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The white animation lives in the reserve field and cycles 0-3, e.g. 3 becomes 0.
				int mo = (type.getReserve() + 1) % 4;
				type.setReserve(mo);
				btnWhiteMode.setText(String.valueOf(mo));
			}
		});

		// Normalises power to exactly two entries, way 0 and way 1; a stored array of any other
		// length is discarded before the loop below reads it.
		if ((type06.getPower() == null) || (type06.getPower().length != 2)) {
			Power[] p01 = new Power[] { new Power(), new Power() };
			p01[0].setWay(0);
			p01[1].setWay(1);
			type06.setPower(p01);
		}

		// 添加设备情景和修改设备情景, 按钮初始状态有所区别
		if (isAddSceneDev) {
			// A new scene entry always starts with both ways off, which selects the Off option.
			type06.getPower()[0].setOn(false);
			type06.getPower()[1].setOn(false);
			isRgbMode[0] = 0;
		} else {
			Power[] pa = type06.getPower();
			isRgbMode[0] = 0;
			// Way 0 on means white and way 1 on means RGB; if both are on, the later entry wins,
			// so [way 0 on, way 1 on] yields RGB.
			for (int i = 0; i < pa.length; i++) {
				if ((pa[i].getWay() == 0) && pa[i].isOn()) {
					isRgbMode[0] = -1;
				}
				if ((pa[i].getWay() == 1) && pa[i].isOn()) {
					isRgbMode[0] = 1;
				}
			}
		}

		// Listeners are already attached, so a setChecked that changes state also runs them,
		// replacing the power array with one built by settingDev0BPower for the same mode.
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

		// Bars take the saved values crossed to match their listeners: sbBright1 shows brightness2
		// and sbBright2 shows brightness1.
		sbBright1.setProgress(type06.getBrightness2());
		sbFreq.setProgress(type06.getFreq());
		sbBright2.setProgress(type06.getBrightness1());
		sbCtemp.setProgress(type06.getColortemp());
		// Rebuilds an opaque colour from the stored channels for the picker's centre.
		int color = Color.rgb(type06.getR(), type06.getG(), type06.getB());
		colorPicker.setCenterPaintColor(color);
		btnMode.setText(String.valueOf(type06.getMode()));
		btnWhiteMode.setText(String.valueOf(type06.getReserve()));

		/** 增加/修改设备 **/
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// With no power entries there is nothing to send, so a toast is shown and the form
				// stays open.
				if ((type.getPower() == null) || (type.getPower().length < 1)) {
					Utils.showToast(ct,
					        R.string.devices_tips_state_unavailable);
					return;
				}
				// When the server cannot be reached nothing is sent and the Activity is not
				// finished, so the user can retry.
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(ct, R.string.net_server_unreachable);
				} else {
					// After either command ct is cast to Activity and finished, so callers must
					// pass an Activity context.
					if (isAddSceneDev) {
						// A newly added scene device is marked enabled before sending; edits keep
						// the existing flag.
						sceneInfo.setEnabled(true);
						new AppCmd36().send(sceneInfo.getSceneid(),
						        sceneInfo.isEnabled(), type);
					} else {
						new AppCmd3A().send(sceneInfo.getSceneid(),
						        sceneInfo.isEnabled(), type);
					}
					((Activity) ct).finish();
				}
			}
		});
	}

	/**
	 * 设置 电源模组 设备状态
	 * 
	 * @param isRgbMode
	 *            模式标志
	 * @return 两路电源状态
	 */
	private static Power[] settingDev0BPower(int isRgbMode)
	{
		// Always returns a new two-entry array indexed by way; any mode other than 1 or -1,
		// including 0, yields both off.
		Power[] p01 = new Power[] { new Power(), new Power() };
		if (isRgbMode == -1) {
			p01[0].setWay(0);
			p01[0].setOn(true);
			p01[1].setWay(1);
			p01[1].setOn(false);
		} else if (isRgbMode == 1) {
			p01[0].setWay(0);
			p01[0].setOn(false);
			p01[1].setWay(1);
			p01[1].setOn(true);
		} else {
			p01[0].setWay(0);
			p01[0].setOn(false);
			p01[1].setWay(1);
			p01[1].setOn(false);
		}
		return p01;
	}
}
