/*
 * Lets the user control one type-06 light from sliders, a color picker and buttons. Each handler
 * fetches a fresh clone of the device by devid, edits it and sends it with sendCtrlCmd. Slider
 * edits are debounced: every change cancels any queued UI refresh and re-posts one shared
 * SendCmdTask, so only the last value of a drag goes out after taskInterval ms. A status message
 * (what 1) redraws the screen from the stored device. Per-slider tracking flags and whichProgBar
 * keep a slider that is being dragged, or was just released, from snapping back to stale state.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType06;
import com.soltera.protocol.app.AppCmd60;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

public class DevT06SettingActivity extends DevTAllSettingActivity {
	private ColorPickerView mColorPickerView = null;

	/**
	 * Each flag is true only while a finger is on its slider; updateUI skips that slider
	 * meanwhile.
	 */
	private boolean isRgbTrackingTouch = false;
	private boolean isFreqTrackingTouch = false;
	private boolean isWhiteTrackingTouch = false;
	private boolean isCctTrackingTouch = false;
	/**
	 * Holds the slider released last: 0 RGB brightness, 1 frequency, 2 white brightness, 3 colour
	 * temperature, -1 none. ResetFlagTask puts it back to -1 2000 ms after a status message.
	 */
	private int whichProgBar = -1;
	/**
	 * Debounce delay in milliseconds between the last slider change and the command being sent.
	 */
	private int taskInterval = 150;

	/**
	 * Single shared instances, so handler.removeCallbacks can cancel a pending post of the same
	 * Runnable before it is posted again.
	 */
	private ResetFlagTask resetFlagTask = new ResetFlagTask();
	private UpdateUITask updateUITask = new UpdateUITask();
	private SendCmdTask sendCmdTask = new SendCmdTask();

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
		/**
		 * Replaced through setDev before each re-post, so the delayed run sends the most recent
		 * edited clone.
		 */
		DevType06 dev = null;

		public SendCmdTask() {
		}

		public void setDev(DevType06 dev) {
			this.dev = dev;
		}

		@Override
		public void run() {
			sendCtrlCmd(dev);
		}
	}

	private LinearLayout llRGB = null;
	private LinearLayout llWhite = null;
	private LinearLayout llSettingMode = null;
	private SeekBar sbSettingRgbLightProg = null;
	private SeekBar sbSettingFreqProg = null;
	private SeekBar sbSettingWhiteLightProg = null;
	private SeekBar sbSettingCCTProg = null;
	private ImageView ivSettingPowerBtn = null;
	private ImageView ivHighNum = null;
	private ImageView ivMidNum = null;
	private ImageView ivLowNum = null;

	// RGB模式下亮度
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
			// A clone is edited rather than the listed device, so the stored state changes only
			// through what is sent and reported back.
			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}

			if (fromUser) {
				int bright = progress;
				// A user drag down to 0 is raised to 1, so RGB output stays the active channel.
				// For example, progress 0 sends brightness2 = 1.
				if (fromUser && bright < 1) {
					bright = 1;
				}

				clone.setBrightness2(bright);
				// RGB and white output are exclusive: choosing RGB brightness zeroes white
				// brightness and its slider. That setProgress call is not from the user, so the
				// white listener does nothing.
				clone.setBrightness1(0);

				sbSettingWhiteLightProg.setProgress(0);

				// The pending refresh is dropped so it cannot move sliders mid-drag. The pending
				// send is replaced, so a quick drag from 3 to 9 sends only 9.
				handler.removeCallbacks(updateUITask);
				sendCmdTask.setDev(clone);
				handler.removeCallbacks(sendCmdTask);
				handler.postDelayed(sendCmdTask, taskInterval);
			}
		}

	};

	private RelativeLayout rlLightColor = null;

	private int mInitialColor = 0x00BFFF;

	ColorPickerListener.OnColorChangedListener colorChangedListener = new ColorPickerListener.OnColorChangedListener() {
		@Override
		public void colorChanged(int color) {

			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}

			// Only the red, green and blue parts of the picked colour are stored; alpha is
			// dropped.
			clone.setR(Color.red(color));
			clone.setG(Color.green(color));
			clone.setB(Color.blue(color));
			clone.setBrightness1(0);

			sbSettingWhiteLightProg.setProgress(0);

			// Without RGB brightness the new colour would stay dark, so brightness2 falls back to
			// 7 of 0..15. Colour picks are sent at once, not debounced.
			if (clone.getBrightness2() <= 0) {
				clone.setBrightness2(7);

				sbSettingRgbLightProg.setProgress(7);
			}

			sendCtrlCmd(clone);
		}
	};

	// 频率
	SeekBar.OnSeekBarChangeListener sbFreqLstnr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}

			if (fromUser) {
				// Frequency runs 0..15, the slider's max. As with a colour pick, white goes off
				// and RGB brightness defaults to 7 if it was 0.
				clone.setFreq(progress);
				clone.setBrightness1(0);

				sbSettingWhiteLightProg.setProgress(0);

				if (clone.getBrightness2() <= 0) {
					clone.setBrightness2(7);

					sbSettingRgbLightProg.setProgress(7);
				}

				handler.removeCallbacks(updateUITask);
				sendCmdTask.setDev(clone);
				handler.removeCallbacks(sendCmdTask);
				handler.postDelayed(sendCmdTask, taskInterval);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isFreqTrackingTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isFreqTrackingTouch = false;
			whichProgBar = 1;
		}

	};

	// 白光亮度
	SeekBar.OnSeekBarChangeListener sbWhiteLightLstnr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}

			if (fromUser) {
				int bright = progress;
				if (fromUser && bright < 1) {
					bright = 1;
				}

				clone.setBrightness1(bright);
				// The three digit images follow the white slider during the drag, e.g. 12 shows 0,
				// 1, 2.
				showLedNums(bright);

				clone.setBrightness2(0);

				sbSettingRgbLightProg.setProgress(0);

				handler.removeCallbacks(updateUITask);
				sendCmdTask.setDev(clone);
				handler.removeCallbacks(sendCmdTask);
				handler.postDelayed(sendCmdTask, taskInterval);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isWhiteTrackingTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isWhiteTrackingTouch = false;
			whichProgBar = 2;
		}

	};

	// 白色模式下色温
	SeekBar.OnSeekBarChangeListener sbWhiteCctProgLstr = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}

			if (fromUser) {

				// Colour temperature runs 0..127. Touching it switches to white output: RGB
				// brightness is zeroed and white brightness defaults to 7 if it was 0.
				clone.setColortemp(progress);

				clone.setBrightness2(0);

				sbSettingRgbLightProg.setProgress(0);

				if (clone.getBrightness1() <= 0) {
					clone.setBrightness1(7);

					sbSettingWhiteLightProg.setProgress(7);
				}

				handler.removeCallbacks(updateUITask);
				sendCmdTask.setDev(clone);
				handler.removeCallbacks(sendCmdTask);
				handler.postDelayed(sendCmdTask, taskInterval);
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isCctTrackingTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isCctTrackingTouch = false;
			whichProgBar = 3;
		}

	};

	// 更改模式
	View.OnClickListener ivModeLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}
			// Mode steps through 0..15 and wraps, so 15 becomes 0.
			clone.setMode((clone.getMode() + 1) % 16);
			sendCtrlCmd(clone);
		}
	};

	// 定时按键
	View.OnClickListener ivTimerLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the schedule list for this device, passing devid under the "devId" key.
			Intent it = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString(PARA_DEVID, devid);
			it.putExtras(mBundle);
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivity(it);
		}
	};

	// 电源按键
	View.OnClickListener ivPowerLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
			if (validDevObject(mContext, clone) == -1) {
				return;
			}

			// With no power entries the state is unknown, so a toast is shown and nothing is sent.
			if (clone.getPower() != null && clone.getPower().length >= 1) {
				// Subtype 0x02 is set on the clone before only the first power entry is flipped
				// and sent.
				clone.setSubtype(0x02);
				// 对电源集合的第一个数据状态取反 其实就是对灯的开关
				if (clone.getPower()[0].isOn()) {
					clone.getPower()[0].setOn(false);
				} else {
					clone.getPower()[0].setOn(true);
				}
				sendCtrlCmd(clone);
			} else {
				Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
			}
		}
	};

	// 切换选项显示 RGB
	View.OnClickListener tvRgbLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the RGB panel and the mode row, hides the white panel, and swaps the header
			// background; nothing is sent.
			llRGB.setVisibility(View.VISIBLE);
			llWhite.setVisibility(View.GONE);

			rlLightColor.setBackgroundResource(R.drawable.btn_t6_color_mode2);
			llSettingMode.setVisibility(View.VISIBLE);
		}
	};

	// 切换选项显示 WHITE
	View.OnClickListener tvWhiteLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			llRGB.setVisibility(View.GONE);
			llWhite.setVisibility(View.VISIBLE);

			rlLightColor.setBackgroundResource(R.drawable.btn_t6_color_mode1);
			llSettingMode.setVisibility(View.GONE);

		}

	};

	private static final String PARA_DEVID = "devId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type06;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupViews() {
		TextView tvRGB = (TextView) findViewById(R.id.tvRGB);
		TextView tvWhite = (TextView) findViewById(R.id.tvWhite);
		LinearLayout llColorPicker = (LinearLayout) findViewById(R.id.llColorPicker);
		rlLightColor = (RelativeLayout) findViewById(R.id.rlLightColor);
		llRGB = (LinearLayout) findViewById(R.id.llRGB);
		llWhite = (LinearLayout) findViewById(R.id.llWhite);
		llSettingMode = (LinearLayout) findViewById(R.id.llSettingMode);

		sbSettingRgbLightProg = (SeekBar) findViewById(R.id.sbSettingRgbLightProg);
		sbSettingFreqProg = (SeekBar) findViewById(R.id.sbSettingFreqProg);
		sbSettingWhiteLightProg = (SeekBar) findViewById(R.id.sbSettingWhiteLightProg);
		sbSettingCCTProg = (SeekBar) findViewById(R.id.sbSettingCCTProg);
		ivSettingPowerBtn = (ImageView) findViewById(R.id.ivSettingPowerBtn);

		ivHighNum = (ImageView) findViewById(R.id.ivHighNum);
		ivMidNum = (ImageView) findViewById(R.id.ivMidNum);
		ivLowNum = (ImageView) findViewById(R.id.ivLowNum);

		ImageView ivSettingModeBtn = (ImageView) findViewById(R.id.ivSettingModeBtn);
		ImageView ivSettingTimerBtn = (ImageView) findViewById(R.id.ivSettingTimerBtn);

		// Brightness and frequency sliders run 0..15; the colour-temperature slider runs 0..127.
		sbSettingRgbLightProg.setMax(15);
		sbSettingRgbLightProg.setOnSeekBarChangeListener(sbRgbLightLstnr);

		// The picker is built in code with the initial colour and reports picks through
		// colorChangedListener.
		mColorPickerView = new ColorPickerView(mContext, colorChangedListener, mInitialColor);

		llColorPicker.addView(mColorPickerView);

		// 频率
		sbSettingFreqProg.setMax(15);

		sbSettingFreqProg.setOnSeekBarChangeListener(sbFreqLstnr);

		// 白光
		sbSettingWhiteLightProg.setMax(15);
		sbSettingWhiteLightProg.setOnSeekBarChangeListener(sbWhiteLightLstnr);

		sbSettingCCTProg.setMax(127);

		sbSettingCCTProg.setOnSeekBarChangeListener(sbWhiteCctProgLstr);

		ImageView ivRemote = (ImageView) findViewById(R.id.ivRemote);
		ivRemote.setOnClickListener(remoteLstnr);
		
		ivSettingPowerBtn.setOnClickListener(ivPowerLstnr);
		ivSettingModeBtn.setOnClickListener(ivModeLstnr);

		ivSettingTimerBtn.setOnClickListener(ivTimerLstnr);
		tvRGB.setOnClickListener(tvRgbLstnr);
		tvWhite.setOnClickListener(tvWhiteLstnr);

		// The panel shown first comes from stored state: RGB brightness above 0 selects RGB,
		// otherwise white. If the device is not valid, the method returns before super.setupViews.
		DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);

		if (validDevObject(mContext, clone) == -1) {
			return;
		}

		if (clone.getBrightness2() > 0) {
			llRGB.setVisibility(View.VISIBLE);
			llWhite.setVisibility(View.GONE);

			rlLightColor.setBackgroundResource(R.drawable.btn_t6_color_mode2);
			llSettingMode.setVisibility(View.VISIBLE);

		} else {
			llRGB.setVisibility(View.GONE);
			llWhite.setVisibility(View.VISIBLE);

			rlLightColor.setBackgroundResource(R.drawable.btn_t6_color_mode1);
			llSettingMode.setVisibility(View.GONE);
		}
		// Runs after all listeners are attached and the starting panel is chosen.
		super.setupViews();
	}

	@Override
	protected void updateUI(Object obj) {

		// After the base class update, the power icon, picker centre and sliders are redrawn from
		// the latest stored clone.
		super.updateUI(obj);
		DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);

		if (validDevObject(mContext, clone) == -1) {
			return;
		}

		// Without a power entry, nothing below is refreshed.
		if (clone.getPower() == null || clone.getPower().length < 1) {
			return;
		}

		if (clone.getPower()[0].isOn()) {
			ivSettingPowerBtn.setImageResource(R.drawable.ic_blue_power_on);
		} else {
			ivSettingPowerBtn.setImageResource(R.drawable.ic_blue_power_off);
		}

		int color = Color.rgb(clone.getR(), clone.getG(), clone.getB());
		mColorPickerView.setCenterPaintColor(color);

		// A slider is reset only when it is neither dragged nor just released. After releasing
		// frequency, whichProgBar is 1, so frequency keeps the user's position until ResetFlagTask
		// runs while the other sliders update.
		if (!isRgbTrackingTouch && whichProgBar != 0) {
			Lol.e(TAG, "isRgbTrackingTouch.setProgress:" + whichProgBar);
			sbSettingRgbLightProg.setProgress(clone.getBrightness2());
		}

		if (!isFreqTrackingTouch && whichProgBar != 1) {
			Lol.e(TAG, "isFreqTrackingTouch.setProgress:" + whichProgBar);
			sbSettingFreqProg.setProgress(clone.getFreq());
		}

		if (!isWhiteTrackingTouch && whichProgBar != 2) {
			Lol.e(TAG, "isWhiteTrackingTouch.setProgress:" + whichProgBar);
			// The digit images are kept in step with the white slider only when that slider is
			// refreshed.
			showLedNums(clone.getBrightness1());
			sbSettingWhiteLightProg.setProgress(clone.getBrightness1());
		}

		if (!isCctTrackingTouch && whichProgBar != 3) {
			Lol.e(TAG, "isCctTrackingTouch.setProgress:" + whichProgBar);
			sbSettingCCTProg.setProgress(clone.getColortemp());
		}

	}

	/**
	 * Splits the brightness into hundreds, tens and units digits. light must lie in 0..999 so each
	 * digit indexes numberPic.
	 */
	private void showLedNums(int light) {
		int[] numberPic = { R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4, R.drawable.num5, R.drawable.num6, R.drawable.num7,
				R.drawable.num8, R.drawable.num9 };

		// Example: 127 gives 1, 2, 7; 15 gives 0, 1, 5.
		int hNumber = light / 100;
		int mNumber = (light - hNumber * 100) / 10;
		// For non-negative light this equals light % 10.
		int lNumber = (light - hNumber * 100) % 10;

		ivHighNum.setImageResource(numberPic[hNumber]);
		ivMidNum.setImageResource(numberPic[mNumber]);
		ivLowNum.setImageResource(numberPic[lNumber]);

	}

	@Override
	protected void handleSrvMessage(Message msg) {

		// Message 1 means new device state; message 2 carries a string resource id in obj to show
		// as a toast.
		switch (msg.what) {
		case 1:
			// The refresh is removed before posting, so at most one is queued.
			handler.removeCallbacks(updateUITask);
			handler.post(updateUITask);

			handler.removeCallbacks(resetFlagTask);
			// Re-posting on each status message means whichProgBar clears 2000 ms after the last
			// one, not the first.
			handler.postDelayed(resetFlagTask, 2000);

			break;

		case 2:
			Utils.showToast(mContext, (Integer) msg.obj);
			break;
		}
	}
	
	protected View.OnClickListener remoteLstnr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The remote button sends an AppCmd60 with 0x80 for this device and does not edit any
			// clone.
			AppCmd60 cmd60 = new AppCmd60();
			cmd60.send(devid, 0x80);
		}
	};
}
