/*
 * Runs the settings screen for one light device with a white channel (brightness, colour
 * temperature, white mode) and an RGB channel (colour wheel, brightness, speed, mode). Each
 * control fetches a clone of the device from SynListDevs by devid, edits it, switches power to the
 * active channel with settingPower, and sends it with sendCtrlCmd, either at once or after a short
 * delay through the shared handler. Refresh messages from the service rebuild the UI from a new
 * clone. The tracking flags and whichProgBar keep a refresh from moving a slider the user is
 * dragging or has just let go of.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType06;
import com.soltera.devices.Devices;
import com.soltera.objects.Power;
import com.soltera.protocol.app.AppCmd60;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;

public class DevT0BSettingActivity extends DevTAllSettingActivity
{
    /**
     * Sets whichProgBar back to -1 so updateUI again syncs all four sliders; handleSrvMessage
     * schedules it 2000 ms after each refresh.
     */
    class ResetFlagTask implements Runnable
    {

        @Override
        public void run()
        {
            whichProgBar = -1;
            Lol.e(TAG, "ResetFlagTask.whichProgBar:" + whichProgBar);
        }

    }

    /**
     * Runs updateUI on the handler thread. handleSrvMessage posts it, and each user slider change
     * cancels it so a pending refresh cannot undo the drag.
     */
    class UpdateUITask implements Runnable
    {

        @Override
        public void run()
        {
            updateUI(null);
        }

    }

    /**
     * There is one shared instance: setDev replaces the target before each reschedule, so when
     * several changes arrive within taskInterval only the last clone is sent.
     */
    class SendCmdTask implements Runnable
    {
        DevType06 dev;

        public void setDev(DevType06 dev)
        {
            this.dev = dev;
        }

        @Override
        public void run()
        {
            sendCtrlCmd(dev);
        }

    }

    private LinearLayout llWhiteMode;
    private RelativeLayout rlCCTProg;
    private RelativeLayout rlLightColor;
    private ColorPickerView mColorPickerView = null;

    private LinearLayout llRGB;
    private LinearLayout llWhite;
    private SeekBar sbSettingRgbLightProg;
    private SeekBar sbSettingFreqProg;
    private SeekBar sbSettingWhiteLightProg;
    private SeekBar sbSettingCCTProg;
    private ImageView ivSettingWhitePowerBtn;
    private ImageView ivSettingRgbPowerBtn;
    private ImageView ivHighNum, ivMidNum, ivLowNum;

    /**
     * Each flag is true from onStartTrackingTouch to onStopTrackingTouch of its slider; while it
     * is true, updateUI leaves that slider alone.
     */
    private boolean isRgbTrackingTouch = false;
    private boolean isFreqTrackingTouch = false;
    private boolean isWhiteTrackingTouch = false;
    private boolean isCctTrackingTouch = false;
    /**
     * Chooses which power way settingPower turns on: way 1 when true, way 0 when false. The RGB
     * and White labels change it.
     */
    private boolean isRgbMode = true;
    /**
     * -1 means no slider is held back. 0 is RGB brightness, 1 is speed, 2 is white brightness and
     * 3 is colour temperature. A slider sets this on release and it stays set until resetFlagTask
     * runs, so the first refreshes after release do not snap the slider back to an older device
     * value.
     */
    private int whichProgBar = -1;
    /**
     * Delay in milliseconds for slider sends. Drag events less than 150 ms apart cancel and
     * reschedule sendCmdTask, so only the last value goes out.
     */
    private int taskInterval = 150;
    private int mInitialColor = 0xBFFF;
    private ResetFlagTask resetFlagTask = new ResetFlagTask();
    private UpdateUITask updateUITask = new UpdateUITask();
    private SendCmdTask sendCmdTask = new SendCmdTask();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both are assigned before super.onCreate, so they already hold this screen's values when
        // the base onCreate runs.
        mContext = this;
        layoutResId = R.layout.layout_dev_setting_type0b;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews()
    {
        TextView tvRGB = (TextView) findViewById(R.id.tvRGB);
        TextView tvWhite = (TextView) findViewById(R.id.tvWhite);

        LinearLayout llColorPicker = (LinearLayout) findViewById(R.id.llColorPicker);
        llWhiteMode = (LinearLayout) findViewById(R.id.llWhiteMode);
        rlCCTProg = (RelativeLayout) findViewById(R.id.rlCCTProg);
        rlLightColor = (RelativeLayout) findViewById(R.id.rlLightColor);

        llRGB = (LinearLayout) findViewById(R.id.llRGB);
        llWhite = (LinearLayout) findViewById(R.id.llWhite);
        sbSettingRgbLightProg = (SeekBar) findViewById(R.id.sbSettingRgbLightProg);
        sbSettingFreqProg = (SeekBar) findViewById(R.id.sbSettingFreqProg);
        sbSettingWhiteLightProg = (SeekBar) findViewById(R.id.sbSettingWhiteLightProg);
        sbSettingCCTProg = (SeekBar) findViewById(R.id.sbSettingCCTProg);
        ivSettingWhitePowerBtn = (ImageView) findViewById(R.id.ivSettingWhitePowerBtn);
        ivSettingRgbPowerBtn = (ImageView) findViewById(R.id.ivSettingRgbPowerBtn);
        ivHighNum = (ImageView) findViewById(R.id.ivHighNum);
        ivMidNum = (ImageView) findViewById(R.id.ivMidNum);
        ivLowNum = (ImageView) findViewById(R.id.ivLowNum);

        ImageView ivSettingWhiteModeBtn = (ImageView) findViewById(R.id.ivSettingWhiteModeBtn);
        ImageView ivSettingWhiteInfoBtn = (ImageView) findViewById(R.id.ivSettingWhiteInfoBtn);
        ImageView ivSettingWhiteTimerBtn = (ImageView) findViewById(R.id.ivSettingWhiteTimerBtn);

        ImageView ivSettingRgbModeBtn = (ImageView) findViewById(R.id.ivSettingRgbModeBtn);
        ImageView ivSettingRgbTimerBtn = (ImageView) findViewById(R.id.ivSettingRgbTimerBtn);

        // The three level sliders run from 0 to 15 and the colour temperature slider from 0 to
        // 127. The brightness listeners raise 0 to 1 before storing it.
        sbSettingRgbLightProg.setMax(15);
        sbSettingRgbLightProg.setOnSeekBarChangeListener(sbRgbLightLstnr);
        mColorPickerView = new ColorPickerView(mContext, colorChangedLstnr,
                mInitialColor);
        llColorPicker.addView(mColorPickerView);
        sbSettingFreqProg.setMax(15);
        sbSettingFreqProg.setOnSeekBarChangeListener(sbFregLstnr);
        sbSettingWhiteLightProg.setMax(15);
        sbSettingWhiteLightProg.setOnSeekBarChangeListener(sbWhiteLightLstnr);
        sbSettingCCTProg.setMax(127);
        sbSettingCCTProg.setOnSeekBarChangeListener(sbWhiteCctLstr);

        ImageView ivRemote = (ImageView) findViewById(R.id.ivRemote);
        ImageView ivWhiteRemote = (ImageView) findViewById(R.id.ivWhiteRemote);
        ivRemote.setOnClickListener(remoteLstnr);
        ivWhiteRemote.setOnClickListener(remoteLstnr);
        ivSettingWhiteModeBtn.setOnClickListener(ivWhiteModeLstnr);
        ivSettingRgbModeBtn.setOnClickListener(ivRgbModeLstnr);
        ivSettingWhiteInfoBtn.setOnClickListener(infoBtnLtnr);
        ivSettingWhiteTimerBtn.setOnClickListener(timerLstnr);
        ivSettingRgbTimerBtn.setOnClickListener(timerLstnr);
        ivSettingWhitePowerBtn.setOnClickListener(ivWhitePowerLstnr);
        ivSettingRgbPowerBtn.setOnClickListener(ivRgbPowerLstnr);
        tvRGB.setOnClickListener(tvRgbLstnr);
        tvWhite.setOnClickListener(tvWhiteLstnr);

        // If validDevObject returns -1, the method returns before super.setupViews runs. Devices
        // of type 0x0C get no white mode button and no colour temperature slider.
        DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
        if (-1 == validDevObject(mContext, clone))
            return;
        if (clone != null && clone.getType() == 0x0C)
        {
            llWhiteMode.setVisibility(View.GONE);
            rlCCTProg.setVisibility(View.GONE);
        }
        super.setupViews();
    }

    @Override
    protected void updateUI(Object obj)
    {
        // The base refresh runs first. After that the clone is fetched fresh, so the values shown
        // reflect the latest synced device.
        super.updateUI(obj);
        DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
        if (-1 == validDevObject(mContext, clone))
            return;

        // With no power array, or fewer than two entries, the method returns early and leaves the
        // power icons, colour and sliders unchanged.
        if (clone.getPower() == null || clone.getPower().length < 2)
            return;
        Power p;
        for (int i = 0; i < clone.getPower().length; i++)
        {
            p = clone.getPower()[i];
            // Way 0 drives the white power icon and way 1 the RGB power icon; any other way is
            // ignored.
            if (p.getWay() == 0)
            {
                if (p.isOn())
                    ivSettingWhitePowerBtn
                            .setImageResource(R.drawable.ic_blue_power_on);
                else
                    ivSettingWhitePowerBtn
                            .setImageResource(R.drawable.ic_blue_power_off);
            }
            else if (p.getWay() == 1)
            {
                if (p.isOn())
                    ivSettingRgbPowerBtn
                            .setImageResource(R.drawable.ic_blue_power_on);
                else
                    ivSettingRgbPowerBtn
                            .setImageResource(R.drawable.ic_blue_power_off);
            }
        }

        int color = Color.rgb(clone.getR(), clone.getG(), clone.getB());
        mColorPickerView.setCenterPaintColor(color);

        // Each slider is skipped while it is being dragged or while whichProgBar still names it.
        // For example, after the white slider is released (whichProgBar = 2), a refresh within 2 s
        // updates the other three sliders but leaves the white slider and its digit images as they
        // are.
        if (!isRgbTrackingTouch && whichProgBar != 0)
        {
            Lol.e(TAG, "isRgbTrackingTouch.setProgress:" + whichProgBar);
            sbSettingRgbLightProg.setProgress(clone.getBrightness2());
        }
        if (!isFreqTrackingTouch && whichProgBar != 1)
        {
            Lol.e(TAG, "isFreqTrackingTouch.setProgress:" + whichProgBar);
            sbSettingFreqProg.setProgress(clone.getFreq());
        }
        if (!isWhiteTrackingTouch && whichProgBar != 2)
        {
            Lol.e(TAG, "isWhiteTrackingTouch.setProgress:" + whichProgBar);
            sbSettingWhiteLightProg.setProgress(clone.getBrightness1());
            showLedNums(clone.getBrightness1());
        }
        if (!isCctTrackingTouch && whichProgBar != 3)
        {
            Lol.e(TAG, "isCctTrackingTouch.setProgress:" + whichProgBar);
            sbSettingCCTProg.setProgress(clone.getColortemp());
        }
    }

    /**
     * Turns on the power way for the visible tab and turns every other way off. Because every
     * control calls it before sending, touching any control also switches the device to that
     * channel. With isRgbMode false, way 0 becomes on and way 1 off. Unlike updateUI, it does not
     * check getPower for null.
     */
    private void settingPower(Devices dev)
    {
        Power p;
        if (isRgbMode)
        {
            for (int i = 0; i < dev.getPower().length; i++)
            {
                p = dev.getPower()[i];
                if (p.getWay() == 1)
                {
                    dev.getPower()[i].setOn(true);
                }
                else
                {
                    dev.getPower()[i].setOn(false);
                }
            }
        }
        else
        {
            for (int i = 0; i < dev.getPower().length; i++)
            {
                p = dev.getPower()[i];
                if (p.getWay() == 0)
                {
                    dev.getPower()[i].setOn(true);
                }
                else
                {
                    dev.getPower()[i].setOn(false);
                }
            }
        }
    }

    /**
     * Splits the level into hundreds, tens and units digits and shows each digit as an image. For
     * example, 15 gives 15/100 = 0, (15-0)/10 = 1 and (15-0)%10 = 5. The value must be between 0
     * and 999 for each index to stay within the ten images.
     */
    private void showLedNums(int light)
    {

        int[] numberPic =
        { R.drawable.num0, R.drawable.num1, R.drawable.num2, R.drawable.num3,
                R.drawable.num4, R.drawable.num5, R.drawable.num6,
                R.drawable.num7, R.drawable.num8, R.drawable.num9 };
        int hNumber = light / 100;
        int mNumber = (light - hNumber * 100) / 10;
        int lNumber = (light - hNumber * 100) % 10;
        ivHighNum.setImageResource(numberPic[hNumber]);
        ivMidNum.setImageResource(numberPic[mNumber]);
        ivLowNum.setImageResource(numberPic[lNumber]);
    }

    @Override
    protected void handleSrvMessage(Message msg)
    {
        switch (msg.what)
        {
        // Message 1 is a refresh. Removing before posting merges back-to-back refreshes into one.
        // The flag reset is also moved back, so whichProgBar clears 2 s after the last refresh.
        case 1:
            handler.removeCallbacks(updateUITask);
            handler.post(updateUITask);
            handler.removeCallbacks(resetFlagTask);
            handler.postDelayed(resetFlagTask, 2000);
            break;
        case 2:
            // obj must be an Integer resource id for the toast text; any other type fails the
            // cast.
            Utils.showToast(mContext, (Integer) msg.obj);
            break;
        default:
            break;
        }
    }

    OnSeekBarChangeListener sbRgbLightLstnr = new OnSeekBarChangeListener()
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;
            // Hides the same white controls as setupViews for type 0x0C, each time this slider
            // reports a change.
            if (clone.getType() == 0x0C)
            {
                llWhiteMode.setVisibility(View.GONE);
                rlCCTProg.setVisibility(View.GONE);
            }
            if (fromUser)
            {
                // A slider value of 0 is stored as 1, so this slider never sends zero brightness.
                clone.setBrightness2(fromUser && progress < 1 ? 1 : progress);
                settingPower(clone);
                // Cancels any pending refresh so it cannot reset the slider during the drag, then
                // starts the send delay again with this clone.
                handler.removeCallbacks(updateUITask);
                sendCmdTask.setDev(clone);
                handler.removeCallbacks(sendCmdTask);
                handler.postDelayed(sendCmdTask, taskInterval);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isRgbTrackingTouch = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            isRgbTrackingTouch = false;
            // Keeps this slider from being reset by refreshes until resetFlagTask clears the
            // value.
            whichProgBar = 0;
        }

    };

    OnClickListener timerLstnr = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            // Passes the device id under the key "devId". The RGB and white timer buttons both
            // open the same schedule list.
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);

                it.setClass(mContext, ScheduleTaskListActivity.class);
                startActivity(it);
        }
    };

    OnSeekBarChangeListener sbFregLstnr = new OnSeekBarChangeListener()
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            if (fromUser)
            {
                clone.setFreq(progress);
                settingPower(clone);
                handler.removeCallbacks(updateUITask);
                sendCmdTask.setDev(clone);
                handler.removeCallbacks(sendCmdTask);
                handler.postDelayed(sendCmdTask, taskInterval);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isFreqTrackingTouch = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            isFreqTrackingTouch = false;
            whichProgBar = 1;
        }

    };

    OnSeekBarChangeListener sbWhiteLightLstnr = new OnSeekBarChangeListener()
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            if (fromUser)
            {
                // Same lower bound of 1 as RGB brightness. The LED digits update at once from the
                // local value instead of waiting for the device.
                if (fromUser && progress < 1)
                    progress = 1;
                clone.setBrightness1(progress);
                showLedNums(progress);

                settingPower(clone);
                handler.removeCallbacks(updateUITask);
                sendCmdTask.setDev(clone);
                handler.removeCallbacks(sendCmdTask);
                handler.postDelayed(sendCmdTask, taskInterval);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isWhiteTrackingTouch = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            isWhiteTrackingTouch = false;
            whichProgBar = 2;
        }

    };

    OnSeekBarChangeListener sbWhiteCctLstr = new OnSeekBarChangeListener()
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            if (fromUser)
            {
                clone.setColortemp(progress);
                settingPower(clone);
                handler.removeCallbacks(updateUITask);
                sendCmdTask.setDev(clone);
                handler.removeCallbacks(sendCmdTask);
                handler.postDelayed(sendCmdTask, taskInterval);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            isCctTrackingTouch = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            isCctTrackingTouch = false;
            whichProgBar = 3;
        }

    };

    OnClickListener ivWhiteModeLstnr = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            // Moves to the next of four white modes, wrapping 3 back to 0. The command is sent at
            // once without the slider delay.
            clone.setReserve((clone.getReserve() + 1) % 4);
            settingPower(clone);
            sendCtrlCmd(clone);
        }

    };

    OnClickListener ivRgbModeLstnr = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            // Moves to the next of sixteen RGB modes, wrapping 15 back to 0, and sends at once.
            clone.setMode((clone.getMode() + 1) % 16);
            settingPower(clone);
            sendCtrlCmd(clone);
        }

    };

    ColorPickerListener.OnColorChangedListener colorChangedLstnr = new ColorPickerListener.OnColorChangedListener()
    {

        @Override
        public void colorChanged(int color)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            // Splits the picked colour into its red, green and blue parts. Every picker callback
            // sends a command directly, with no delay.
            clone.setR(Color.red(color));
            clone.setG(Color.green(color));
            clone.setB(Color.blue(color));
            settingPower(clone);

            sendCtrlCmd(clone);
        }

    };

    OnClickListener ivWhitePowerLstnr = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            // Without at least two power entries there is nothing to toggle, so a toast reports
            // the state as unavailable.
            if (clone.getPower() == null || clone.getPower().length < 2)
            {
                Utils.showToast(mContext,
                        R.string.devices_tips_state_unavailable);
                return;
            }

            Power p;
            for (int i = 0; i < clone.getPower().length; i++)
            {
                p = clone.getPower()[i];
                // Toggles way 0 and forces every other way off, so this button never leaves both
                // channels on. It does not call settingPower, so isRgbMode has no effect here.
                if (p.getWay() == 0)
                {
                    if (p.isOn())
                    {
                        p.setOn(false);
                    }
                    else
                    {
                        p.setOn(true);
                    }
                }
                else
                {
                    p.setOn(false);
                }
            }

            sendCtrlCmd(clone);
        }

    };

    OnClickListener ivRgbPowerLstnr = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            DevType06 clone = (DevType06) SynListDevs.getDevCloneById(devid);
            if (-1 == validDevObject(mContext, clone))
                return;

            if (clone.getPower() == null || clone.getPower().length < 2)
            {
                Utils.showToast(mContext,
                        R.string.devices_tips_state_unavailable);
                return;
            }

            Power p;
            for (int i = 0; i < clone.getPower().length; i++)
            {
                p = clone.getPower()[i];
                // Same as the white power button but for way 1: way 1 toggles and every other way
                // is turned off.
                if (p.getWay() == 1)
                {
                    if (p.isOn())
                    {
                        p.setOn(false);
                    }
                    else
                    {
                        p.setOn(true);
                    }
                }
                else
                {
                    p.setOn(false);
                }
            }

            sendCtrlCmd(clone);
        }

    };

    OnClickListener tvRgbLstnr = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Only switches the visible panel and isRgbMode; nothing is sent until a control on
            // the panel is used.
            isRgbMode = true;
            llRGB.setVisibility(View.VISIBLE);
            llWhite.setVisibility(View.GONE);
            rlLightColor.setBackgroundResource(R.drawable.btn_t6_color_mode2);
        }

    };

    OnClickListener tvWhiteLstnr = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            isRgbMode = false;
            llRGB.setVisibility(View.GONE);
            llWhite.setVisibility(View.VISIBLE);
            rlLightColor.setBackgroundResource(R.drawable.btn_t6_color_mode1);
        }

    };
    protected OnClickListener remoteLstnr = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Sends a command with the value 0x80 for this device; the RGB and white remote icons
            // share this listener.
            AppCmd60 cmd60 = new AppCmd60();
            cmd60.send(devid, 0x80);
        }

    };
}
