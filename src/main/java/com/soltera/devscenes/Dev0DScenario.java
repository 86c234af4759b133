/*
 * Builds the scene-editing form for a device with a single white channel and sends the chosen
 * state as an add or modify scene command. It follows the same flow as the two-channel form. It
 * clones the device state, attaches listeners that write into the clone and fills the widgets from
 * it. On OK it sends AppCmd36 or AppCmd3A and finishes the Activity. Power is kept as a one-entry
 * array for way 0, and the animation mode is stored in the mode field rather than a reserve field.
 */
package com.soltera.devscenes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.soltera.activity.R;
import com.soltera.business.Utils;
import com.soltera.devices.DevType0D;
import com.soltera.devices.Devices;
import com.soltera.objects.ItemSceneDevices;
import com.soltera.objects.Power;
import com.soltera.objects.SceneDevices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd36;
import com.soltera.protocol.app.AppCmd3A;

public class Dev0DScenario {

	@SuppressWarnings("unused")
	private String TAG = Dev0DScenario.class.getSimpleName();

	public static void makeDevicesView(final Context ct,
	        final boolean isAddSceneDev,
	        final LinearLayout parentLayout,
	        final Devices spDev,
	        final ItemSceneDevices sceneDev)
	{
		final SceneDevices sceneInfo = sceneDev.getScenedev();
		final DevType0D type0d;
		if (!isAddSceneDev) {
			// Editing starts from the scene's stored control info and adding from the live device;
			// all later setters act on the cloned object.
			type0d = (DevType0D) sceneDev.getCtrlinfo().clone();
		} else {
			type0d = (DevType0D) spDev.clone();
		}

		// 0:关闭, -1:普通白光模式生效
		final int[] isRgbMode = { 0 };

		// Removes previous children so re-running the builder leaves only one form.
		parentLayout.removeViews(0, parentLayout.getChildCount());
		LayoutInflater inflater = LayoutInflater.from(ct);
		View layout = inflater.inflate(
		        R.layout.layout_scenario_dev_add_include_dev0d, null);

		// 布局
		LinearLayout childLayout = (LinearLayout) layout
		        .findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
		parentLayout.addView(childLayout);
		Button buttonSceneEditAddOk = (Button) layout
		        .findViewById(R.id.buttonSceneEditAddOk);
		RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
		RadioButton rbOn = (RadioButton) layout.findViewById(R.id.on);
		final LinearLayout llRealCmdWhite = (LinearLayout) layout
		        .findViewById(R.id.llRealCmdWhite);
		SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
		SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
		final Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);

		// Shared by every listener and the OK button; the command carries whatever they last
		// wrote.
		final DevType0D d = type0d;

		/** 单选普通白光 **/
		rbOn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			        boolean isChecked)
			{
				// Turning on replaces power with a fresh one-entry array, way 0 on.
				if (isChecked) {
					isRgbMode[0] = -1;
					llRealCmdWhite.setVisibility(View.VISIBLE);
					Power[] p01 = new Power[] { new Power() };
					p01[0].setWay(0);
					p01[0].setOn(true);
					d.setPower(p01);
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
					llRealCmdWhite.setVisibility(View.GONE);
					// Off stores way 0 switched off, again as a fresh one-entry array.
					Power[] p01 = new Power[] { new Power() };
					p01[0].setWay(0);
					p01[0].setOn(false);
					d.setPower(p01);
				}
			}
		});

		/** 调节普通白光/冷白 亮度 **/
		sbBright2.setMax(0x0F); // 0到15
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
				// Ignores setProgress calls made during setup, which arrive with fromUser false.
				if (fromUser) {
					// Keeps stored brightness at 1-15: dragging to 0 stores 1.
					if (fromUser && progress < 1) {
						progress = 1; // 做个保护
					}
					d.setBrightness(progress);
				}
			}
		});

		/** 色温调节 **/
		sbCtemp.setMax(0x7F);
		// Colour temperature 0-127, stored unchanged.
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
					d.setColortemp(progress);
				}
			}
		});

		/** 白光动画选择按钮 (模式0到3循环) **/
		btnWhiteMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Cycles 0-3 in the mode field, so 3 wraps to 0.
				int mo = (d.getMode() + 1) % 4;
				d.setMode(mo);
				btnWhiteMode.setText(String.valueOf(mo));
			}
		});

		// Any stored power array that is null or not exactly one entry long is replaced by a
		// single way-0 entry.
		if ((type0d.getPower() == null) || (type0d.getPower().length != 1)) {
			Power[] p01 = new Power[] { new Power() };
			p01[0].setWay(0); // 白光也认为通道1
			type0d.setPower(p01);
		}

		// 添加设备情景和修改设备情景, 按钮初始状态有所区别
		if (isAddSceneDev) {
			// New scene entries start switched off.
			type0d.getPower()[0].setOn(false);
			isRgbMode[0] = 0;
		} else {
			Power[] pa = type0d.getPower();
			isRgbMode[0] = 0;
			// On is shown only if a way-0 entry reports on; entries for other ways are ignored.
			for (int i = 0; i < pa.length; i++) {
				if ((pa[i].getWay() == 0) && pa[i].isOn()) {
					isRgbMode[0] = -1;
				}
			}
		}

		// Because the radio listeners are attached, a state-changing setChecked here also rewrites
		// power through them.
		if (isRgbMode[0] == -1) {
			rbOn.setChecked(true);
			llRealCmdWhite.setVisibility(View.VISIBLE);
		} else {
			rbOff.setChecked(true);
			llRealCmdWhite.setVisibility(View.GONE);
		}

		sbBright2.setProgress(type0d.getBrightness());
		sbCtemp.setProgress(type0d.getColortemp());
		btnWhiteMode.setText(String.valueOf(type0d.getMode()));

		/** 增加/修改设备 **/
		buttonSceneEditAddOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// No power entries means nothing to send: show a toast and keep the form open.
				if ((d.getPower() == null) || (d.getPower().length < 1)) {
					Utils.showToast(ct,
					        R.string.devices_tips_state_unavailable);
					return;
				}
				// When the server is unreachable only a toast is shown; no command is sent and the
				// Activity stays open.
				if (!Params.netServices.isServerReachable()) {
					Utils.showToast(ct, R.string.net_server_unreachable);
				} else {
					if (isAddSceneDev) {
						// A new entry is enabled before sending and edits keep their flag; either
						// way ct is then cast to Activity and finished, so it must be one.
						sceneInfo.setEnabled(true);
						new AppCmd36().send(sceneInfo.getSceneid(),
						        sceneInfo.isEnabled(), d);
					} else {
						new AppCmd3A().send(sceneInfo.getSceneid(),
						        sceneInfo.isEnabled(), d);
					}
					((Activity) ct).finish();
				}
			}
		});
	}
}
