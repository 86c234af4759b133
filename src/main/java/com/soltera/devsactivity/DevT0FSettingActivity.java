/*
 * Drives the settings screen for one colour device. The screen has a colour picker wheel, a
 * brightness bar and a frequency bar (each 0–15), and mode, power, timer and remote buttons. Each
 * control looks up the device by devid, changes it and passes it to sendCtrlCmd. Colour picks are
 * sent at once, while bar moves are debounced through handler by 150 ms. Server messages with what
 * 1 refresh the picker centre, the power icon and the bars, skipping any bar being dragged or
 * marked by whichProgBar. ResetFlagTask clears that mark 2000 ms after the latest message.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType0F;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;
import com.soltera.protocol.app.AppCmd60;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

public class DevT0FSettingActivity extends DevTAllSettingActivity {

	/** RGB亮度进度条 */
	private SeekBar sbSettingRgbLightProg, sbSettingFreqProg;

	private ImageView ivSettingRgbPowerBtn;
	private ColorPickerView mColorPickerView = null;

	/**
	 * Each flag is true between the start and the stop of a drag on its bar, and updateUI leaves
	 * that bar alone meanwhile.
	 */
	private boolean isRgbTrackingTouch = false, isFreqTrackingTouch = false;
	/**
	 * Marks the bar released last: 0 for brightness, 1 for frequency, -1 for none. updateUI skips
	 * the marked bar until ResetFlagTask clears it.
	 */
	private int whichProgBar = -1;
	private int taskInterval = 150;
	/** 当初初始化颜色 */
	private int mInitialColor = 49151;
	/**
	 * Single task instances let removeCallbacks cancel a queued run before the task is posted
	 * again.
	 */
	private ResetFlagTask resetFlagTask = new ResetFlagTask();
	private UpdateUITask updateUITask = new UpdateUITask();
	private SendCmdTask sendCmdTask = new SendCmdTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that these values are already in place while the base class
		// creates the screen.
		mContext = DevT0FSettingActivity.this;
		layoutResId = R.layout.layout_dev_setting_type0f;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		LinearLayout llColorPicker = (LinearLayout) findViewById(R.id.llColorPicker);
		sbSettingRgbLightProg = (SeekBar) findViewById(R.id.sbSettingRgbLightProg);
		sbSettingFreqProg = (SeekBar) findViewById(R.id.sbSettingFreqProg);
		ivSettingRgbPowerBtn = (ImageView) findViewById(R.id.ivSettingRgbPowerBtn);
		ImageView ivSettingRgbModeBtn = (ImageView) findViewById(R.id.ivSettingRgbModeBtn);
		ImageView ivSettingRgbTimerBtn = (ImageView) findViewById(R.id.ivSettingRgbTimerBtn);

		sbSettingRgbLightProg.setMax(15);
		sbSettingRgbLightProg.setOnSeekBarChangeListener(sbRgbLightLstnr);
		// The picker reports each chosen colour through l; updateUI later sets its centre to the
		// device colour.
		mColorPickerView = new ColorPickerView(mContext, l, mInitialColor);
		llColorPicker.addView(mColorPickerView);
		sbSettingFreqProg.setMax(15);
		sbSettingFreqProg.setOnSeekBarChangeListener(sbFreqLstnr);

		ImageView ivRemote = (ImageView) findViewById(R.id.ivRemote);
		ivRemote.setOnClickListener(remoteLstnr);
		ivSettingRgbModeBtn.setOnClickListener(ivModeLstnr);
		ivSettingRgbTimerBtn.setOnClickListener(timerLstnr);
		ivSettingRgbPowerBtn.setOnClickListener(ivPowerLstnr);
		super.setupViews();
	}

	SeekBar.OnSeekBarChangeListener sbRgbLightLstnr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isRgbTrackingTouch = false;
			whichProgBar = 0;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isRgbTrackingTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DevType0F clone = (DevType0F) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				if (fromUser) {
					// Dragging to 0 stores 1, so this bar never sends brightness 0.
					if (fromUser && progress < 1) {
						progress = 1;
					}
					clone.setBrightness2(progress);
					settingPower(clone);
					// Cancels a queued refresh so that it cannot pull the bar back mid-drag;
					// reposting sendCmdTask folds rapid moves into one send 150 ms after the last.
					handler.removeCallbacks(updateUITask);
					sendCmdTask.setDev(clone);
					handler.removeCallbacks(sendCmdTask);
					handler.postDelayed(sendCmdTask, taskInterval);
				}
			}
		}
	};

	ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
		@Override
		public void colorChanged(int color) {
			DevType0F clone = (DevType0F) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				clone.setR(Color.red(color));
				clone.setG(Color.green(color));
				clone.setB(Color.blue(color));

				settingPower(clone);

				sendCtrlCmd(clone);
			}
		}
	};

	SeekBar.OnSeekBarChangeListener sbFreqLstnr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isFreqTrackingTouch = false;
			whichProgBar = 1;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isFreqTrackingTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DevType0F clone = (DevType0F) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				if (fromUser) {
					clone.setFreq(progress);
					settingPower(clone);
					handler.removeCallbacks(updateUITask);
					sendCmdTask.setDev(clone);
					handler.removeCallbacks(sendCmdTask);
					handler.postDelayed(sendCmdTask, taskInterval);
				}
			}
		}
	};

	View.OnClickListener ivModeLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DevType0F clone = (DevType0F) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				// Cycles the mode through 0–15; for example, mode 15 becomes (15+1)%16 = 0.
				clone.setMode((clone.getMode() + 1) % 16);
				settingPower(clone);
				sendCtrlCmd(clone);
			}
		}
	};

	View.OnClickListener timerLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle mBundle = new Bundle();
			// The schedule screen receives the device id under the "devId" extra.
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};

	View.OnClickListener ivPowerLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 控制开关
			DevType0F clone = (DevType0F) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				if (clone.getPower() == null || clone.getPower().length < 1) {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
					return;
				}

				// Flips each channel on its own, so mixed on/off states stay mixed but inverted.
				for (int i = 0; i < clone.getPower().length; i++) {
					Power p = clone.getPower()[i];
					if (p.isOn()) {
						p.setOn(false);
					} else {
						p.setOn(true);
					}
				}

				sendCtrlCmd(clone);
			}
		}
	};

	/**
	 * Turns every power channel on, so any colour, brightness, frequency or mode change also
	 * switches the device on.
	 */
	private void settingPower(Devices dev) {
		for (int i = 0; i < dev.getPower().length; i++) {
			dev.getPower()[i].setOn(true);
		}
	}

	@Override
	protected void handleSrvMessage(Message msg) {
		switch (msg.what) {
		// Updates the views at once and queues a second refresh. It restarts the 2000 ms timer
		// that clears whichProgBar, so a release mark lasts until 2 s after the latest update.
		case 1:
			updateUI(msg.obj);
			handler.removeCallbacks(updateUITask);
			handler.post(updateUITask);
			handler.removeCallbacks(resetFlagTask);
			handler.postDelayed(resetFlagTask, 2000);
			break;
		case 2:
			// obj carries a string resource id for the toast; the cast fails if obj is not an
			// Integer.
			Utils.showToast(mContext, (Integer) msg.obj);
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		DevType0F clone = (DevType0F) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, clone) != -1) {
			// With no power entries it returns before touching the picker or the bars.
			if (clone.getPower() == null || clone.getPower().length < 1) {
				return;
			}

			// Each channel sets the icon in turn, so the last channel's state is the one shown.
			for (int i = 0; i < clone.getPower().length; i++) {
				Power p = clone.getPower()[i];
				if (p.isOn()) {
					ivSettingRgbPowerBtn.setImageResource(R.drawable.ic_blue_power_on);
				} else {
					ivSettingRgbPowerBtn.setImageResource(R.drawable.ic_blue_power_off);
				}
			}

			// Builds an opaque colour from the stored channels; for example, r = 255, g = 0, b = 0
			// gives 0xFFFF0000 for the picker centre.
			int color = Color.rgb(clone.getR(), clone.getG(), clone.getB());
			mColorPickerView.setCenterPaintColor(color);

			if (!isRgbTrackingTouch && whichProgBar != 0) {
				Lol.e(TAG, "isRgbTrackingTouch.setProgress:" + whichProgBar);
				sbSettingRgbLightProg.setProgress(clone.getBrightness2());
			}

			if (!isFreqTrackingTouch && whichProgBar != 1) {
				Lol.e(TAG, "isFreqTrackingTouch.setProgress:" + whichProgBar);
				sbSettingFreqProg.setProgress(clone.getFreq());
			}
		}
	}

	protected View.OnClickListener remoteLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppCmd60 cmd60 = new AppCmd60();
			// Sends an AppCmd60 for this device with the argument 128; no local state changes.
			cmd60.send(devid, 128);
		}
	};

	class ResetFlagTask implements Runnable {

		@Override
		public void run() {
			// Clearing whichProgBar lets later updates move both bars again.
			whichProgBar = -1;
			Lol.e(TAG, "ResetFlagTask.whichProgBar:" + whichProgBar);
		}

	}

	class UpdateUITask implements Runnable {

		@Override
		public void run() {
			updateUI(null);
		}

	}

	/**
	 * Holds the device set last by a listener, and run sends that device, so setDev must come
	 * before postDelayed.
	 */
	class SendCmdTask implements Runnable {
		DevType0F dev;

		public void setDev(DevType0F dev) {
			this.dev = dev;
		}

		@Override
		public void run() {
			sendCtrlCmd(dev);
		}
	}

}
