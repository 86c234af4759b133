/*
 * Settings screen for one dimmable device: it shows brightness as three digit images and a seek
 * bar, and lets the user step it with minus and plus, drag the bar, toggle power, open the
 * schedule list or send a remote command. Each control takes a fresh clone of the device from
 * SynListDevs by devid, changes it and passes it to sendCtrlCmd. Server messages reach
 * handleSrvMessage, which posts updateUI on the handler and, two seconds later, resets
 * whichProgBar. The flags isWhiteTrackingTouch and whichProgBar keep incoming updates from moving
 * the bar while the user drags it or has just let go.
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
import com.soltera.devices.DevType04;
import com.soltera.protocol.app.AppCmd60;

public class DevT04SettingActivity extends DevTAllSettingActivity {
	private ImageView imageViewDevT04SettingHighNum;
	private ImageView imageViewDevT04SettingMidNum;
	private ImageView imageViewDevT04SettingLowNum;
	private SeekBar seekBarDevT04SettingLight;
	private ImageView imageViewDevT04SettingMinus;
	private ImageView imageViewDevT04SettingPlus;
	private ImageView imageViewDevT04SettingTime2CtrlBtn;
	private ImageView imageViewDevT04SettingPowerBtn;

	/**
	 * -1 means no recent user change and 2 means the brightness bar was just released; updateUI
	 * leaves the bar alone while it is 2, until ResetFlagTask sets it back to -1.
	 */
	private int whichProgBar = -1;
	/**
	 * Upper limit for the plus button, equal to the seek bar maximum of 15 set in setupViews.
	 */
	private int maxVolume = 15;

	/**
	 * Delay in milliseconds before a dragged value is sent; each progress event cancels the
	 * pending send and posts it again, so a quick drag sends one command about 150 ms after the
	 * last move.
	 */
	private int taskInterval = 150;

	private ResetFlagTask resetFlagTask = new ResetFlagTask();
	private UpdateUITask updateUITask = new UpdateUITask();
	private SendCmdTask sendCmdTask = new SendCmdTask();

	/**
	 * True only between the start and the stop of a drag on the brightness bar.
	 */
	private boolean isWhiteTrackingTouch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mContext = this;
		this.layoutResId = R.layout.layout_dev_setting_type04;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		imageViewDevT04SettingHighNum = (ImageView) findViewById(R.id.imageViewDevT04SettingHighNum);
		imageViewDevT04SettingMidNum = (ImageView) findViewById(R.id.imageViewDevT04SettingMidNum);
		imageViewDevT04SettingLowNum = (ImageView) findViewById(R.id.imageViewDevT04SettingLowNum);
		seekBarDevT04SettingLight = (SeekBar) findViewById(R.id.seekBarDevT04SettingLight);
		imageViewDevT04SettingMinus = (ImageView) findViewById(R.id.imageViewDevT04SettingMinus);
		imageViewDevT04SettingPlus = (ImageView) findViewById(R.id.imageViewDevT04SettingPlus);
		imageViewDevT04SettingTime2CtrlBtn = (ImageView) findViewById(R.id.imageViewDevT04SettingTime2CtrlBtn);
		imageViewDevT04SettingPowerBtn = (ImageView) findViewById(R.id.imageViewDevT04SettingPowerBtn);
		
        ImageView ivRemote = (ImageView) this.findViewById(R.id.ivRemote);
        ivRemote.setOnClickListener(remoteLstnr);
        

		imageViewDevT04SettingMinus.setOnClickListener(ivMinusLstnr);
		imageViewDevT04SettingPlus.setOnClickListener(ivPlusLstnr);
		imageViewDevT04SettingTime2CtrlBtn.setOnClickListener(ivTime2CtrlLstnr);
		imageViewDevT04SettingPowerBtn.setOnClickListener(ivPowerLstnr);

		// The bar runs from 0 to 15, but onProgressChanged raises 0 to 1, so the device never gets
		// 0 from the bar.
		seekBarDevT04SettingLight.setMax(15);
		seekBarDevT04SettingLight.setOnSeekBarChangeListener(sbLightLstnr);

		super.setupViews();
	}

	View.OnClickListener ivMinusLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType04 dev = (DevType04) SynListDevs.getDevCloneById(devid);
			// Minus stops at 1: at brightness 1 the click does nothing and no command is sent.
			if (validDevObject(mContext, dev) != -1 && dev.getLight() > 1) {
				dev.setLight(dev.getLight() - 1);
				sendCtrlCmd(dev);
			}
		}
	};
	View.OnClickListener ivPlusLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType04 dev = (DevType04) SynListDevs.getDevCloneById(devid);
			// Plus stops at maxVolume, so at 15 the click sends nothing.
			if (validDevObject(mContext, dev) != -1 && dev.getLight() < maxVolume) {
				dev.setLight(dev.getLight() + 1);
				sendCtrlCmd(dev);
			}
		}
	};
	View.OnClickListener ivTime2CtrlLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("devId", devid);
			it.putExtras(mBundle);
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};
	View.OnClickListener ivPowerLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType04 dev = (DevType04) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, dev) != -1) {
				// Only the first power entry is toggled; with a null or empty power array a toast
				// is shown and nothing is sent.
				if (dev.getPower() != null && dev.getPower().length >= 1) {
					if (dev.getPower()[0].isOn()) {
						dev.getPower()[0].setOn(false);
					} else {
						dev.getPower()[0].setOn(true);
					}
					sendCtrlCmd(dev);
				} else {
					Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
				}
			}
		}
	};
	SeekBar.OnSeekBarChangeListener sbLightLstnr = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isWhiteTrackingTouch = false;
			// marks the brightness bar as just changed by the user
			whichProgBar = 2;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isWhiteTrackingTouch = true;
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
			DevType04 dev = (DevType04) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, dev) != -1) {
				if (fromUser) {
					// Clamps 0 to 1 for the device and the digits, while the bar itself can still
					// show 0.
					if (fromUser && progress < 1) {
						progress = 1;
					}
					dev.setLight(progress);
					showLedNums(progress);
					// Cancels any pending refresh so it cannot reset the bar to the old device
					// value in the middle of a drag.
					handler.removeCallbacks(updateUITask);
					// The task keeps only the latest clone, and removing then reposting it means
					// only the final value of a drag is sent.
					sendCmdTask.setDev(dev);
					handler.removeCallbacks(sendCmdTask);
					handler.postDelayed(sendCmdTask, taskInterval);
				}
			}
		}

	};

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

	class SendCmdTask implements Runnable {
		DevType04 dev;

		public void setDev(DevType04 dev) {
			this.dev = dev;
		}

		@Override
		public void run() {
			sendCtrlCmd(dev);
		}
	}

	private void showLedNums(int light) {
		int[] numberPic = { R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4,
				R.drawable.num5, R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9 };
		// Splits the value into hundreds, tens and units, e.g. 15 gives 0, 1 and 5, which pick
		// num0, num1 and num5.
		int hNumber = light / 100;
		int mNumber = (light - hNumber * 100) / 10;
		int lNumber = (light - (hNumber * 100)) % 10;
		imageViewDevT04SettingHighNum.setImageResource(numberPic[hNumber]);
		imageViewDevT04SettingMidNum.setImageResource(numberPic[mNumber]);
		imageViewDevT04SettingLowNum.setImageResource(numberPic[lNumber]);
	}

	@Override
	protected void updateUI(Object obj) {
		super.updateUI(obj);
		DevType04 dev = (DevType04) SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, dev) != -1) {

			// Minus, plus and the bar are enabled only when the device is online and reports a
			// power state; the power button is never disabled here.
			if (dev.isOnline() && dev.getPower() != null && dev.getPower().length >= 1) {
				imageViewDevT04SettingMinus.setEnabled(true);
				imageViewDevT04SettingPlus.setEnabled(true);
				seekBarDevT04SettingLight.setEnabled(true);
			} else {
				imageViewDevT04SettingMinus.setEnabled(false);
				imageViewDevT04SettingPlus.setEnabled(false);
				seekBarDevT04SettingLight.setEnabled(false);
			}

			// Leaves the bar and digits alone while the user drags, and for about two seconds
			// after release, until ResetFlagTask clears whichProgBar.
			if (!isWhiteTrackingTouch && whichProgBar != 2) {
				Lol.e(TAG, "isWhiteTrackingTouch.setProgress:" + whichProgBar);
				seekBarDevT04SettingLight.setProgress(dev.getLight());
				showLedNums(dev.getLight());
			}

			// A missing or empty power array is shown as off.
			if (dev.getPower() != null && dev.getPower().length >= 1) {

				if (dev.getPower()[0].isOn()) {
					imageViewDevT04SettingPowerBtn.setImageResource(R.drawable.ic_blue_power_on);
				} else {
					imageViewDevT04SettingPowerBtn.setImageResource(R.drawable.ic_blue_power_off);
				}
			} else {
				imageViewDevT04SettingPowerBtn.setImageResource(R.drawable.ic_blue_power_off);
			}
		}
	}

	@Override
	protected void handleSrvMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// device data changed: refresh the UI and clear the user-change flag later
			handler.removeCallbacks(updateUITask);
			handler.post(updateUITask);
			handler.removeCallbacks(resetFlagTask);
			// ResetFlagTask is posted again for every message, so the flag clears two seconds
			// after the last message of a burst.
			handler.postDelayed(resetFlagTask, 2 * 1000);
			break;
		case 2:
			// msg.obj carries a string resource id to show
			Utils.showToast(mContext, (Integer) msg.obj);
			break;
		}
	}
	
    protected View.OnClickListener remoteLstnr = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            AppCmd60 cmd60 = new AppCmd60();
            // Each click sends an AppCmd60 for this device with the argument 128 and changes no
            // local state.
            cmd60.send(devid, 128);
        }
    };
}
