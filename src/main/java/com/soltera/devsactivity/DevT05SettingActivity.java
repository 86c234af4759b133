/*
 * Drives a remote-control screen for a type-05 device: it seeds the static state in Device with
 * the device's group and the current clock, turns touches on twenty buttons into key-down and
 * key-up calls or into other screens, and redraws a seven-segment and icon display from a byte
 * array that Device returns. State flows both ways. updateUI pushes the device's stored attributes
 * into Device through setArcStatusByDev and then reads the display bits back. Bytes arriving
 * through update are copied into the device and sent with sendCtrlCmd. A 100 ms runnable polls
 * Device and posts message 52 to redraw, while a second runnable sends AppCmd06 every
 * Params.timeRefresh when the device is not reachable over the LAN. onResume registers the watcher
 * and starts the poll; onPause removes the watcher and cancels both runnables.
 */
package com.soltera.devsactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.remote.Device;
import com.ds.remote.LedNumber;
import com.ds.remote.Public;
import com.ds.remote.tagSerialPortRx;
import com.ds.remote.type_remote_ctl;
import com.ds.remote.type_updatatime;
import com.soltera.activity.R;
import com.soltera.activity.ScheduleTaskListActivity;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.JniWatched;
import com.soltera.business.JniWatcher;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevType05;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd06;
import com.soltera.protocol.app.AppProtocal;

/**
 * Implements JniWatcher so that update receives byte arrays from JniWatched. All other work hangs
 * off the parent's lifecycle hooks, its handler and handleSrvMessage, which this class overrides.
 */
public class DevT05SettingActivity extends DevTAllSettingActivity implements JniWatcher {

    private LinearLayout llRoomTemp;
    private TextView tvRoomTemp;
    private TextView tvTimeOn;
    private TextView tvTimeOff;

    /**
     * Slot i holds the button whose tag is i, and the tag becomes Device.m_keyval on touch. Tags 0
     * to 14 are sent as remote keys through key_down and key_up; tags 15 to 19 are routed to
     * key_for_other.
     */
    private ImageButton[] btn;
    private int button_count;
    /**
     * One listener instance is shared by every button; it tells the buttons apart by their tags.
     */
    private View.OnTouchListener touch;

    /**
     * Ten seven-segment digits, each with segment views a to g. updata_arc_disp_cstring sets their
     * visibility bit by bit.
     */
    private LedNumber[] digits;

    private ImageView[] statusIcons;
    private ImageView[] indicatorIcons;

    /**
     * Minimum gap in milliseconds between accepted ACTION_DOWN events. A press arriving sooner
     * than this after the last accepted one is ignored.
     */
    private int interval_send = 500;
    /**
     * Starts at 0, so the first press after launch always passes the interval check, because
     * currentTimeMillis is far larger than 500.
     */
    private long last_press_time;

    /**
     * Snapshot from composeRealAttr, taken before opening the group-search or schedule screen.
     * onActivityResult feeds it back to decomposeRealAttr to restore the device's attributes.
     */
    private byte[] old_stats;
    private Timer100MS timer_100ms = new Timer100MS();

    /**
     * Set when a power button is pressed. While it is true, new ACTION_DOWN events are ignored and
     * each JNI update whose power bit differs from is_power_on sends key 0 again.
     */
    private boolean b_power_btn = false;
    /**
     * Target power state: 1 after tag 18 and 0 after tag 19. It is compared against bit 0 of
     * data[Device.ADR_SYSFLAG+5] in message 61.
     */
    private int is_power_on = 0;

    /**
     * Refresh runnable. It reads a fresh clone of the device and sends AppCmd06 for devid when the
     * device is valid but not reachable over the LAN.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
            if (validDevObject(mContext, dev) != -1) {
                if (!dev.isLanReachable()) {
                    AppCmd06 appCmd = new AppCmd06();
                    appCmd.send(devid);
                }
            }
            // Reschedules itself whether or not the device was valid, so it keeps running until
            // handler.removeCallbacks(task) is called.
            handler.postDelayed(task, Params.timeRefresh);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so any use of them during the parent's
        // onCreate sees this screen's context and layout.
        mContext = this;
        layoutResId = R.layout.layout_dev_setting_type05;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
        if(validDevObject(mContext, dev) == -1){
            return;
        }

	    /********* ARC device init ************/
        Device.b_learn_mode = false;
        // These Device fields are static and shared through the whole process. Learn mode is
        // cleared here so that key_down sends codes, and the key value is reset to 0.
        Device.m_keyval  = 0;
        Device.m_arc_group = dev.getGroup();
        Device.m_device_type = Device.DEVICE_TYPE.C_ARC_DEVICE;
        Device.m_device = Device.DEVICE_TYPE.C_ARC_DEVICE.ordinal();

