/*
 * Shows the settings screen for one device, named by the "devId" intent extra. It looks up a copy
 * of that device, and if the device is invalid it shows a toast and closes; otherwise it wires the
 * back, delete and info controls and shows the device name as the title. While resumed it receives
 * app commands through ObserverAppCmd: it registers in onResume and unregisters in onPause.
 * Replies are turned into Handler messages, so the title refresh and the toasts run on the
 * Handler's thread. arcInit and sendCtrlCmd are protected helpers that this class itself does not
 * call.
 */
package com.soltera.devsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.remote.Device;
import com.ds.remote.Public;
import com.ds.remote.type_updatatime;
import com.soltera.activity.DevSettingDelDevActivity;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmd11;
import com.soltera.protocol.app.AppCmd13;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

public class DevTAllSettingActivity extends Activity implements
        ObserverAppCmd.OnAppCmdRecieved {

    /**
     * The two Message.what codes that handleSrvMessage tells apart; obj carries a string resource
     * id for TASK_SHOW_MSG.
     */
    protected static final int TASK_SHOW_MSG = 2;

    protected static final int TASK_UPDATE_UI = 1;

    protected String TAG = this.getClass().getSimpleName();

    protected ObserverAppCmd observerAppCmd;

    /**
     * Empty until onCreate reads the "devId" extra; every lookup and reply filter below uses it.
     */
    protected String devid = "";

    /**
     * onCreate sets this to the activity only if it is still null, so a value assigned earlier is
     * kept.
     */
    protected Context mContext = null;

    protected int layoutResId = R.layout.layout_dev_setting_typeno;

    /**
     * Opens the activity class that the device itself reports through getInfoClass, passing the
     * same devId along.
     */
    protected View.OnClickListener infoBtnLtnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            it.putExtras(mBundle);
            Devices d = SynListDevs.getDevCloneById(devid);
            // The device may have gone since onCreate; validDevObject has already called finish()
            // on failure, so this only stops.
            int val = validDevObject(mContext, d);
            if (val == -1) {
                return;
            }
            it.setClass(mContext, d.getInfoClass());
            startActivity(it);
        }
    };

    protected View.OnClickListener bckBtnLtnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    protected View.OnClickListener delBtnLtnr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(mContext, DevSettingDelDevActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("devId", devid);
            i.putExtras(mBundle);
            // 5250001 is the request code that onActivityResult matches to detect a finished
            // deletion.
            startActivityForResult(i, 5250001);
        }
    };

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, so messages
     * posted from handleAppCmd are handled there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSrvMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // layoutResId is protected and read only here, so whatever value it holds at this point
        // decides the layout.
        setContentView(layoutResId);
        if (mContext == null) {
            mContext = this;
        }
        // The observer is only created here; it starts receiving commands once onResume adds it.
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
        App.addActivity(this);
        // getExtras() returns null when the intent has no extras, so launching without "devId"
        // fails at this line.
        devid = this.getIntent().getExtras().getString("devId");
        Devices d = SynListDevs.getDevCloneById(devid);
        // On an invalid device finish() has been called and setupViews is skipped, so the buttons
        // are never wired.
        int val = validDevObject(mContext, d);
        if (val == -1) {
            return;
        }
        setupViews();
    }

    protected void setupViews() {
        Lol.w(TAG, TAG + "， setupViews");
        Button btnBack = (Button) findViewById(R.id.btnBack);
        Button btnDel = (Button) findViewById(R.id.btnDel);
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        ivInfo.setOnClickListener(infoBtnLtnr);
        btnBack.setOnClickListener(bckBtnLtnr);
        btnDel.setOnClickListener(delBtnLtnr);
        // The first title fill; later refreshes come through TASK_UPDATE_UI messages.
        updateUI(null);
    }

    protected void updateUI(Object obj) {
        // The device is looked up again on each refresh, so the title follows the current device
        // list.
        Devices d = SynListDevs.getDevCloneById(devid);
        int val = validDevObject(mContext, d);
        if (val == -1) {
            return;
        }
        // reset() is applied to the object returned by getDevCloneById, and only when the device
        // is offline.
        if (!d.isOnline()) {
            d.reset();
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(d.getName());// 标题暂取设备名
    }

    @Override
    protected void onResume() {
        super.onResume();
        observerAppCmd.addToObservable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the delete request is handled; RESULT_OK from it means the device was removed, so
        // this screen closes too.
        switch (requestCode) {
            case 5250001:
                if (resultCode == RESULT_OK) {
                    Lol.i(TAG, "RESULT_OK");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addToObservable in onResume, so no commands reach a paused screen.
        observerAppCmd.delFromObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes App.addActivity from onCreate.
        App.removeActivity(this);
    }

    /**
     * 验证对象是否有效，无效则提示反馈并关闭本Activity
     *
     * @param m
     *            相应Context
     * @param dev
     *            相应设备对象
     * @return 0（有效），-1（无效）
     */
    protected int validDevObject(Context m, Devices dev) {
        // A null device, a null id or an id shorter than 14 characters all end in the catch block.
        // For example, a 12-character id throws and returns -1. The method finishes the activity
        // itself, so callers only need to return.
        int rltVal = 0;
        try {
            dev.getId();
            if (dev.getId().length() < 14) {
                throw new Exception();
            }
        } catch (Exception e) {
            Utils.showToast(m, R.string.devices_tips_show_dev_exception);
            finish();
            rltVal = -1;
        }
        return rltVal;
    }

    /** Sets the IR remote's group (Device.m_arc_group) and re-runs HB_IOCTL_INIT for it at the current time. */
    protected void arcInit(int group) {
        Device.m_arc_group = group;
        type_updatatime tm = new type_updatatime();
        // The group is cast to short and the clock fields to byte, so values beyond those ranges
        // would wrap.
        tm.arc_group = (short) group;
        tm.clk_hour = (byte) Public.get_current_hour();
        tm.clk_min = (byte) Public.get_current_minute();
        Device.HBioctl(Device.OPERATION.HB_IOCTL_INIT.ordinal(), tm);
    }

    protected void sendCtrlCmd(Devices dev) {
        // A non-blank pid marks a device reached through its parent, and then the parent must be
        // online. A pid of " " trims to empty and takes the local branch, which checks the
        // device's own online state.
        if (dev.getPid() != null && dev.getPid().trim().length() >= 1) {
            // remote Dev
            Devices pDev = dev.getParent();
            if (pDev == null || !pDev.isOnline()) {
                Utils.showToast(mContext, R.string.net_offline);
                return;
            }
        } else {
            // local Dev
            if (!dev.isOnline()) {
                Utils.showToast(mContext, R.string.net_offline);
                return;
            }
        }

        // server lan connectable
        if (dev.isLanReachable()) {
            new DevCmdNo09().send(dev);
        } else {
            new AppCmd08().send(dev);
        }
    }

    @Override
    public void handleAppCmd(AppProtocal appProtocal) {
        int cmdCode = appProtocal.getCmdCodeInt();
        Lol.i(TAG, "Activity 收到AppCmd指令：" + cmdCode);
        // These four codes only trigger a title refresh; updateUI receives opt_empty as obj, and
        // this class's updateUI does not read it.
        if (Utils.isInIntArray(cmdCode, new int[] { 0x05, 0x07, 0x09, 0xFC })) {
            sendHandleMsg(handler, TASK_UPDATE_UI, R.string.opt_empty);
        }
        // The && skips the AppCmd11 cast for other codes, and only delete replies for this
        // device's id are handled.
        if (cmdCode == 0x11 && devid.equals(((AppCmd11) appProtocal).getAppCmdJson11().getInfo().getId())) {
            AppCmd11 appCmd11 = (AppCmd11) appProtocal;
            boolean result = appCmd11.getAppCmdJson11().isResult();
            if (result) {
                sendHandleMsg(handler, TASK_SHOW_MSG,
                        R.string.devices_t0_tips_del_dev_success);
                // A successful delete closes the screen after the success toast has been queued.
                finish();
            } else {
                sendHandleMsg(handler, TASK_SHOW_MSG,
                        R.string.devices_t0_tips_del_dev_fail);
            }
        }

        // Update replies are not filtered by device id; each one posts a toast and then a title
        // refresh.
        if (cmdCode == 0x13) {
            AppCmd13 appCmd13 = (AppCmd13) appProtocal;
            boolean result = appCmd13.getAppCmdJson13().isResult();
            if (result) {
                sendHandleMsg(handler, TASK_SHOW_MSG,
                        R.string.devices_t0_tips_update_dev_success);
            } else {
                sendHandleMsg(handler, TASK_SHOW_MSG,
                        R.string.devices_t0_tips_update_dev_fail);
            }
            sendHandleMsg(handler, TASK_UPDATE_UI, R.string.opt_empty);
        }

        if (cmdCode == 0x61) {
            AppCmd61 appCmd61 = (AppCmd61) appProtocal;
            boolean res = appCmd61.getAppCmdJson61().isSuccess();
            if (res) {
                sendHandleMsg(handler, TASK_SHOW_MSG,
                        R.string.devices_matchremote_success);
            } else {
                sendHandleMsg(handler, TASK_SHOW_MSG,
                        R.string.devices_matchremote_failed);
            }
        }

        // The 0xFF error code is mapped by CvMapping to the string resource shown in the toast.
        if (cmdCode == 0xFF) {
            AppCmdFF appCmdFF = (AppCmdFF) appProtocal;
            int code = appCmdFF.getAppCmdJsonFF().getCode();
            sendHandleMsg(handler, TASK_SHOW_MSG,
                    CvMapping.getResIdByIdx(code));
        }
    }

    protected void handleSrvMessage(Message msg) {
        switch (msg.what) {
            case TASK_UPDATE_UI:
                updateUI(msg.obj);
                break;
            case TASK_SHOW_MSG:
                // obj must be an Integer resource id; any other type throws ClassCastException
                // here.
                Utils.showToast(mContext, (Integer) msg.obj);
                break;
        }
    }

    protected void sendHandleMsg(Handler h, int what, Object amsg) {
        Message msg = new Message();
        msg.obj = amsg;
        msg.what = what;
        h.sendMessage(msg);
    }
}
