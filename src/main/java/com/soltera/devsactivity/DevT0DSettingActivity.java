/*
 * Drives the settings screen for one device. The screen has a brightness bar (0–15, also shown as
 * three digit images), a colour-temperature bar (0–127), and mode, power, timer and remote
 * buttons. Each control looks up the device by devid, changes it and passes it to sendCtrlCmd. Bar
 * drags are debounced through handler, so only the value still set 150 ms after the last move is
 * sent. Server messages with what 1 refresh the views through updateUI. That refresh leaves a bar
 * alone while it is being dragged, and also after release while whichProgBar marks it, until
 * ResetFlagTask clears the mark.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType0D;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;
import com.soltera.protocol.app.AppCmd60;

public class DevT0DSettingActivity extends DevTAllSettingActivity {

	private SeekBar sbSettingWhiteLightProg, sbSettingCCTProg;

	/**
	 * Each flag is true between the start and the stop of a drag on its bar, and updateUI does not
	 * move a bar while its flag is set.
	 */
	private boolean isWhiteTrackingTouch = false, isCctTrackingTouch = false;
	/**
	 * Marks the bar released last: 2 for brightness, 3 for colour temperature, -1 for none.
	 * updateUI skips the marked bar so that an older device value does not snap it back right
	 * after release.
	 */
	private int whichProgBar = -1;
	/**
	 * Delay in milliseconds before a queued SendCmdTask runs; every new bar move restarts it.
	 */
	private int taskInterval = 150;
	private ImageView ivSettingWhitePowerBtn;
	private ImageView ivHighNum, ivMidNum, ivLowNum;
	/**
	 * Each task is one reusable instance, so removeCallbacks can cancel the copy already queued
	 * before it is posted again.
	 */
	private ResetFlagTask resetFlagTask = new ResetFlagTask();
	private UpdateUITask updateUITask = new UpdateUITask();
	private SendCmdTask sendCmdTask = new SendCmdTask();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that these values are already in place while the base class
		// creates the screen.
		mContext = DevT0DSettingActivity.this;
		layoutResId = R.layout.layout_dev_setting_type0d;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		sbSettingWhiteLightProg = (SeekBar) findViewById(R.id.sbSettingWhiteLightProg);
		sbSettingCCTProg = (SeekBar) findViewById(R.id.sbSettingCCTProg);
		ivSettingWhitePowerBtn = (ImageView) findViewById(R.id.ivSettingWhitePowerBtn);
		ivHighNum = (ImageView) findViewById(R.id.ivHighNum);
		ivMidNum = (ImageView) findViewById(R.id.ivMidNum);
		ivLowNum = (ImageView) findViewById(R.id.ivLowNum);
		ImageView ivSettingWhiteModeBtn = (ImageView) findViewById(R.id.ivSettingWhiteModeBtn);
		ImageView ivSettingWhiteTimerBtn = (ImageView) findViewById(R.id.ivSettingWhiteTimerBtn);

		// The brightness range is 0–15; onProgressChanged raises 0 to 1, so this bar never sends
		// brightness 0.
		sbSettingWhiteLightProg.setMax(15);
		sbSettingWhiteLightProg.setOnSeekBarChangeListener(sbWhiteLstnr);
		sbSettingCCTProg.setMax(127);
		sbSettingCCTProg.setOnSeekBarChangeListener(sbWhiteCctProgLstr);

		ImageView ivRemote = (ImageView) findViewById(R.id.ivRemote);
		ivRemote.setOnClickListener(remoteLstnr);

		ivSettingWhiteModeBtn.setOnClickListener(ivModeLstnr);
		ivSettingWhiteTimerBtn.setOnClickListener(ivTimerLstnr);
		ivSettingWhitePowerBtn.setOnClickListener(ivPowerLstnr);
		super.setupViews();
	}

	protected SeekBar.OnSeekBarChangeListener sbWhiteLstnr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isWhiteTrackingTouch = false;
			whichProgBar = 2;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isWhiteTrackingTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DevType0D clone = (DevType0D) SynListDevs.getDevCloneById(devid);
			// A -1 from validDevObject means there is no usable device, and the change is dropped.
			if (validDevObject(mContext, clone) != -1) {
				if (fromUser) {
					// Example: dragging to 0 stores brightness 1 and shows the digits 0, 0, 1.
					if (fromUser && progress < 1) {
						progress = 1;
					}
					clone.setBrightness(progress);
					showLedNums(progress);
					settingPower(clone);
					// Cancels a queued UI refresh so that it cannot move the bar back to the old
					// device value in the middle of a drag.
					handler.removeCallbacks(updateUITask);
					sendCmdTask.setDev(clone);
					// Removing and then reposting folds rapid moves into a single send, made 150
					// ms after the last one.
					handler.removeCallbacks(sendCmdTask);
					handler.postDelayed(sendCmdTask, taskInterval);
				}
			}

		}
	};

	/**
	 * Turns on only the power channels whose way is 0 and turns the rest off, so changing
	 * brightness, colour temperature or mode selects the way-0 channel.
	 */
	private void settingPower(Devices dev) {
		for (int i = 0; i < dev.getPower().length; i++) {
			if (dev.getPower()[i].getWay() == 0) {
				dev.getPower()[i].setOn(true);
			} else {
				dev.getPower()[i].setOn(false);
			}
		}
	}

	/**
	 * Splits the value into hundreds, tens and ones and shows each as an image. For 15: h = 0, m =
	 * 15/10 = 1, l = 15%10 = 5. Values above 999 or below 0 would index outside numberPic.
	 */
	private void showLedNums(int light) {
		int[] numberPic = new int[] { R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5, R.drawable.num6,
				R.drawable.num7, R.drawable.num8, R.drawable.num9 };
		int hNumber = light / 100;
		int mNumber = (light - hNumber * 100) / 10;
		int lNumber = (light - hNumber * 100) % 10;
		ivHighNum.setImageResource(numberPic[hNumber]);
		ivMidNum.setImageResource(numberPic[mNumber]);
		ivLowNum.setImageResource(numberPic[lNumber]);
	}

	protected SeekBar.OnSeekBarChangeListener sbWhiteCctProgLstr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isCctTrackingTouch = false;
			whichProgBar = 3;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isCctTrackingTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DevType0D clone = (DevType0D) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				if (fromUser) {
					clone.setColortemp(progress);
					settingPower(clone);
					handler.removeCallbacks(updateUITask);
					sendCmdTask.setDev(clone);
					handler.removeCallbacks(sendCmdTask);
					handler.postDelayed(sendCmdTask, taskInterval);
				}
			}
		}
	};

	protected View.OnClickListener ivModeLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DevType0D clone = (DevType0D) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) != -1) {
				// Cycles the mode 0→1→2→3→0; for example, mode 3 becomes (3+1)%4 = 0.
				clone.setMode((clone.getMode() + 1) % 4);
				settingPower(clone);
				sendCtrlCmd(clone);
			}
		}
	};

	protected View.OnClickListener ivTimerLstnr = new View.OnClickListener() {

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

	protected View.OnClickListener ivPowerLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 控制开关
			DevType0D clone = (DevType0D) SynListDevs.getDevCloneById(devid);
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
	 * Sets the power icon from the way-0 channels. Moves each bar to the device value unless the
	 * user is dragging it or has just released it. With no power entries it returns early and
	 * leaves both bars unchanged.
	 */
	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		DevType0D clone = (DevType0D) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, clone) != -1) {
			if (clone.getPower() == null || clone.getPower().length < 1) {
				return;
			}

			for (int i = 0; i < clone.getPower().length; i++) {
				Power p = clone.getPower()[i];
				// Only channels with way 0 set the icon; if several have way 0, the last one
				// decides.
				if (p.getWay() == 0) {
					if (p.isOn()) {
						ivSettingWhitePowerBtn.setImageResource(R.drawable.ic_blue_power_on);
					} else {
						ivSettingWhitePowerBtn.setImageResource(R.drawable.ic_blue_power_off);
					}
				}
			}

			if (!isWhiteTrackingTouch && whichProgBar != 2) {
				Lol.e(TAG, "isWhiteTrackingTouch.setProgress:" + whichProgBar);
				sbSettingWhiteLightProg.setProgress(clone.getBrightness());
				showLedNums(clone.getBrightness());
			}

			if (!isCctTrackingTouch && whichProgBar != 3) {
				Lol.e(TAG, "isCctTrackingTouch.setProgress:" + whichProgBar);
				sbSettingCCTProg.setProgress(clone.getColortemp());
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

	@Override
	protected void handleSrvMessage(Message msg) {
		switch (msg.what) {
		// Updates the views at once and queues a second refresh on the handler. It then restarts
		// the 2000 ms timer that clears whichProgBar, so a release mark lasts until 2 s after the
		// latest update.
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

	/**
	 * Clearing whichProgBar lets later updates move both bars again.
	 */
	class ResetFlagTask implements Runnable {

		@Override
		public void run() {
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
		DevType0D dev;

		public void setDev(DevType0D dev) {
			this.dev = dev;
		}

		@Override
		public void run() {
			sendCtrlCmd(dev);
		}

	}
}