        // Carries the device's group and the current hour and minute into HB_IOCTL_INIT. Each
        // value is narrowed with a cast: group to short, hour and minute to byte.
        type_updatatime ARC_updataTM = new type_updatatime();
        ARC_updataTM.arc_group =  (short) Device.m_arc_group;
        ARC_updataTM.clk_hour = (byte)Public.get_current_hour();
        ARC_updataTM.clk_min = (byte)Public.get_current_minute();
        Lol.i(TAG, ".HB_IOCTL_INIT");
        Device.HBioctl(Device.OPERATION.HB_IOCTL_INIT.ordinal(), ARC_updataTM);

        tvRoomTemp = (TextView) findViewById(R.id.tvRoomTemp);
        llRoomTemp = (LinearLayout) findViewById(R.id.llRoomTemp);
        tvTimeOn = (TextView) findViewById(R.id.tvTimeOn);
        tvTimeOff = (TextView) findViewById(R.id.tvTimeOff);

        // Twenty buttons. The array index matches the tag set in the loop below, and the listener
        // uses that tag as the key value.
        button_count = 20;
        btn = new ImageButton[button_count];
        btn[0] = (ImageButton) findViewById(R.id.button_timecl);
        btn[1] = (ImageButton) findViewById(R.id.button_tup);
        btn[2] = (ImageButton) findViewById(R.id.button_tdown);
        btn[3] = (ImageButton) findViewById(R.id.button_mode);
        btn[4] = (ImageButton) findViewById(R.id.button_fanlev);
        btn[5] = (ImageButton) findViewById(R.id.button_afandir);
        btn[6] = (ImageButton) findViewById(R.id.button_mfandir);
        btn[7] = (ImageButton) findViewById(R.id.button_timeon);
        btn[8] = (ImageButton) findViewById(R.id.button_timeoff);
        btn[9]  = (ImageButton) findViewById(R.id.button_timecl);
        btn[10] = (ImageButton) findViewById(R.id.button_sleep);
        btn[11] = (ImageButton) findViewById(R.id.button_heat);
        btn[12] = (ImageButton) findViewById(R.id.button_strong);
        btn[13] = (ImageButton) findViewById(R.id.button_light);
        btn[14] = (ImageButton) findViewById(R.id.button_airclear);
        btn[15] = (ImageButton) findViewById(R.id.button_scan);
        btn[16] = (ImageButton) findViewById(R.id.button_timer);
        btn[17] = (ImageButton) findViewById(R.id.button_info);
        btn[18] = (ImageButton) findViewById(R.id.button_poweron);
        btn[19] = (ImageButton) findViewById(R.id.button_poweroff);

        // Sizes the view arrays. Each LedNumber starts with no views, and its a to g fields are
        // filled from the layout further down.
        statusIcons = new ImageView[27];
        indicatorIcons = new ImageView[12];
        digits = new LedNumber[10];
        for (int j=0; j<digits.length; j++) {
            digits[j] = new LedNumber();
        }

        // statusIcons[k] is bound to view s(k+1); for example, index 6 is s7.
        statusIcons[0] = (ImageView) findViewById(R.id.s1);
        statusIcons[1] = (ImageView) findViewById(R.id.s2);
        statusIcons[2] = (ImageView) findViewById(R.id.s3);
        statusIcons[3] = (ImageView) findViewById(R.id.s4);
        statusIcons[4] = (ImageView) findViewById(R.id.s5);
        statusIcons[5] = (ImageView) findViewById(R.id.s6);
        statusIcons[6] = (ImageView) findViewById(R.id.s7);
        statusIcons[7] = (ImageView) findViewById(R.id.s8);
        statusIcons[8] = (ImageView) findViewById(R.id.s9);
        statusIcons[9] = (ImageView) findViewById(R.id.s10);

        statusIcons[11] = (ImageView) findViewById(R.id.s12);
        statusIcons[12] = (ImageView) findViewById(R.id.s13);
        statusIcons[13] = (ImageView) findViewById(R.id.s14);
        statusIcons[14] = (ImageView) findViewById(R.id.s15);
        statusIcons[15] = (ImageView) findViewById(R.id.s16);
        statusIcons[16] = (ImageView) findViewById(R.id.s17);
        statusIcons[17] = (ImageView) findViewById(R.id.s18);
        statusIcons[18] = (ImageView) findViewById(R.id.s19);
        statusIcons[19] = (ImageView) findViewById(R.id.s20);
        statusIcons[20] = (ImageView) findViewById(R.id.s21);
        statusIcons[21] = (ImageView) findViewById(R.id.s22);
        statusIcons[22] = (ImageView) findViewById(R.id.s23);
        statusIcons[24] = (ImageView) findViewById(R.id.s25);
        statusIcons[25] = (ImageView) findViewById(R.id.s26);
        statusIcons[26] = (ImageView) findViewById(R.id.s27);


        // indicatorIcons[k] is bound to view t(k+1).
        indicatorIcons[0] = (ImageView) findViewById(R.id.t1);
        indicatorIcons[1] = (ImageView) findViewById(R.id.t2);
        indicatorIcons[2] = (ImageView) findViewById(R.id.t3);
        indicatorIcons[3] = (ImageView) findViewById(R.id.t4);
        indicatorIcons[4] = (ImageView) findViewById(R.id.t5);
        indicatorIcons[5] = (ImageView) findViewById(R.id.t6);
        indicatorIcons[6] = (ImageView) findViewById(R.id.t7);
        indicatorIcons[7] = (ImageView) findViewById(R.id.t8);
        indicatorIcons[8] = (ImageView) findViewById(R.id.t9);
        indicatorIcons[9] = (ImageView) findViewById(R.id.t10);
        indicatorIcons[10] = (ImageView) findViewById(R.id.t11);
        indicatorIcons[11] = (ImageView) findViewById(R.id.t12);

        // digits[k] takes the seven segment views num(k+1)_a to num(k+1)_g; for example, digits[9]
        // uses num10_*.
        digits[0].a = (ImageView) findViewById(R.id.num1_a);
        digits[0].b = (ImageView) findViewById(R.id.num1_b);
        digits[0].c = (ImageView) findViewById(R.id.num1_c);
        digits[0].d = (ImageView) findViewById(R.id.num1_d);
        digits[0].e = (ImageView) findViewById(R.id.num1_e);
        digits[0].f = (ImageView) findViewById(R.id.num1_f);
        digits[0].g = (ImageView) findViewById(R.id.num1_g);
        digits[1].a = (ImageView) findViewById(R.id.num2_a);
        digits[1].b = (ImageView) findViewById(R.id.num2_b);
        digits[1].c = (ImageView) findViewById(R.id.num2_c);
        digits[1].d = (ImageView) findViewById(R.id.num2_d);
        digits[1].e = (ImageView) findViewById(R.id.num2_e);
        digits[1].f = (ImageView) findViewById(R.id.num2_f);
        digits[1].g = (ImageView) findViewById(R.id.num2_g);
        digits[2].a = (ImageView) findViewById(R.id.num3_a);
        digits[2].b = (ImageView) findViewById(R.id.num3_b);
        digits[2].c = (ImageView) findViewById(R.id.num3_c);
        digits[2].d = (ImageView) findViewById(R.id.num3_d);
        digits[2].e = (ImageView) findViewById(R.id.num3_e);
        digits[2].f = (ImageView) findViewById(R.id.num3_e);
        digits[2].g = (ImageView) findViewById(R.id.num3_g);
        digits[3].a = (ImageView) findViewById(R.id.num4_a);
        digits[3].b = (ImageView) findViewById(R.id.num4_b);
        digits[3].c = (ImageView) findViewById(R.id.num4_c);
        digits[3].d = (ImageView) findViewById(R.id.num4_d);
        digits[3].e = (ImageView) findViewById(R.id.num4_e);
        digits[3].f = (ImageView) findViewById(R.id.num4_f);
        digits[3].g = (ImageView) findViewById(R.id.num4_g);
        digits[4].a = (ImageView) findViewById(R.id.num5_a);
        digits[4].b = (ImageView) findViewById(R.id.num5_b);
        digits[4].c = (ImageView) findViewById(R.id.num5_c);
        digits[4].d = (ImageView) findViewById(R.id.num5_d);
        digits[4].e = (ImageView) findViewById(R.id.num5_e);
        digits[4].f = (ImageView) findViewById(R.id.num5_f);
        digits[4].g = (ImageView) findViewById(R.id.num5_g);
        digits[5].a = (ImageView) findViewById(R.id.num6_a);
        digits[5].b = (ImageView) findViewById(R.id.num6_b);
        digits[5].c = (ImageView) findViewById(R.id.num6_c);
        digits[5].d = (ImageView) findViewById(R.id.num6_d);
        digits[5].e = (ImageView) findViewById(R.id.num6_e);
        digits[5].f = (ImageView) findViewById(R.id.num6_f);
        digits[5].g = (ImageView) findViewById(R.id.num6_g);
        digits[6].a = (ImageView) findViewById(R.id.num7_a);
        digits[6].b = (ImageView) findViewById(R.id.num7_b);
        digits[6].c = (ImageView) findViewById(R.id.num7_c);
        digits[6].d = (ImageView) findViewById(R.id.num7_d);
        digits[6].e = (ImageView) findViewById(R.id.num7_e);
        digits[6].f = (ImageView) findViewById(R.id.num7_e);
        digits[6].g = (ImageView) findViewById(R.id.num7_g);
        digits[7].a = (ImageView) findViewById(R.id.num8_a);
        digits[7].b = (ImageView) findViewById(R.id.num8_b);
        digits[7].c = (ImageView) findViewById(R.id.num8_c);
        digits[7].d = (ImageView) findViewById(R.id.num8_d);
        digits[7].e = (ImageView) findViewById(R.id.num8_e);
        digits[7].f = (ImageView) findViewById(R.id.num8_f);
        digits[7].g = (ImageView) findViewById(R.id.num8_g);
        digits[8].a = (ImageView) findViewById(R.id.num9_a);
        digits[8].b = (ImageView) findViewById(R.id.num9_b);
        digits[8].c = (ImageView) findViewById(R.id.num9_c);
        digits[8].d = (ImageView) findViewById(R.id.num9_d);
        digits[8].e = (ImageView) findViewById(R.id.num9_e);
        digits[8].f = (ImageView) findViewById(R.id.num9_f);
        digits[8].g = (ImageView) findViewById(R.id.num9_g);
        digits[9].a = (ImageView) findViewById(R.id.num10_a);
        digits[9].b = (ImageView) findViewById(R.id.num10_b);
        digits[9].c = (ImageView) findViewById(R.id.num10_c);
        digits[9].d = (ImageView) findViewById(R.id.num10_d);
        digits[9].e = (ImageView) findViewById(R.id.num10_e);
        digits[9].f = (ImageView) findViewById(R.id.num10_f);
        digits[9].g = (ImageView) findViewById(R.id.num10_g);

        touch = new TouchListenerProc();

        // The tag set here is read back as an Integer in onTouch, so it must stay a boxed int.
        for(int i=0;i< button_count;i++)
        {
            btn[i].setOnTouchListener(touch);
            btn[i].setTag(i);
        }
        // The parent's setupViews runs only after every view of this screen is bound.
        super.setupViews();
    }

    @Override
    protected void updateUI(Object arg0) {
        super.updateUI(arg0);

        //当前设备
        DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
        if(validDevObject(mContext, dev) != -1){
            setArcStatusByDev(dev);
            updata_arc_disp_cstring();

            tvRoomTemp.setText(new StringBuilder().append(dev.getRoomtemp()).toString());
            // A room temperature of exactly 127, or an offline device, hides the whole temperature
            // row; the text is still set first.
            if(dev.getRoomtemp() == 127 || !dev.isOnline()){
                llRoomTemp.setVisibility(View.INVISIBLE);
            }else{
                llRoomTemp.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, update receives JNI data, and the 100 ms poll starts. The refresh task is
        // not posted here; it is posted after message 61 or handleAppCmd.
        JniWatched.addWatcher(this);
        handler.postDelayed(timer_100ms, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes onResume and also cancels any pending refresh task, so no AppCmd06 goes out while
        // the screen is paused.
        JniWatched.removeWatcher(this);
        handler.removeCallbacks(timer_100ms);
        handler.removeCallbacks(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5250501:{
                Lol.i(TAG, "requestCode：" + requestCode);
                DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
                int posEdit = validDevObject(mContext, dev);
                if(posEdit != -1){
                    // mBundle is null when the returned Intent is null.
                    Bundle mBundle = data != null ? data.getExtras() : null;
                    if(resultCode == this.RESULT_OK){
                        // On RESULT_OK, the chosen group is read from the "resGroup" extra, stored
                        // on the device, passed to arcInit, redrawn and sent with sendCtrlCmd.
                        int cur_group = mBundle.getInt("resGroup");
                        dev.setGroup(cur_group);
                        arcInit(cur_group);
                        updateUI(null);
                        sendCtrlCmd(dev);
                    }else if(resultCode == this.RESULT_CANCELED){
                        // On cancel, the attributes saved before the search are restored, redrawn
                        // and sent again.
                        dev.decomposeRealAttr(old_stats);      //restore
                        updateUI(null);
                        sendCtrlCmd(dev);
                    }
                }
            }
            break;
            case 5250502:{
                Lol.i(TAG, "requestCode：" + requestCode);
                DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
                int posEdit = validDevObject(mContext, dev);
                if(posEdit != -1){
                    // After the schedule screen, the saved attributes are restored and Device is
                    // re-initialised with the device's own group, whatever resultCode is. No
                    // control command is sent in this branch.
                    dev.decomposeRealAttr(old_stats);      //restore
                    arcInit(dev.getGroup());
                    updateUI(null);
                }
            }
            break;
            case 5250001:{
                Lol.i(TAG, "requestCode：" + requestCode);
                if(resultCode == this.RESULT_OK){
                    Lol.i(TAG, "RESULT_OK");
                    finish();
                }
            }
            break;
        }
    }

    /**
     * Handles tags 15 to 19. Each case builds an Intent carrying "devId" for devid; tags 15 to 17
     * open another screen, and tags 18 and 19 act as power buttons.
     */
    private void key_for_other(int key){
        DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
        int posEdit = validDevObject(mContext, dev);
        if(posEdit != -1){
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);

            switch (key) {
                case 15:
                    //group search
                    old_stats = dev.composeRealAttr();      //save the original one
                    it.setClass(mContext, DevT05GroupSearchActivity.class);
                    startActivityForResult(it, 5250501);
                    break;
                case 16:
                    //schedule
                    old_stats = dev.composeRealAttr();      //save the original one
                    it.setClass(mContext, ScheduleTaskListActivity.class);
                    startActivityForResult(it, 5250502);
                    break;
                case 17:
                    //信息查询
                    it.setClass(mContext, dev.getInfoClass());
                    startActivity(it);
                    break;
                case 18:
                case 19:
                    // Power buttons send key 0 once. For tag 18, is_power_on becomes 1, and each
                    // later JNI update that shows bit 0 of data[Device.ADR_SYSFLAG+5] still at 0
                    // sends key 0 again. The retries stop, and b_power_btn is cleared, once an
                    // update shows the bit at 1.
                    b_power_btn = true;
                    Device.m_keyval = 0;
                    key_down();
                    if(key == 18){
                        is_power_on = 1;
                    }else{
                        is_power_on = 0;
                    }
                default:
            }
        }
    }

    /**
     * Sends a key press to Device using the static device, group and key value. Nothing is sent
     * while Device.b_learn_mode is true.
     */
    public void key_down() {
        int ret = 0;

        Lol.i(TAG, "Entering key_down() ");

        if (Device.b_learn_mode==false) {
            type_remote_ctl remote_ctl = new type_remote_ctl();
            remote_ctl.device = (byte)Device.m_device;
            remote_ctl.group = (short)Device.m_arc_group;
            remote_ctl.keyval = (byte)Device.m_keyval;
            ret = Device.HBioctl(Device.OPERATION.HB_IOCTL_KeyDn.ordinal(), remote_ctl);
            // When HB_IOCTL_KeyDn returns Device.SEND_CODE, message 59 is posted, which shows
            // statusIcons[5]; message 60 hides it again.
            if ((ret == Device.SEND_CODE) ){
                Message message = new Message();
                message.what = 59;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Sends the key release. Only the device field is filled, and it runs regardless of learn
     * mode.
     */
    public void key_up() {
        Lol.i(TAG, "Entering key_up() ");

        type_remote_ctl remote_ctl = new type_remote_ctl();
        remote_ctl.device = (byte)Device.m_device;
        Device.HBioctl(Device.OPERATION.HB_IOCTL_KeyUp.ordinal(), remote_ctl);
    }

    /**
     * Redraws the display from Device.HBioctlGetArDispData. Bytes 0 to 15 are read, so the array
     * needs at least 16 entries. Each read bit sets one view, or a group of views, to VISIBLE when
     * 1 and INVISIBLE when 0. Bits that are not read leave their views as they were.
     */
    private void updata_arc_disp_cstring(){
        Lol.i(TAG, "Update_arc_disp_cstring=======");
        byte[] data = Device.HBioctlGetArDispData();
        byte flag0, flag1;

        //byte0 visible
        flag0 = data[0];
        // Example: data[0] = 0x05 has bits 0 and 2 set, so statusIcons[6] and digits[7].e are
        // shown and the other six views driven by data[0] are hidden.
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[6].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>1) & 0x0001);
        digits[6].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE); //bottomRight
        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[7].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomLeft
        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[7].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);     //bottomSegment
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[8].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomLeft
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[8].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);     //bottomSegment
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[9].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomLeft
        // flag0 is a signed byte, so >>7 sign-extends, but the & 1 keeps just one bit. For
        // example, (byte)0x80 is -128, -128>>7 is -1, and -1 & 1 is 1, so digits[9].d is shown.
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[9].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);     //bottomSegment

        //byte1 visible
        flag0 = data[1];
        flag1 = (byte)((flag0>>0) & 0x0001);
        digits[2].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomRight
        flag1 = (byte)((flag0>>1) & 0x0001);
        digits[3].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomLeft
        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[3].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);     //bottomSegment
        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[4].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomLeft
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[4].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);     //bottomSegment
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[5].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);  //bottomLeft
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[5].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);     //bottomSegment
        flag1 = (byte)((flag0>>7) & 0x0001);
        statusIcons[17].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte2 visible
        flag0 = data[2];
        // Only bits 2 to 7 of data[2] are read.
        flag1 = (byte)((flag0>>2) & 0x0001);
        statusIcons[16].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>3) & 0x0001);
        statusIcons[14].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        statusIcons[5].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[1].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);            //topSegment
        flag1 = (byte)((flag0>>6) & 0x0001);
        statusIcons[4].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[0].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);    //topSegment

        //byte3 visible
        flag0 = data[3];
        // Only bit 1 of data[3] is read.
        flag1 = (byte)((flag0>>1) & 0x0001);
        statusIcons[3].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte4 visible
        flag0 = data[4];
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[9].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>1) & 0x0001);
        // One bit drives four segments of digits[6] at once: a, g, d and e.
        digits[6].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        digits[6].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE); //a, g, d, e
        digits[6].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        digits[6].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[7].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[7].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[8].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[8].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[9].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[9].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte5 visible
        flag0 = data[5];
        flag1 = (byte)((flag0>>0) & 0x0001);
        // As with data[4], bit 0 of data[5] drives segments a, g, d and e of digits[2] together.
        digits[2].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        digits[2].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE); //a, g, d, e
        digits[2].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        digits[2].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>1) & 0x0001);
        digits[3].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[3].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[4].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[4].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[5].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[5].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        indicatorIcons[5].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte6 visible
        flag0 = data[6];
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[19].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>1) & 0x0001);
        indicatorIcons[11].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>2) & 0x0001);
        statusIcons[15].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>3) & 0x0001);
        indicatorIcons[1].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[1].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        statusIcons[12].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[1].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[0].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte7 visible
        flag0 = data[7];
        // Only bits 0 and 1 of data[7] are read.
        flag1 = (byte)((flag0>>0) & 0x0001);
        digits[0].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>1) & 0x0001);
        statusIcons[2].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte8 visible
        flag0 = data[8];
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[8].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>1) & 0x0001);
        digits[6].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[7].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[7].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[8].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[8].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[9].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[9].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);


        //byte9 visible
        flag0 = data[9];
        flag1 = (byte)((flag0>>0) & 0x0001);
        digits[2].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>1) & 0x0001);
        digits[3].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[3].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[4].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[4].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[5].f.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[5].b.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        indicatorIcons[4].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte10  visible
        flag0 = data[10];
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[18].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>1) & 0x0001);
        indicatorIcons[10].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>2) & 0x0001);
        indicatorIcons[6].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>3) & 0x0001);
        indicatorIcons[2].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[1].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);        //bottomRight
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[1].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);        //middleSegment
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[1].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);        //bottomLeft
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[0].c.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);       //bottomRight

        //byte11  visible
        flag0 = data[11];
        // Only bits 0 and 1 of data[11] are read.
        flag1 = (byte)((flag0>>0) & 0x0001);
        digits[0].g.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);        //middleSegment
        flag1 = (byte)((flag0>>1) & 0x0001);
        statusIcons[1].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte12  visible
        flag0 = data[12];
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[7].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>1) & 0x0001);
        statusIcons[20].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        // Bit 2 of data[12] drives both statusIcons[21] and the tvTimeOn text. Bit 6 of this byte
        // is not read.
        flag1 = (byte)((flag0>>2) & 0x0001);
        statusIcons[21].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        tvTimeOn.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>3) & 0x0001);
        digits[7].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        statusIcons[22].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        digits[8].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[9].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte13  visible
        flag0 = data[13];
        // Bit 0 of data[13] drives both statusIcons[24] and the tvTimeOff text. Bit 5 of this byte
        // is not read.
        flag1 = (byte)((flag0>>0) & 0x0001);
        statusIcons[24].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        tvTimeOff.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>1) & 0x0001);
        statusIcons[25].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>2) & 0x0001);
        digits[3].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>3) & 0x0001);
        statusIcons[26].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>4) & 0x0001);
        digits[4].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[5].a.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        indicatorIcons[0].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte14  visible
        flag0 = data[14];
        flag1 = (byte)((flag0>>0) & 0x0001);
        indicatorIcons[8].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>1) & 0x0001);
        indicatorIcons[9].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>2) & 0x0001);
        indicatorIcons[7].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>3) & 0x0001);
        indicatorIcons[3].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        flag1 = (byte)((flag0>>4) & 0x0001);
        statusIcons[11].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>5) & 0x0001);
        statusIcons[13].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>6) & 0x0001);
        digits[1].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>7) & 0x0001);
        digits[0].d.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        //byte15  visible
        flag0 = data[15];
        flag1 = (byte)((flag0>>0) & 0x0001);
        digits[0].e.setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);
        flag1 = (byte)((flag0>>1) & 0x0001);
        statusIcons[0].setVisibility(flag1 != 0 ? View.VISIBLE : View.INVISIBLE);

        // while the device is powered off, blank the first two digits
        DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
        // This runs after the bit mapping, so it overrides whatever the bits set. It uses GONE
        // rather than INVISIBLE. It is skipped when getPower() is null or empty, and the next
        // redraw with the device on shows the segments again from the bits.
        if (validDevObject(mContext, dev) != -1) {
            if (dev.getPower() != null && dev.getPower().length > 0 && !dev.getPower()[0].isOn()) {
                for (int i = 0; i < 2; i++) {
                    digits[i].a.setVisibility(View.GONE);
                    digits[i].b.setVisibility(View.GONE);
                    digits[i].c.setVisibility(View.GONE);
                    digits[i].d.setVisibility(View.GONE);
                    digits[i].e.setVisibility(View.GONE);
                    digits[i].f.setVisibility(View.GONE);
                    digits[i].g.setVisibility(View.GONE);
                }
                // statusIcons[11], driven by bit 4 of data[14], is hidden together with the two
                // digits.
                statusIcons[11].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reached through message 58. It logs a line and does not use buffer or size.
     */
    private void onDataReceived(byte[] buffer,  int size) {
        Lol.i(TAG, "**************onDataReceived**********************");
    }

    /**
     * Builds a 19-byte frame from the device's attributes and hands it to Device as
     * HB_IOCTL_RX_PRO. Bytes 0, 1, 2 and 18 are fixed values. copyArray is called with source
     * offset 3, target offset 3 and count 14, so composeRealAttr() must return at least 17 bytes.
     * dat[17] stays 0.
     */
    private void setArcStatusByDev(DevType05 dev){
        byte[] dat = new byte[19];
        dat[0] = 0x16;
        dat[1] = (byte) 0x8a;
        dat[2] = 0x0e;
        dat[18] = 0x08;

        ByteUtils.copyArray(dev.composeRealAttr(), 3, dat, 3, 14);

        // The receive descriptor marks the frame as complete, 19 bytes long and read from position
        // 0, with the command byte set to 0x0a.
        tagSerialPortRx RemoteRxData = new tagSerialPortRx();
        RemoteRxData.RemoteCMD = 0x0a;
        RemoteRxData.RxDone = 0x01;
        RemoteRxData.RxBuf = dat;
        RemoteRxData.wRxLen = 19;
        RemoteRxData.wRxPos = 0;

        Device.HBioctl(Device.OPERATION.HB_IOCTL_RX_PRO.ordinal(), RemoteRxData);
    }

    @Override
    public void update(byte[] data) {
        Message message = new Message();
        message.what = 61;
        message.obj = data;
        handler.sendMessage(message);
    }

    @Override
    protected void handleSrvMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                updateUI(null);
            }
            break;
            case 2: {
                // msg.obj must be an Integer here; any other type fails the cast.
                Utils.showToast(mContext, (Integer) msg.obj);
            }
            break;
            case 52: {
                updateUI(null);
            }
            break;
            case 55: {
                type_remote_ctl remote_ctl = new type_remote_ctl();
                remote_ctl.device = (byte)Device.m_device;
                remote_ctl.group = (short)Device.m_arc_group;
                remote_ctl.keyval = 1;
                Device.HBioctl(Device.OPERATION.HB_IOCTL_SEND_Search.ordinal(), remote_ctl);
            }
            break;
            case 58: {
                onDataReceived((byte[]) msg.obj, msg.arg1);
            }
            break;
            case 59: {
                statusIcons[5].setVisibility(View.VISIBLE);     //key down
            }
            break;
            case 60: {
                statusIcons[5].setVisibility(View.INVISIBLE);     //key up
            }
            break;
            case 61: {
                byte[] data = (byte[]) msg.obj;

                Lol.i(TAG, "Data From JNI: " + ByteUtils.printHexString(data));
                if(b_power_btn){
                    // While a power toggle is pending and the power bit does not yet match the
                    // target, key 0 is sent again. The break then leaves the switch, so that
                    // update's bytes are not copied into the device.
                    if((data[Device.ADR_SYSFLAG+5] & 0x0001) != is_power_on) {
                        Device.m_keyval = 0;
                        key_down();
                        break;
                    }else{
                        b_power_btn = false;
                    }
                }

                DevType05 dev = (DevType05) SynListDevs.getDevCloneById(devid);
                int posEdit = validDevObject(mContext, dev);
                if(posEdit != -1) {
                    // Rebuilds the attribute record. The device's group goes in with putUShort at
                    // offset 1, then 14 bytes from data starting at index 5 go into datTmp
                    // starting at index 3. For example, data[5] lands in datTmp[3] and data[18] in
                    // datTmp[16], so data needs at least 19 bytes.
                    byte[] datTmp = new byte[DevType05.protoLen];
                    ByteUtils.putUShort(datTmp, dev.getGroup(), 1);
                    ByteUtils.copyArray(data, 5, datTmp, 3, 14);
                    dev.decomposeRealAttr(datTmp);
                    sendCtrlCmd(dev);

                    // Removing before posting keeps at most one pending refresh task. It also
                    // pushes the next AppCmd06 to a full Params.timeRefresh after this change.
                    handler.removeCallbacks(task);
                    handler.postDelayed(task, Params.timeRefresh);
                }
            }
            break;
        }
    }

    @Override
    public void handleAppCmd(AppProtocal appProtocal) {
        super.handleAppCmd(appProtocal);
        handler.removeCallbacks(task);
        handler.postDelayed(task, Params.timeRefresh);
    }

    /**
     * Maps a touch to a key. m_keyval is set from the tag on every event, including up and cancel.
     * Returning false leaves the event unconsumed, so the button's own touch handling still runs.
     */
    class TouchListenerProc implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            Device.m_keyval = (Integer) arg0.getTag();
            switch(arg1.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Lol.i(TAG, "**************ACTION_DOWN**********************");
                    long ct = System.currentTimeMillis();
                    // Debounce. If the last accepted press was at t=1000, a press at t=1300 is
                    // dropped (300 < 500) and one at t=1500 is accepted. Presses are also dropped
                    // while a power toggle is pending.
                    if((ct - last_press_time) >= interval_send  && !b_power_btn){
                        last_press_time = ct;
                        if(Device.m_keyval < 15){
                            key_down();
                        }else{
                            key_for_other(Device.m_keyval);
                        }
                    }
                    break;
                // ACTION_UP has no break and falls into ACTION_CANCEL, so both release the key. A
                // release is sent for tags below 15 even when the matching press was dropped by
                // the debounce.
                case MotionEvent.ACTION_UP:
                    Lol.i(TAG, "****************ACTION_UP**********************");
                case MotionEvent.ACTION_CANCEL:
                    if(Device.m_keyval < 15){
                        key_up();
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Polls Device every 100 ms with HB_IOCTL_TIMER100 and no argument. When the call returns
     * Device.UPDATE_ARC_DISP, it posts message 52, which runs updateUI.
     */
    class Timer100MS implements Runnable {
        @Override
        public void run() {
            int ret = Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER100.ordinal(), null);
            if (ret == Device.UPDATE_ARC_DISP) {
                Message message = new Message();
                message.what = 52;
                handler.sendMessage(message);
            }

            // Reschedules itself on every run whatever the result; only onPause's removeCallbacks
            // stops it.
            handler.postDelayed(timer_100ms, 100);
        }
    }
}
