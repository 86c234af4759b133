/*
 * Lets the user create or edit one timed device task. The task arrives as the "task" extra, and
 * its stored UTC hour, minute and weekday flags are converted to local time for the hour and
 * minute wheels and the weekday check boxes. A builder picked by the device type then fills the
 * scroll view with that type's controls and installs the save button's listener. That listener
 * reads the shared fields curHours, curMinutes, initDaysStatus, repeated and enabled into a fresh
 * ScheduleTask, converts it back to UTC, sends it with the device state as AppCmd18 for an empty
 * task id or AppCmd20 otherwise, and closes the screen. The command observer is added in onResume
 * and removed in onPause, and handleAppCmd turns server replies into toasts through the handler.
 */
package com.soltera.unused;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.DevType04;
import com.soltera.devices.DevType06;
import com.soltera.devices.DevType07;
import com.soltera.devices.DevType0D;
import com.soltera.devices.DevType10;
import com.soltera.devices.Devices;
import com.soltera.devsactivity.DevT05StatusPicker;
import com.soltera.objects.ItemScheduleTask;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.Power;
import com.soltera.objects.ScheduleTask;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd18;
import com.soltera.protocol.app.AppCmd19;
import com.soltera.protocol.app.AppCmd20;
import com.soltera.protocol.app.AppCmd21;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.widget.colorpicker.ColorPickerListener;
import com.soltera.widget.colorpicker.ColorPickerView;
import com.soltera.widget.datewheel.OnWheelChangedListener;
import com.soltera.widget.datewheel.OnWheelClickedListener;
import com.soltera.widget.datewheel.OnWheelScrollListener;
import com.soltera.widget.datewheel.WheelView;
import com.soltera.widget.datewheel.adptr.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 编辑定时任务界面
 */
public class ScheduleTaskUpdateActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {

    // TAG, Log tag
    private String TAG = "ScheduleTaskUpdateActivity";

    //region Members
    // 上下文
    private Context mContext;

    // Buttons:保存
    private Button buttonTimePickerSave;

    // ObserverAppCmd类的对象，用于接收协议
    private ObserverAppCmd observerAppCmd;

    // task
    private ItemScheduleTask schedTask;

    // handler
    private static final int TASK_REFRESH_LIST = 0x0001;
    /**
     * The only message code the handler acts on; its obj carries a string resource id, which the
     * handler shows as a toast.
     */
    private static final int TASK_SHOW_MSG = 0x0002;

    // 时间是否正在变更
    private boolean timeChanged = false;

    // 定时设置界面的计时
    private Calendar c = Calendar.getInstance();

    // 变更后的时
    private int curHours = c.get(Calendar.HOUR_OF_DAY);
    // 变更后的分
    private int curMinutes = c.get(Calendar.MINUTE);

    // 星期的索引，CheckedChange用
    private int day;

    // Days of week's container
    private boolean[] initDaysStatus = new boolean[7];

    /**
     * Device state bytes for types 5 and 10. makeDevView4Type05 first fills it from
     * composeRealAttr, and onActivityResult replaces it when the status picker returns RESULT_OK.
     * On save it is decoded back into the device, and a null value blocks the save with a tip.
     */
    private byte[] resArray = null;

    // Days repeated ?
    private boolean repeated = true;
    /**
     * True from onScrollingStarted until onScrollingFinished. While it is set, the change listener
     * leaves curHours and curMinutes alone, so a fling updates them once, when the wheel stops,
     * instead of on every passing item.
     */
    private boolean timeScrolled = false;
    // Current Enabled or not
    private boolean enabled = true;

    //endregion

    //region Handler
    /****************handler***************/
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates the activity, so
        // toasts queued by sendHandleMsg from handleAppCmd are shown from that looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                // 显示提示的消息
                case TASK_SHOW_MSG:
                    // msg.obj holds an Integer boxed by sendHandleMsg; the cast unboxes it back to
                    // the string resource id passed to the toast.
                    Utils.showToast(mContext, (int)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
    //endregion

    //region Override
    /******************Override methods********************/
    /**
     * 重写方法 onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_schedule_task_update);

        mContext = ScheduleTaskUpdateActivity.this;
        // Registers the screen with the application's activity list; onDestroy removes it again,
        // so the two calls must stay paired.
        App.addActivity(this);

        // The observer is only built here; it is not attached to Params.observableAppCmd until
        // onResume calls addToObservable, so no reply reaches handleAppCmd before the screen is
        // resumed.
        observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);

        // 传值：定时任务对象
        schedTask = (ItemScheduleTask)getIntent().getExtras().getSerializable("task");

        // 退出当前Activity的按钮
        Button buttonTimePickerBack = (Button)findViewById(R.id.buttonTimePickerBack);
        // 更新界面title
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // 保存设置的按钮
        buttonTimePickerSave = (Button) findViewById(R.id.buttonTimePickerSave);
        // 添加设备列表的ScrollView
        ScrollView svDevInfo = (ScrollView) findViewById(R.id.svDevInfo);

        // 监听退出Avtivity时
        buttonTimePickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Leaves the screen without building or sending a task, so nothing the user changed
               // is kept.
               ScheduleTaskUpdateActivity.this.finish();
            }
        });

        // 设置星期数的内容，包括CheckBox和选中历史状态，充填界面
        settingDays(schedTask.getSchedinfo());

        // weekday -start
        //初始化星期
        setupDaysView(schedTask.getSchedinfo());
        // weekday -end

        // 添加设备信息
        Devices devInfo = schedTask.getCtrlinfo();

        // Logs the device type that selects the builder below.
        Lol.i(TAG, "设备类型: " + devInfo.getType());

        // Picks the view builder by device type. Types 0 to 3 share the multi-way switch builder,
        // 5 and 10 share the status-picker builder, and 11 and 12 share the RGB-white builder. 13,
        // 15 and 16 each have their own builder, and any other value gets the read-only view whose
        // save button only closes the screen. Example: type 12 goes to makeDevView4Type0B, which
        // then hides the white mode and colour temperature rows.
        if (devInfo.getType() == 1 || devInfo.getType() == 0) {
            makeDevView4Type0to3(svDevInfo, schedTask);
        } else if (devInfo.getType() == 2) {
            makeDevView4Type0to3(svDevInfo, schedTask);
        } else if (devInfo.getType() == 3) {
            makeDevView4Type0to3(svDevInfo, schedTask);
        } else if (devInfo.getType() == 4) {
            makeDevView4Type04(svDevInfo, schedTask);
        } else if (devInfo.getType() == 5) {
            makeDevView4Type05(svDevInfo, schedTask);
        } else if (devInfo.getType() == 6) {
            makeDevView4Type06(svDevInfo, schedTask);
        } else if (devInfo.getType() == 7) {
            makeDevView4Type07(svDevInfo, schedTask);
        } else if (devInfo.getType() == 10) {
            makeDevView4Type05(svDevInfo, schedTask);
        } else if (devInfo.getType() == 11) {
            makeDevView4Type0B(svDevInfo, schedTask);
        } else if (devInfo.getType() == 12) {
            makeDevView4Type0B(svDevInfo, schedTask);
        } else if (devInfo.getType() == 13) {
            makeDevView4Type0D(svDevInfo, schedTask);
        } else if (devInfo.getType() == 15) {
            makeDevView4Type0F(svDevInfo, schedTask);
        } else if (devInfo.getType() == 16) {
            makeDevView4Type10(svDevInfo, schedTask);
        } else {
            // Reached for types such as 8, 9 and 14 and for anything above 16; only the time and
            // days can be seen, and saving sends nothing.
            makeDevView4TypeUnkonw(svDevInfo, schedTask);
        }

    }

    /**
     * 启动当前Activity时
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the reply observer; onPause detaches it, so handleAppCmd only runs for replies
        // that arrive through the observable while it is attached.
        observerAppCmd.addToObservable();

        // 设置星期数的内容，包括CheckBox和选中历史状态
        int keepHours = curHours;
        // settingDays below rebuilds the wheels and reloads curHours and curMinutes from the task,
        // or from the clock for a new task. The user's current choice is kept in locals first.
        // Example: the user turns the wheels to 07:15 and switches apps; without these locals the
        // wheels would jump back to the stored time on return.
        int keepMinutes = curMinutes;
        // Runs again on every resume, not only after onCreate, so the wheel adapters and listeners
        // are set up each time the screen comes back.
        settingDays(schedTask.getSchedinfo());
        // 保持用户已选择的时间
        ((WheelView) findViewById(R.id.hour)).setCurrentItem(keepHours);
        ((WheelView) findViewById(R.id.mins)).setCurrentItem(keepMinutes);
        // setCurrentItem can fire the wheel change listener, which rewrites curHours and
        // curMinutes from the wheels, so the kept values are assigned again afterwards to make
        // sure they are the ones used on save.
        curHours = keepHours;
        curMinutes = keepMinutes;
        // Refreshes the title with the device time zone name, since the zone may have changed
        // while the screen was in the background.
        dispTzOnTitle();
    }

    /**
     * 暂停当前Activity时
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the reply observer for as long as the screen is not in the foreground.
        observerAppCmd.delFromObservable();
    }

    /**
     * 销毁当前Activity时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added by App.addActivity in onCreate.
        App.removeActivity(this);
    }

    /**
     * 设置星期数的内容
     * @param schedTask 计划对象
     */
    private void settingDays(ScheduleTask schedTask) {
        // The UTC-to-local conversion and the wheel setup work on the object returned by clone(),
        // and the stored task is read again later by setupDaysView and the save listeners.
        ScheduleTask clone = schedTask.clone();
        // Turns the stored UTC hour and minute into device-local time, shifting the weekday flags
        // by one day when the conversion crosses midnight, so the wheels show local time.
        tzUTCtoLocal(clone);

        /**************设置时间，显示在轮转控件中**************/
        // 设置WheelView的内容
        setupWheelView(clone);

    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lol.i(TAG, "onActivityResult");
        // Any RESULT_OK replaces resArray with the "resArray" extra, whatever the request code;
        // other result codes, including a cancelled picker, keep the previous bytes. The only
        // launcher in this screen is the type 5 status picker.
        switch (resultCode) {
            case RESULT_OK:
                resArray = data.getExtras().getByteArray("resArray");
                break;
            default:
                break;
        }
    }

    //region planTimeToLocal
    // weekday -start
    /**
     * 日期右移动一天，从周日->周一
     * @param days
     */
    private void daysPlus(boolean[] days) {
        // Rotates the weekday flags one step towards higher indexes, in place, on the array passed
        // in, which is the task's own day array. Example: flags set at index 0 and 6,
        // [T,F,F,F,F,F,T], become [T,T,F,F,F,F,F]: index 6 wraps to 0 and index 0 moves to 1.
        Lol.i(TAG, "右移动之前" + days.toString());
        // The last flag is saved first because the loop runs from the end and overwrites it on its
        // first step.
        boolean bb = days[days.length -1];
        for (int i = days.length -1; i > 0 ; i--) {
            days[i] = days[i - 1];
        }

        // The saved last flag wraps round to the first position, so a day past the end of the week
        // reappears at its start.
        days[0] = bb;
        Lol.i(TAG, "右移动后" + days.toString());
    }

    /**
     * 日期左移动一天，从周一->周日
     * @param days
     */
    private void daysMinus(boolean[] days) {
        // Rotates the weekday flags one step towards lower indexes, in place; it undoes daysPlus.
        // Example: [T,T,F,F,F,F,F] becomes [T,F,F,F,F,F,T], with index 0 wrapping to 6.
        Lol.i(TAG, "左移动之前" + days.toString());
        // The first flag is saved before the loop overwrites it, then written to the last
        // position.
        boolean bb = days[0];
        for (int i = 0; i < days.length - 1 ; i++) {
            days[i] = days[i+1];
        }

        days[days.length -1] = bb;
        Lol.i(TAG, "左移动之后" + days.toString());
    }

    /**
     * UTC时间转本地时间
     * @param schedTask 计划对象
     */
    private void tzUTCtoLocal(ScheduleTask schedTask) {
        // 获取系统默认的TimeZone
        TimeZone tz = TimeZone.getDefault();
        // getOffset is taken for the current instant, so it includes any daylight saving in force
        // now, not at the task's time. Example: a zone eight hours east of UTC gives 28,800,000
        // ms, which becomes 480 minutes.
        Calendar cal = Calendar.getInstance(tz);
        // 获取系统当前offset,milli-seconds -> minutes
        int offset = tz.getOffset(cal.getTimeInMillis()) / (60 * 1000);
        // 获取任务的UTC时间,使用minutes计数
        int utc = schedTask.getHour() * 60 + schedTask.getMinute();
        // The default user's stored offset is subtracted from the system offset. When that stored
        // value is 1441, reg_offset stays 0 and only the system offset applies.
        ItemUserDropDown udd = MyPreference.getDefUser(mContext);
        // 重新设置用户设定的时区,if不等于1441
        int reg_offset = 0;
        if (udd.getOffset() != 1441) {
            reg_offset = udd.getOffset();
        }
        // 换算为本地时间
        int upo = utc + offset - reg_offset;
        // 判断offset值,true代表东半球时区
        if(offset > 0){
            // Example with offset 480 and no user offset: UTC 20:30 is 1230 minutes, upo is 1710,
            // and since that is 1440 or more it becomes 270, which is 04:30. The days then move
            // forward by one. A result from 0 to 1439 is used as is, and a negative one wraps
            // back by adding 1440 while the days move back by one.
            if (upo < 0) {
                upo = upo + 24 * 60;
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
                daysMinus(schedTask.getDay()); // 左移动一天，周一->周日
            } else if (upo < 24 * 60) {
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
            } else {
                upo = upo - 24 * 60;
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
                daysPlus(schedTask.getDay()); // 右移动一天，周日->周一
            }
        } else {
            // false代表西半球时区
            if (upo >= 0) {
                // In a zone at or west of UTC, adding a non-positive offset can only push the time
                // before midnight, so a non-negative result is used as is.
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
            } else {
                // Example with offset -300 and no user offset: UTC 03:00 is 180 minutes, upo is
                // -120, and adding 1440 gives 1320, which is 22:00 on the previous day, so the
                // days move back by one.
                upo = upo + 24 * 60;
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
                daysMinus(schedTask.getDay()); // 左移动一天，周一->周日
            }
        }
    }
    // weekday -end
    // weekday -start
    /**
     * 本地时间转UTC
     * @param schedTask 计划对象
     */
    private void tzLocaltoUTC(ScheduleTask schedTask) {
        // 获取系统默认的TimeZone
        TimeZone tz = TimeZone.getDefault();
        // Same offset lookup as tzUTCtoLocal; the two methods must agree so that a task loaded and
        // saved unchanged keeps its UTC time and days.
        Calendar cal = Calendar.getInstance(tz);
        // 获取系统当前offset,milli-seconds -> minutes
        int offset = tz.getOffset(cal.getTimeInMillis()) / (60 * 1000);
        // 获取任务的本地时间,使用minutes计数
        int local = schedTask.getHour() * 60 + schedTask.getMinute();
        // Uses the same default-user offset rule as tzUTCtoLocal, with the sign reversed, so that
        // this method undoes that one.
        ItemUserDropDown udd = MyPreference.getDefUser(mContext);
        // 重新设置用户设定的时区,if不等于1441
        int reg_offset = 0;
        if (udd.getOffset() != 1441) {
            reg_offset = udd.getOffset();
        }
        // In zones east of UTC, subtracting the offset can move the time either before midnight
        // or, with a user offset, past it, so all three cases are handled. Example with offset
        // 480: local 04:30 is 270 minutes, upo is -210, and adding 1440 gives 1230, which is
        // 20:30, so the days move back by one. This is the inverse of the example in tzUTCtoLocal.
        if(offset > 0){
            // true代表东半球时区
            int upo = local - offset + reg_offset;
            // A result of 1440 or more rolls into the next day: the minutes are reduced by a day
            // and the weekday flags move forward one place.
            if (upo >= 24 * 60) {
                upo = upo - 24 * 60;
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
                daysPlus(schedTask.getDay()); // 右移动一天，周日->周一
            } else if (upo >= 0) {
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
            } else {
                upo = upo + 24 * 60;
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
                daysMinus(schedTask.getDay()); // 左移动一天，周一->周日
            }
        } else {
            // false代表西半球时区
            int upo = local - offset + reg_offset;
            // West of UTC the offset is subtracted as a positive amount, so only an overflow past
            // midnight needs handling. Example with offset -300: local 22:00 is 1320, upo is 1620,
            // which becomes 180, so 03:00 and the days move forward by one.
            if (upo < 24 * 60) {
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
            } else {
                upo = upo - 24 * 60;
                schedTask.setHour(upo / 60);
                schedTask.setMinute(upo % 60);
                daysPlus(schedTask.getDay()); // 右移动一天，周日->周一
            }
        }
    }
    // weekday -end
    //endregion

    //region timezone
    // weekday -start
    private TextView tvTitle;

    /**
     * 增加时区内容到界面Title上
     */
    private void dispTzOnTitle() {
        // 获取系统默认时区
        TimeZone tz = TimeZone.getDefault();
        // getDisplayName gives the zone's long name in the default locale, shown in the title
        // while the user picks a local time.
        tvTitle.setText(tz.getDisplayName());
        // Logs the name and the zone id under a separate tag.
        Lol.e("Test", "tz.getDisplayName():" + tz.getDisplayName());
        Lol.e("Test", "tz.getID():" + tz.getID());
    }

    /**
     * Formats a millisecond offset as GMT plus sign and hours and minutes. Example: 19,800,000 ms
     * is 5 hours and 330 % 60 = 30 minutes, giving "GMT+05:30".
     */
    private String ZoneSuffix(long offsetInMillis) {
        // Both divisions truncate towards zero and are then made absolute, so a negative offset
        // keeps correct digits. Example: -12,600,000 gives -3 hours and -30 minutes, printed as
        // 03:30.
        String h = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        // The sign is chosen from the original value, with zero counting as "+".
        return "GMT" + (offsetInMillis >= 0 ? "+" : "-") + h;
    }
    // weekday -end
    //endregion

    // Time picker
    private void setupWheelView(ScheduleTask schedTask) {
        // An empty id marks a task being added, which starts at the current clock time; an
        // existing task starts at its local-converted hour and minute.
        if (schedTask.getId().length() < 1) {
            // 添加定时任务
            Calendar c = Calendar.getInstance();
            curHours = c.get(Calendar.HOUR_OF_DAY);
            curMinutes = c.get(Calendar.MINUTE);
        } else {
            // 修改定时任务
            curHours = schedTask.getHour();
            curMinutes = schedTask.getMinute();
        }

        // Hours
        final WheelView hours = (WheelView) findViewById(R.id.hour);
        // The hour adapter covers 0 to 23, so an item index equals its hour and
        // setCurrentItem(curHours) selects that hour directly.
        hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
        // Cyclic wheels wrap, so scrolling past 23 continues at 0 and past 59 at 00.
        hours.setCyclic(true);

        // Minutes
        final WheelView mins = (WheelView) findViewById(R.id.mins);
        // Minutes are shown with two digits, and again an index equals its minute value.
        mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mins.setCyclic(true);

        // set current time
        hours.setCurrentItem(curHours);
        // Sets the start position before the shared listeners are added below.
        mins.setCurrentItem(curMinutes);

        addChangingListener(mins, "min");
        addChangingListener(hours, "hour");

        // 设置时间的变更
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Skipped while a scroll is in progress; changes made by a click or by
                // setCurrentItem without scrolling update curHours and curMinutes immediately.
                if (!timeScrolled) {
                    timeChanged = true;
                    // 时间相关变量值的设定(Setting for time related variables)
                    curHours = hours.getCurrentItem();
                    // Both wheels are read whichever one changed, because the two fields must
                    // always describe the same time.
                    curMinutes = mins.getCurrentItem();
                    Lol.i(TAG, "" + curHours + " : " + curMinutes);
                    timeChanged = false;
                }
            }
        };
        // One listener instance serves both wheels.
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);

        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Moves the tapped item to the selection line with animation; the resulting change
                // updates the time through the listeners above.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                // Marks the start of a scroll so that the change listener stops updating the time
                // mid-scroll.
                timeScrolled = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                // Clears the scroll flag and reads both wheels once, when the wheel has come to
                // rest.
                timeScrolled = false;
                timeChanged = true;
                // Setting for time related variables
                curHours = hours.getCurrentItem();
                curMinutes = mins.getCurrentItem();
                Lol.i(TAG, "" + curHours + " : " + curMinutes);
                timeChanged = false;
            }
        };
        // Both wheels share the one scroll listener and so share timeScrolled.
        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);

    }

    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }

    /**
     * Returns true when no flag is set, including for an empty array; the loop stops at the first
     * set flag. Example: [F,F,T,F,F,F,F] returns false at index 2.
     */
    private boolean isAllDayDisabled(boolean[] dayArray) {
        boolean disabled = true;
        for (int i = 0; i < dayArray.length; i++) {
            if (dayArray[i]) {
                disabled = false;
                break;
            }
        }

        return disabled;
    }

    private void setupDaysView(ScheduleTask schedTask) {
        ArrayList<CheckBox> checkBoxDaysList;
        checkBoxDaysList = new ArrayList<CheckBox>();
        // Day labels are taken by index 0 to 6, so the array must have at least seven entries, in
        // the same order as the task's day flags.
        String[] daysArray = getResources().getStringArray(R.array.weekdays_l);
        final CheckBox checkBoxTimePickerIsRepeated = (CheckBox) findViewById(R.id.checkBoxTimePickerIsRepeated);
        LinearLayout linearLayoutTimePickerDaysList = (LinearLayout) findViewById(R.id.linearLayoutTimePickerDaysList);
        // A new task, which has an empty id, starts with no days selected. An edited task works
        // on the day array of a clone converted to local time, matching the wheels.
        if (schedTask.getId().length() < 1) {
            // 添加定时任务
            initDaysStatus = new boolean[7];
        } else {
            // 修改定时任务
            ScheduleTask localTask = schedTask.clone();
            // The day flags are shown in local time, so they take the same UTC-to-local shift that
            // the wheels got.
            tzUTCtoLocal(localTask);
            // initDaysStatus is the clone's day array itself, so each check box change writes
            // straight into it and the save listener copies from it.
            initDaysStatus = localTask.getDay();
        }


        // repeated follows the check box; the box is also changed from code below, and those
        // changes run through this listener too.
        checkBoxTimePickerIsRepeated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBoxTimePickerIsRepeated.isChecked()) {
                    repeated = true;
                } else {
                    repeated = false;
                }
            }
        });


        // The field day is the loop counter. Each anonymous listener copies it into tag when it is
        // created, during that iteration, so every check box writes its own index; after the loop
        // day is 7.
        for (day = 0; day < 7 ; day++) {
            // A fresh check box and divider are inflated for each day with no parent, then added
            // to the row below.
            final CheckBox cb = (CheckBox) LayoutInflater.from(this).inflate(R.layout.layout_schedule_days_checkbox, null);
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_schedule_days_divider, null);
            Resources resource = (Resources)getBaseContext().getResources();
            // Green marks a checked day and black an unchecked one; the same lists are applied by
            // the listener and by the initial setup.
            final ColorStateList cslGreen = resource.getColorStateList(R.color.colorWeekDayGreen);
            final ColorStateList cslBlack = resource.getColorStateList(R.color.colorWeekDayBlack);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                int tag = day;
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (cb.isChecked()) {
                        // The all-off test runs before the flag is set, so it is true only when
                        // this is the first day being checked, and that is when the repeat box
                        // becomes usable again.
                        if (isAllDayDisabled(initDaysStatus)) {
                            checkBoxTimePickerIsRepeated.setEnabled(true);
                        }
                        cb.setTextColor(cslGreen);
                        initDaysStatus[tag] = true;
                    } else {
                        cb.setTextColor(cslBlack);
                        initDaysStatus[tag] = false;
                        // Unchecking the last remaining day also clears and disables the repeat
                        // box, since a repeat with no days has nothing to repeat. Example: only
                        // one day checked, the user unchecks it, and repeated becomes false with
                        // the box greyed out.
                        if (isAllDayDisabled(initDaysStatus)) {
                            repeated = false;
                            checkBoxTimePickerIsRepeated.setChecked(false);
                            checkBoxTimePickerIsRepeated.setEnabled(false);
                        }
                    }
                }
            });

            cb.setText(daysArray[day]);
            // The listener is attached before this, so setChecked(true) also runs it, setting the
            // same flag and colour again.
            if (initDaysStatus[day]) {
                if (isAllDayDisabled(initDaysStatus)) {
                    checkBoxTimePickerIsRepeated.setEnabled(true);
                }
                cb.setChecked(true);
                cb.setTextColor(cslGreen);
            } else {
                cb.setChecked(false);
                cb.setTextColor(cslBlack);
                // For a new task every flag is false, so each pass disables the repeat box and
                // clears repeated.
                if (isAllDayDisabled(initDaysStatus)) {
                    repeated = false;
                    checkBoxTimePickerIsRepeated.setChecked(repeated);
                    checkBoxTimePickerIsRepeated.setEnabled(false);
                }
            }
            linearLayoutTimePickerDaysList.addView(cb);
            // Dividers go only between boxes, so seven days give seven boxes and six dividers.
            if (day != 6) {
                linearLayoutTimePickerDaysList.addView(tv);
            }
            checkBoxDaysList.add(cb);
        }

        // These assignments come after the loop and override the repeated values it set;
        // setChecked also runs the repeat listener, which sets repeated to the same value.
        if (schedTask.getId().length() < 1) {
            // 添加定时任务
            repeated = false;
            checkBoxTimePickerIsRepeated.setChecked(repeated);
        } else {
            // 修改定时任务
            repeated = schedTask.isRepeated();
            // An edited task restores its stored repeat setting on the box.
            checkBoxTimePickerIsRepeated.setChecked(repeated);
        }

        // No control on this screen changes enabled; a new task is saved enabled and an edited
        // task keeps its stored setting.
        if (schedTask.getId().length() < 1) {
            // 添加定时任务
            enabled = true;
        } else {
            // 修改定时任务
            enabled = schedTask.isEnabled();
        }
    }

    //region Building Views
    /**
     * 构造设备查看界面的方法
     * (Construct a method to view the device interface)
     */
    /*Multi-way Switch Power Operation UI */
    private void makeDevView4Type10(ScrollView parentLayout, final ItemScheduleTask task) {
        // schedInfo keeps the UTC task as received; its id decides later between add and edit.
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType10 type10 = (DevType10) task.getCtrlinfo();

        // Clears whatever the scroll view held before adding this device's controls.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev10, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的控件
        LinearLayout ll2btns = (LinearLayout)layout.findViewById(R.id.ll2btns);
        LinearLayout ll4btns = (LinearLayout)layout.findViewById(R.id.ll4btns);

        RadioButton rb21 = (RadioButton)layout.findViewById(R.id.rb21);
        rb21.setTag(21);
        RadioButton rb22 = (RadioButton)layout.findViewById(R.id.rb22);
        rb21.setTag(22);
        RadioButton rb41 = (RadioButton)layout.findViewById(R.id.rb41);
        rb21.setTag(41);
        RadioButton rb42 = (RadioButton)layout.findViewById(R.id.rb42);
        rb21.setTag(42);
        RadioButton rb43 = (RadioButton)layout.findViewById(R.id.rb43);
        rb21.setTag(43);
        RadioButton rb44 = (RadioButton)layout.findViewById(R.id.rb44);
        rb21.setTag(44);


        // rbArray holds the visible way buttons in order, and ways is a one-element array so the
        // save listener can read the count chosen here.
        final RadioButton[] rbArray = new RadioButton[4];
        final int[] ways = {-1};
        int tmp = -1;
        // tmp stays -1 when the device has no power array, which matches no case below.
        if (type10.getPower() != null) {
            tmp = type10.getPower().length;
        }

        //1.根据count的值，决定显示哪个布局
        switch (tmp){
            // Two or three power entries use the two-button row, four or five the four-button row.
            // Any other length leaves ways[0] at -1, so no row is shown and the loops below do
            // nothing. Example: three entries give ways 2, buttons rb21 and rb22, and the third
            // entry is handled at save.
            case 2:
            case 3: {
                ll2btns.setVisibility(View.VISIBLE);
                ways[0] = 2;
                rbArray[0] = rb21;
                rbArray[1] = rb22;
                break;
            }
            case 4:
            case 5: {
                ll4btns.setVisibility(View.VISIBLE);
                ways[0] = 4;
                rbArray[0] = rb41;
                rbArray[1] = rb42;
                rbArray[2] = rb43;
                rbArray[3] = rb44;
                break;
            }
        }
        //2.决定button哪个checked
        for (int z = 0; z < ways[0]; z++) {
            // Marks the buttons whose matching power entry is on, pairing entry z with button z.
            if (type10.getPower()[z].isOn()) {
                rbArray[z].setChecked(true);
            }
        }

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleTask newTask = new ScheduleTask();
                // Only a non-empty id is copied into the new task, which is how AppCmd20 can refer
                // to the existing task.
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                // curHours and curMinutes are local time here; tzLocaltoUTC converts them after
                // the day flags are copied.
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                // The day flags are copied one by one into the new task's own array, so the UTC
                // shift applied to it afterwards leaves the check boxes' array as it is.
                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);



                // At least two power entries are needed to send; fewer shows a tip and keeps the
                // screen open.
                if (type10.getPower() == null || type10.getPower().length < 2) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                } else {
                    // app拼包，发送AppCmd18/AppCmd20给server
                    if(Params.netServices.isServerReachable()) {
                        //3.变量赋值，有个button是checked状态，注意位置是不是对应的
                        for (int y = 0; y < ways[0]; y++) {
                            // Writes each visible button's state into the power entry at the same
                            // index of the device object held by the task.
                            if (rbArray[y].isChecked()) {
                                type10.getPower()[y].setOn(true);
                            } else {
                                type10.getPower()[y].setOn(false);
                            }
                        }
                        // When the array has one entry more than buttons, as with 3 entries and 2
                        // buttons or 5 and 4, that extra last entry is switched off. Example: five
                        // entries and ways 4 set index 4 off.
                        if (type10.getPower().length == ways[0]+1) {
                            type10.getPower()[ways[0]].setOn(false);
                        }

                        // An empty id means the task was being added, so the add command is sent;
                        // otherwise the edit command.
                        if (schedInfo.getId().length() < 1) {
                            new AppCmd18().send(newTask, type10);
                        } else {
                            new AppCmd20().send(newTask, type10);
                        }
                        // The screen closes right after sending, without waiting for the server's
                        // reply.
                        ScheduleTaskUpdateActivity.this.finish();
                    } else {
                        // When the server is unreachable nothing is sent and the screen stays
                        // open, so the user can retry.
                        Utils.showToast(mContext, R.string.net_server_unreachable);
                    }
                }
            }
        });
    }
    /*Power and Lock Operation UI */
    private void makeDevView4Type07(ScrollView parentLayout, final ItemScheduleTask task) {
        // powerStatus holds the chosen power state at index 0 and the lock state at index 1.
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType07 type07 = (DevType07) task.getCtrlinfo();
        final RadioButton rButtonOn, rButtonOff, rButtonLockOn, rButtonLockOff;
        // first is power status second is lock status
        final boolean[] powerStatus = new boolean[2];

        // Clears the scroll view before adding the power and lock controls.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev07, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的控件
        rButtonOn           = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddOn      );
        rButtonOff          = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddOff     );
        rButtonLockOn       = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddLockOn  );
        rButtonLockOff      = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddLockOff );
        final RadioGroup rgPower = (RadioGroup) layout.findViewById(R.id.rgPower);
        final RadioGroup rgLock  = (RadioGroup) layout.findViewById(R.id.rgLock);
        final CheckBox checkBoxPower = (CheckBox) layout.findViewById(R.id.checkBoxPower);
        final CheckBox checkBoxLock  = (CheckBox) layout.findViewById(R.id.checkBoxLock);

        // The power check box only shows or hides its radio group; whether the power entry is sent
        // is read from the check box at save time.
        checkBoxPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //Layout 显示
                    rgPower.setVisibility(View.VISIBLE);
                }
                else {
                    //Layout 不显示
                    rgPower.setVisibility(View.GONE);
                }
            }
        });
        // Same show-or-hide rule for the lock group.
        checkBoxLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //Layout 显示
                    rgLock.setVisibility(View.VISIBLE);
                }
                else {
                    //Layout 不显示
                    rgLock.setVisibility(View.GONE);
                }
            }
        });

        // powerStatus[0] follows only rButtonOn's checked state, so it turns false whenever
        // rButtonOn is unchecked.
        rButtonOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerStatus[0] = isChecked;
            }
        });
        // Likewise powerStatus[1] follows rButtonLockOn.
        rButtonLockOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerStatus[1] = isChecked;
            }
        });

        // A new task starts with both power and lock selected and set to on.
        if (schedInfo.getId().length() < 1) {
            powerStatus[0] = true;
            powerStatus[1] = true;
            checkBoxPower.setChecked(true);
            checkBoxLock.setChecked(true);
            rgPower.setVisibility(View.VISIBLE);
            rgLock.setVisibility(View.VISIBLE);
        } else {
            // For an edited task, each power entry with way 0 restores the power state and way 1
            // the lock state; a way with no entry leaves its check box unchecked.
            for (int wn = 0; wn < type07.getPower().length; wn++) {
                Power pr = type07.getPower()[wn];
                if (pr.getWay() == 0) {
                    if(pr.isOn()) {
                        powerStatus[0] = true;
                    } else {
                        powerStatus[0] =false;
                    }
                    checkBoxPower.setChecked(true);
                    rgPower.setVisibility(View.VISIBLE);
                }
                if (pr.getWay() == 1) {
                    if (pr.isOn()) {
                        powerStatus[1] = true;
                    } else {
                        powerStatus[1] = false;
                    }
                    checkBoxLock.setChecked(true);
                    rgLock.setVisibility(View.VISIBLE);
                }
            }
        }

        // Pushes the loaded states onto the radio buttons; checking an On button also runs its
        // listener, which writes the same value back.
        if (powerStatus[0]) {
            rButtonOn.setChecked(true);
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);
            rButtonOff.setChecked(true);
        }

        if (powerStatus[1]) {
            rButtonLockOn.setChecked(true);
            rButtonLockOff.setChecked(false);
        } else {
            rButtonLockOn.setChecked(false);
            rButtonLockOff.setChecked(true);
        }

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int daysCount = 0;
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                        daysCount++;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);

                // app拼包，发送AppCmd18/AppCmd20给server
                if(Params.netServices.isServerReachable()) {
                    // Add device property list according to where those check boxes have been checked
                    if(!checkBoxPower.isChecked()&& !checkBoxLock.isChecked()){
                        Utils.showToast(mContext, R.string.scenario_dev_edit_tips_power_lock_disable);
                    } else {
                        // With exactly one part selected, a one-entry array is built with way 0
                        // for power or way 1 for lock.
                        if (!(checkBoxPower.isChecked() && checkBoxLock.isChecked())) {
                            Power[] p = new Power[1];
                            if(checkBoxPower.isChecked()) {
                                p[0] = new Power();
                                p[0].setWay(0);
                                p[0].setOn(powerStatus[0]);
                            } else {
                                p[0] = new Power();
                                p[0].setWay(1);
                                p[0].setOn(powerStatus[1]);
                            }
                            // setPower replaces the power array of the device held by the task
                            // before it is sent.
                            type07.setPower(p);
                        }
                        // With both selected, two entries are sent in way order 0 then 1.
                        if (checkBoxPower.isChecked() && checkBoxLock.isChecked()) {
                            Power[] p = new Power[2];
                            p[0] = new Power();
                            p[0].setWay(0);
                            p[0].setOn(powerStatus[0]);
                            p[1] = new Power();
                            p[1].setWay(1);
                            p[1].setOn(powerStatus[1]);
                            type07.setPower(p);
                        }

                        // Add for an empty id, edit otherwise, as in the other builders.
                        if (schedInfo.getId().length() < 1) {
                            new AppCmd18().send(newTask, type07);
                        } else {
                            new AppCmd20().send(newTask, type07);
                        }
                        ScheduleTaskUpdateActivity.this.finish();
                    }
                } else {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                }
            }
        });
    }
    /*White LED Control*/
    private void makeDevView4Type0D(ScrollView parentLayout, final ItemScheduleTask task) {
        // isRgbMode uses -1 for light on and 0 for off.
        final int[] isRgbMode = {0};
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType0D type0d = (DevType0D) task.getCtrlinfo();
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0d, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的控件
        RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
        RadioButton rbOn = (RadioButton) layout.findViewById(R.id.on);
        final LinearLayout llRealCmdWhite = (LinearLayout) layout.findViewById(R.id.llRealCmdWhite);
        final SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
        final SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
        final Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);

        // Selecting On shows the white controls and replaces the power array with a single way-0
        // entry set on.
        rbOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = -1;
                    llRealCmdWhite.setVisibility(View.VISIBLE);

                    // 充填电源
                    Power[] p01 = {new Power()};
                    p01[0].setWay(0);
                    p01[0].setOn(true);
                    type0d.setPower(p01);
                }
            }
        });
        // Selecting Off hides the controls and replaces the power array with a single way-0 entry
        // set off.
        rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isRgbMode[0] = 0;
                    llRealCmdWhite.setVisibility(View.GONE);
                    // 充填电源
                    Power[] p01 = {new Power()};
                    p01[0].setWay(0);
                    p01[0].setOn(false);
                    type0d.setPower(p01);
                }
            }
        });


        //1. Bright for single color(0~15)
        sbBright2.setMax(15);
        // Brightness runs 0 to 15 on the bar, but a user choice below 1 is stored as 1 while the
        // bar itself still shows 0. Example: dragging to 0 stores 1.
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are stored, so setProgress calls made while loading the device
                // do not write back.
                if (fromUser) {
                    // 防止用户设值过小
                    if (fromUser && progress < 1){
                        progress = 1;
                    }
                    type0d.setBrightness(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //2.ColorTemp(0~127)
        sbCtemp.setMax(127);
        // Colour temperature is stored as chosen, from 0 to 127, with no lower clamp.
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    type0d.setColortemp(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //3.White Mode
        btnWhiteMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The white mode cycles 0 to 3; from 3 the next click wraps to 0.
                int mo = (type0d.getMode()+1) % 4;
                type0d.setMode(mo);
                btnWhiteMode.setText(""+mo);
            }
        });
        // 检查电源,if不正常,设定初值
        if (type0d.getPower() == null || type0d.getPower().length != 1) {
            // 充填电源
            Power[] p01 = {new Power()};
            // When the power array is missing or not exactly one entry long, it is replaced by one
            // way-0 entry whose on state is whatever a new Power holds.
            p01[0].setWay(0);
            type0d.setPower(p01);
        }

        // A new task starts off; an edited one is on when any way-0 entry is on.
        if (schedInfo.getId().length() < 1) {
            type0d.getPower()[0].setOn(false);
            isRgbMode[0] = 0;
        } else {
            Power[] pa = type0d.getPower();
            isRgbMode[0] = 0;
            for (int i=0;i<pa.length;i++) {
                if(pa[i].getWay() == 0 ){
                    if(pa[i].isOn()){
                        isRgbMode[0] = -1;
                    }
                }
            }
        }

        // 设置默认的显示状态
        if (isRgbMode[0] == -1) {
            // Checking a radio button runs its listener, so this also replaces the power array
            // with a fresh entry of the matching state.
            rbOn.setChecked(true);
            llRealCmdWhite.setVisibility(View.VISIBLE);
        } else {
            rbOff.setChecked(true);
            llRealCmdWhite.setVisibility(View.GONE);
        }
        // The bars and the mode button show the device's stored values.
        sbBright2.setProgress(type0d.getBrightness());
        sbCtemp.setProgress(type0d.getColortemp());
        btnWhiteMode.setText("" + type0d.getMode());

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);

                // Sending needs at least one power entry; otherwise a tip is shown and the screen
                // stays open.
                if (type0d.getPower() == null || type0d.getPower().length < 1) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                } else {
                    // app拼包，发送AppCmd18/AppCmd20给server
                    if (Params.netServices.isServerReachable()) {
                        if (schedInfo.getId().length() < 1) {
                            new AppCmd18().send(newTask, type0d);
                        } else {
                            new AppCmd20().send(newTask, type0d);
                        }
                        ScheduleTaskUpdateActivity.this.finish();
                    } else {
                        Utils.showToast(mContext, R.string.net_server_unreachable);
                    }
                }
            }
        });
    }
    /*RGB Color Control for Multi-Color-LED */
    private void makeDevView4Type0F(ScrollView parentLayout, final ItemScheduleTask task) {
        // isRgbMode uses 1 for colour on and 0 for off; the device is handled as DevType06.
        final int[] isRgbMode = {0};
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType06 type06 = (DevType06) task.getCtrlinfo();
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0f, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的控件
        RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
        RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);

        final LinearLayout llRealCmdRGB = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);

        final SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
        final SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
        final Button btnMode = (Button) layout.findViewById(R.id.btnMode);

        final ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);
        colorPicker.setRatio(3);
        ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                // Each colour change from the picker writes its red, green and blue components
                // straight into the device.
                type06.setR(Color.red(color));
                type06.setG(Color.green(color));
                type06.setB(Color.blue(color));
               }
        };

        colorPicker.setColorChListener(l);

        // RGB电源,for 0x0f
        rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting the colour mode shows its controls and replaces the power array with a
                // single way-0 entry set on.
                if (isChecked) {
                    isRgbMode[0] = 1;
                    llRealCmdRGB.setVisibility(View.VISIBLE);
                    // 充填RGB电源
                    Power[] p01 = {new Power()};
                    p01[0].setWay(0);
                    p01[0].setOn(true);
                    type06.setPower(p01);
                }
            }
        });
        rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting Off hides the controls and replaces the power array with a single
                // way-0 entry set off.
                if (isChecked) {
                    isRgbMode[0] = 0;
                    llRealCmdRGB.setVisibility(View.GONE);
                    // 充填RGB电源
                    Power[] p01 = {new Power()};
                    p01[0].setWay(0);
                    p01[0].setOn(false);
                    type06.setPower(p01);
                }
            }
        });

        //1.Bright(0~15)
        sbBright1.setMax(15);
        // The bar value is stored in brightness2; a user choice below 1 is stored as 1. Example:
        // dragging to 0 stores 1 while the bar shows 0.
        sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 防止用户设值过小
                    if (fromUser && progress < 1){
                        progress = 1;
                    }
                    type06.setBrightness2(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Freq
        sbFreq.setMax(15);
        // Frequency is stored as chosen, 0 to 15.
        sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    type06.setFreq(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //4.RGB Mode
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour mode cycles 0 to 15; from 15 the next click wraps to 0.
                int mo = (type06.getMode()+1) % 16;
                type06.setMode(mo);
                btnMode.setText(""+mo);
            }
        });
        // 检查RGB电源,if不正常,设定初值
        if (type06.getPower() == null || type06.getPower().length != 1) {
            // 充填RGB电源
            Power[] p01 = {new Power()};
            // A missing power array, or one not exactly one entry long, is replaced by one way-0
            // entry.
            p01[0].setWay(0);
            type06.setPower(p01);
        }

        // A new task starts off; an edited one is on when any way-0 entry is on.
        if (schedInfo.getId().length() < 1) {
            type06.getPower()[0].setOn(false);
            isRgbMode[0] = 0;
        } else {
            Power[] pa = type06.getPower();
            isRgbMode[0] = 0;
            for (int i=0;i<pa.length;i++) {
                if(pa[i].getWay() == 0 ){
                    if(pa[i].isOn()){
                        isRgbMode[0] = 1;
                    }
                }
            }
        }

        // 设置默认的显示状态
        if (isRgbMode[0] == 1) {
            // Checking the button runs its listener, which also resets the power array to match.
            rbRGB.setChecked(true);
            llRealCmdRGB.setVisibility(View.VISIBLE);
        } else {
            rbOff.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
        }
        sbBright1.setProgress(type06.getBrightness2());
        sbFreq.setProgress(type06.getFreq());

        // The picker's centre shows the device's stored colour.
        int color = Color.rgb( type06.getR(), type06.getG(), type06.getB());
        colorPicker.setCenterPaintColor(color);
        btnMode.setText(""+type06.getMode());

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);

                // Sending needs at least one power entry.
                if (type06.getPower() == null || type06.getPower().length < 1) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                } else {
                    // app拼包，发送AppCmd18/AppCmd20给server
                    if(Params.netServices.isServerReachable()) {
                        if (schedInfo.getId().length() < 1) {
                            new AppCmd18().send(newTask, type06);
                        } else {
                            new AppCmd20().send(newTask, type06);
                        }
                        ScheduleTaskUpdateActivity.this.finish();
                    } else {
                        Utils.showToast(mContext, R.string.net_server_unreachable);
                    }
                }
            }
        });
    }
    /*RGB-White Color Control */
    private void makeDevView4Type0B(ScrollView parentLayout, final ItemScheduleTask task) {
        // isRgbMode uses 1 for colour, -1 for white and 0 for off; the power array has way 0 for
        // white and way 1 for colour.
        final int[] isRgbMode = {0};
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType06 type06 = (DevType06) task.getCtrlinfo();
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev0b, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的控件
        RadioButton rbOff = (RadioButton) layout.findViewById(R.id.off);
        RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
        RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);
        // These two rows are looked up on the activity's own view tree, not on the inflated
        // layout.
        LinearLayout llWhiteMode = (LinearLayout) findViewById(R.id.llWhiteMode);
        RelativeLayout rlCCTProg = (RelativeLayout) findViewById(R.id.rlCCTProg);
        final LinearLayout llRealCmdRGB = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);
        final LinearLayout llRealCmdWhite = (LinearLayout) layout.findViewById(R.id.llRealCmdWhite);

        final SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
        final SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
        final SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
        final SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
        final Button btnMode = (Button) layout.findViewById(R.id.btnMode);
        final Button btnWhiteMode = (Button) layout.findViewById(R.id.btnWhiteMode);
        // type 12 不要White Mode/Color temp
        if (type06 != null && type06.getType() == 12) {
            llWhiteMode.setVisibility(View.GONE);
            rlCCTProg  .setVisibility(View.GONE);
        }

        final ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);
        colorPicker.setRatio(3);
        ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                // The picker writes red, green and blue straight into the device.
                type06.setR(Color.red(color));
                type06.setG(Color.green(color));
                type06.setB(Color.blue(color));
            }
        };
        colorPicker.setColorChListener(l);

        // RGB,White电源,for 0x0b or 0x0c
        rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting colour shows only the colour controls and sends way 1 on and way 0
                // off.
                if (isChecked) {
                    isRgbMode[0] = 1;
                    llRealCmdRGB.setVisibility(View.VISIBLE);
                    llRealCmdWhite.setVisibility(View.GONE);
                    // 充填White-RGB电源(0-White,1-RGB 其中有1个为on)
                    type06.setPower(settingDev0BPower(1));
                }
            }
        });
        rbWhite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting white shows only the white controls and sends way 0 on and way 1 off.
                if (isChecked) {
                    isRgbMode[0] = -1;
                    llRealCmdRGB.setVisibility(View.GONE);
                    llRealCmdWhite.setVisibility(View.VISIBLE);
                    // 充填White-RGB电源(0-White,1-RGB 其中有1个为on)
                    type06.setPower(settingDev0BPower(-1));
                }
            }
        });
        rbOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selecting Off hides both panels and sends both ways off.
                if (isChecked) {
                    isRgbMode[0] = 0;
                    llRealCmdRGB.setVisibility(View.GONE);
                    llRealCmdWhite.setVisibility(View.GONE);
                    // 充填White-RGB电源(0-White,1-RGB 都为off)
                    type06.setPower(settingDev0BPower(0));
                }
            }
        });

        //1.RGB Bright(0~15)
        sbBright1.setMax(15);
        // The colour brightness bar stores into brightness2, and the white brightness bar below
        // stores into brightness1; both clamp user values below 1 to 1.
        sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 防止用户设值过小
                    if (fromUser && progress < 1){
                        progress = 1;
                    }
                    type06.setBrightness2(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Freq
        sbFreq.setMax(15);
        sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Frequency is stored as chosen, 0 to 15.
                    type06.setFreq(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //2. Bright for single color(0~15)
        sbBright2.setMax(15);
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 防止用户设值过小
                    if (fromUser && progress < 1){
                        progress = 1;
                    }
                    // The white brightness goes to brightness1 and is loaded back from it below.
                    type06.setBrightness1(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //3.ColorTemp(0~127)
        sbCtemp.setMax(127);
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Colour temperature is stored as chosen, 0 to 127.
                    type06.setColortemp(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //4.RGB Mode
        btnMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The colour mode cycles 0 to 15.
                int mo = (type06.getMode()+1) % 16;
                type06.setMode(mo);
                btnMode.setText(""+mo);
            }
        });
        //5.White Mode
        btnWhiteMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The white mode is kept in the device's reserve field and cycles 0 to 3.
                int mo = (type06.getReserve()+1) % 4;
                type06.setReserve(mo);
                btnWhiteMode.setText(""+mo);
            }
        });
        // 检查White-RGB电源,if不正常,设定初值
        if (type06.getPower() == null || type06.getPower().length != 2) {
            // 充填White-RGB电源
            Power[] p01 = new Power[2];
            // A power array that is missing or not exactly two entries long is replaced by way 0
            // and way 1 entries.
            p01[0] = new Power();
            p01[1] = new Power();
            p01[0].setWay(0);
            p01[1].setWay(1);
            type06.setPower(p01);
        }

        // A new task starts with both ways off.
        if (schedInfo.getId().length() < 1) {
            type06.getPower()[0].setOn(false);
            type06.getPower()[1].setOn(false);
            isRgbMode[0] = 0;
        } else {
            Power[] pa = type06.getPower();
            isRgbMode[0] = 0;
            // Entries are checked in array order and a later on entry overrides an earlier one.
            // Example: [way 0 on, way 1 on] ends with 1, so the colour mode is shown.
            for (int i=0;i<pa.length;i++) {
                if(pa[i].getWay() == 0 ){
                    if(pa[i].isOn()){
                        isRgbMode[0] = -1;
                    }
                }
                if(pa[i].getWay() == 1 ){
                    if(pa[i].isOn()){
                        isRgbMode[0] = 1;
                    }
                }
            }
        }

        // 设置默认的显示状态
        if (isRgbMode[0] == 1) {
            // Checking a radio button runs its listener, which also rebuilds the power array to
            // match the shown mode.
            rbRGB.setChecked(true);
            llRealCmdRGB.setVisibility(View.VISIBLE);
            llRealCmdWhite.setVisibility(View.GONE);
        } else if(isRgbMode[0] == -1) {
            rbWhite.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
            llRealCmdWhite.setVisibility(View.VISIBLE);
        } else {
            rbOff.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
            llRealCmdWhite.setVisibility(View.GONE);
        }
        // Loads the colour brightness bar from brightness2 and the white one from brightness1, the
        // reverse of their numbering.
        sbBright1.setProgress(type06.getBrightness2());
        sbFreq.setProgress(type06.getFreq());
        sbBright2.setProgress(type06.getBrightness1());
        sbCtemp.setProgress(type06.getColortemp());

        int color = Color.rgb( type06.getR(), type06.getG(), type06.getB());
        colorPicker.setCenterPaintColor(color);

        btnMode.setText(""+type06.getMode());
        btnWhiteMode.setText(""+type06.getReserve());
        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);

                // Sending needs both power entries.
                if (type06.getPower() == null || type06.getPower().length < 2) {
                    Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                } else {
                    // app拼包，发送AppCmd18/AppCmd20给server
                    if (Params.netServices.isServerReachable()) {
                        if (schedInfo.getId().length() < 1) {
                            new AppCmd18().send(newTask, type06);
                        } else {
                            new AppCmd20().send(newTask, type06);
                        }
                        ScheduleTaskUpdateActivity.this.finish();
                    } else {
                        Utils.showToast(mContext, R.string.net_server_unreachable);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh two-entry power array, way 0 white and way 1 colour: -1 turns on white only,
     * 1 colour only, and any other value leaves both off. Example: mode 1 gives [way 0 off, way 1
     * on].
     */
    private Power[] settingDev0BPower(int mode){
        Power[] p01 = {new Power(),new Power()};
        if(mode == -1 ){
            // 充填White-RGB电源(0-White开,1-RGB关)
            p01[0].setWay(0);p01[0].setOn(true);
            p01[1].setWay(1);p01[1].setOn(false);
        } else {
            if(mode == 1 ) {
                // 充填White-RGB电源(0-White关,1-RGB开)
                p01[0].setWay(0);p01[0].setOn(false);
                p01[1].setWay(1);p01[1].setOn(true);
            } else {
                // 充填White-RGB电源(0-White,1-RGB 都为off)
                p01[0].setWay(0);p01[0].setOn(false);
                p01[1].setWay(1);p01[1].setOn(false);
            }
        }
        return p01;
    }
    /*RGB-White Color Control*/
    private void makeDevView4Type06(ScrollView parentLayout, final ItemScheduleTask task) {
        // isRgbMode is true for colour and false for white; on or off is kept separately in power
        // entry 0.
        final boolean[] isRgbMode = new boolean[1];
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType06 type06 = (DevType06) task.getCtrlinfo();
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev06, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的控件
        RadioButton rButtonOn = (RadioButton) layout.findViewById(R.id.rButtonOn);
        RadioButton rButtonOff = (RadioButton) layout.findViewById(R.id.rButtonOff);
        RadioButton rbRGB = (RadioButton) layout.findViewById(R.id.rbRGB);
        RadioButton rbWhite = (RadioButton) layout.findViewById(R.id.rbWhite);
        final LinearLayout llRealCmdRGB = (LinearLayout) layout.findViewById(R.id.llRealCmdRGB);
        final LinearLayout llRealCmdWhite = (LinearLayout) layout.findViewById(R.id.llRealCmdWhite);

        final SeekBar sbBright1 = (SeekBar) layout.findViewById(R.id.sbBright1);
        final SeekBar sbFreq = (SeekBar) layout.findViewById(R.id.sbFreq);
        final SeekBar sbBright2 = (SeekBar) layout.findViewById(R.id.sbBright2);
        final SeekBar sbCtemp = (SeekBar) layout.findViewById(R.id.sbCtemp);
        final Button btnMode = (Button) layout.findViewById(R.id.btnMode);

        final ColorPickerView colorPicker = (ColorPickerView) layout.findViewById(R.id.colorPicker);
        colorPicker.setRatio(3);
        ColorPickerListener.OnColorChangedListener l = new ColorPickerListener.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                // A colour pick switches to colour: white brightness is cleared, and a colour
                // brightness of 0 is raised to 7 so the chosen colour is visible.
                type06.setR(Color.red(color));
                type06.setG(Color.green(color));
                type06.setB(Color.blue(color));
                type06.setBrightness1(0);
                // setProgress from code reports fromUser false, so the bar listeners below do not
                // run and the two modes do not keep resetting each other.
                sbBright2.setProgress(0);
                // 防止用户想用彩灯,但调了会白色
                if (type06.getBrightness2()<=0){
                    type06.setBrightness2(7);
                    sbBright1.setProgress(7);
                }
            }
        };
        colorPicker.setColorChListener(l);

        rButtonOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 检查电源,if不正常,设定初值
                if (type06.getPower().length<1){
                    // A zero-length power array gets one entry before the button state is written
                    // into index 0.
                    Power[] p = {new Power()};
                    type06.setPower(p);
                }
                // Power entry 0 follows rButtonOn's checked state.
                type06.getPower()[0].setOn(isChecked);// 是按钮的状态
            }
        });

        rbRGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The colour button shows the colour panel when checked and the white panel when
                // unchecked.
                if (isChecked) {
                    isRgbMode[0] = isChecked;
                    llRealCmdRGB.setVisibility(View.VISIBLE);
                    llRealCmdWhite.setVisibility(View.GONE);
                } else {
                    isRgbMode[0] = !isChecked;
                    llRealCmdRGB.setVisibility(View.GONE);
                    llRealCmdWhite.setVisibility(View.VISIBLE);
                }
            }
        });

        //1.RGB Bright(0~15)
        sbBright1.setMax(15);
        // Colour and white brightness exclude each other: a user change to one clears the other,
        // and its bar, to 0.
        sbBright1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 彩色与白色模式互斥处理
                    type06.setBrightness2(progress);
                    type06.setBrightness1(0);
                    sbBright2.setProgress(0);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Freq
        sbFreq.setMax(15);
        sbFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 彩色与白色模式互斥处理
                    type06.setFreq(progress);
                    // Changing frequency implies colour mode: white brightness is cleared, and
                    // colour brightness is raised to 7 if it was 0.
                    type06.setBrightness1(0);
                    sbBright2.setProgress(0);
                    if (type06.getBrightness2() <= 0) {
                        type06.setBrightness2(7);// 设定彩色亮度
                        sbBright1.setProgress(7);// 设定彩色滑动条亮度
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //2.White Bright(0~15)
        sbBright2.setMax(15);
        // A user change to white brightness clears colour brightness and its bar.
        sbBright2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 彩色与白色模式互斥处理
                    type06.setBrightness1(progress);
                    type06.setBrightness2(0);
                    sbBright1.setProgress(0);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //3.ColorTemp(0~127)
        sbCtemp.setMax(127);
        sbCtemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 彩色与白色模式互斥处理
                    type06.setColortemp(progress);
                    // Changing colour temperature implies white mode. Example: with white
                    // brightness 0, dragging to 60 stores colour temperature 60, clears colour
                    // brightness, and sets white brightness and its bar to 7.
                    type06.setBrightness2(0);
                    sbBright1.setProgress(0);
                    if (type06.getBrightness1() <= 0) {
                        type06.setBrightness1(7);// 设定白色亮度
                        sbBright2.setProgress(7);// 设定白色滑动条亮度
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        //4.Mode
        btnMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mode cycles 0 to 15.
                int mo = (type06.getMode()+1) % 16;
                type06.setMode(mo);
                btnMode.setText(""+mo);
            }
        });

        // A stored white brightness pre-selects the white button.
        if(type06.getBrightness1()>0) rbWhite.setChecked(true);// 白色
        // 检查电源,if不正常,设定初值
        if (type06.getPower() == null || type06.getPower().length<1){
            // A missing or empty power array gets one entry.
            Power[] p = {new Power()};
            type06.setPower(p);
        }

        // A new task starts powered on in colour mode.
        if (schedInfo.getId().length() < 1) {
            type06.getPower()[0].setOn(true);
            isRgbMode[0] = true;
        } else {
            // For an edited task, white is chosen when brightness1 is above 0, and colour when
            // brightness2 is above 0, which wins when both are set. With neither set the mode
            // stays false, so the white panel is shown.
            if(type06.getBrightness1()>0){
                isRgbMode[0] = false;// 白色
            }
            if(type06.getBrightness2()>0){
                isRgbMode[0] = true;// 彩色
            }
        }
        // 设置默认的显示状态:On/off
        if (type06.getPower()[0].isOn()) {
            // The on or off buttons show power entry 0.
            rButtonOn.setChecked(true);//  按钮ON
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);//  按钮OFF
            rButtonOff.setChecked(true);
        }
        // Applies the chosen mode to the buttons and panels.
        if(isRgbMode[0]){
            rbRGB.setChecked(true);
            rbWhite.setChecked(false);
            llRealCmdRGB.setVisibility(View.VISIBLE);
            llRealCmdWhite.setVisibility(View.GONE);
        }else{
            rbRGB.setChecked(false);
            rbWhite.setChecked(true);
            llRealCmdRGB.setVisibility(View.GONE);
            llRealCmdWhite.setVisibility(View.VISIBLE);
        }
        // The colour bar loads brightness2 and the white bar brightness1; these calls are not from
        // the user, so no listener changes the device.
        sbBright1.setProgress(type06.getBrightness2());
        sbFreq.setProgress(type06.getFreq());
        sbBright2.setProgress(type06.getBrightness1());
        sbCtemp.setProgress(type06.getColortemp());

        // 显示color
        int color = Color.rgb( type06.getR(), type06.getG(), type06.getB());
        colorPicker.setCenterPaintColor(color);

        btnMode.setText(""+type06.getMode());// 显示

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int daysCount = 0;
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                        daysCount++;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);
                // 电源为on时,亮度不能都为0
                if (type06.getPower()[0].isOn() && type06.getBrightness2()<=0 && type06.getBrightness1()<=0) {
                    // Power on with both brightness values at 0 would light nothing, so nothing is
                    // sent and a tip is shown. Example: on, colour 0, white 0 blocks the save.
                    Utils.showToast(mContext, R.string.scenario_dev_edit_tips_light_empty);
                } else {
                    // app拼包，发送AppCmd18/AppCmd20给server
                    if (type06.getPower() == null || type06.getPower().length < 1) {
                        Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
                    } else {
                        // Add for an empty id, edit otherwise; the screen closes once sent.
                        if(Params.netServices.isServerReachable()) {
                                if (schedInfo.getId().length() < 1) {
                                    new AppCmd18().send(newTask, type06);
                                } else {
                                    new AppCmd20().send(newTask, type06);
                                }
                                ScheduleTaskUpdateActivity.this.finish();
                        } else {
                            Utils.showToast(mContext, R.string.net_server_unreachable);
                        }
                    }
                }
            }
        });
    }

    /*On/Off 及亮度控制 */
    private void makeDevView4Type04(ScrollView parentLayout, final ItemScheduleTask task) {
        final ScheduleTask schedInfo = task.getSchedinfo();
        final DevType04 type04 = (DevType04) task.getCtrlinfo();
        final TextView textViewTime2CtrlAddLight;
        final RadioButton rButtonOn, rButtonOff;
        // light starts at 7 and is kept in a one-element array so the listeners can change it.
        final int[] light = {7};
        // first is power status
        final boolean[] powerStatus = new boolean[1];
        SeekBar seekBarDevT04SettingLight;

        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev04, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的所有控件
        rButtonOn = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddOn);
        rButtonOff = (RadioButton) layout.findViewById(R.id.radioButtonTime2CtrlAddOff);
        textViewTime2CtrlAddLight = (TextView) layout.findViewById(R.id.textViewTime2CtrlAddLight);
        seekBarDevT04SettingLight = (SeekBar) layout.findViewById(R.id.seekBarDevT04SettingLight);

        // powerStatus[0] follows only rButtonOn's checked state.
        rButtonOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                powerStatus[0] = isChecked;
            }
        });
        // A user choice below 1 becomes 1 for both the text and the stored light. Changes made
        // from code skip the clamp and show the value given.
        seekBarDevT04SettingLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 防止用户设值过小
                if (fromUser && progress < 1){
                    progress = 1;
                }
                textViewTime2CtrlAddLight.setText(String.valueOf(progress));
                light[0] = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A new task starts on with light 7; an edited one loads power entry 0 if present and the
        // device's stored light.
        if (schedInfo.getId().length() < 1) {
            powerStatus[0] = true;
        } else {
            if (type04.getPower() != null && type04.getPower().length > 0) {
                powerStatus[0] = type04.getPower()[0].isOn();
            }
            light[0] = type04.getLight();
        }

        if (powerStatus[0]) {
            rButtonOn.setChecked(true);
            rButtonOff.setChecked(false);
        } else {
            rButtonOn.setChecked(false);
            rButtonOff.setChecked(true);
        }
        textViewTime2CtrlAddLight.setText(String.valueOf(light[0]));
        // Setting the bar also runs its listener, which updates the text and light with the same
        // value.
        seekBarDevT04SettingLight.setProgress(light[0]);

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int daysCount = 0;
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                        daysCount++;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);
                // 充填设备电源
                DevType04 newD = (DevType04) type04.clone();
                // The power and light are written to the device's clone, so the device held by the
                // task stays as loaded, and entry 0 of the clone's power array must exist.
                newD.getPower()[0].setOn(powerStatus[0]);
                newD.setLight(light[0]);
                // app拼包，发送AppCmd18/AppCmd20给server
                if(Params.netServices.isServerReachable()) {
                    // Add for an empty id, edit otherwise.
                    if (schedInfo.getId().length() < 1) {
                        new AppCmd18().send(newTask, newD);
                    } else {
                        new AppCmd20().send(newTask, newD);
                    }
                    ScheduleTaskUpdateActivity.this.finish();
                } else {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                }
            }
        });

        // Shown once the view is built when the device has no power entries; the save button stays
        // wired.
        if (type04.getPower() == null || type04.getPower().length < 1) {
            Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
        }
    }
    /*状态由DevT05StatusPicker选择*/
    private void makeDevView4Type05(ScrollView parentLayout, final ItemScheduleTask task) {
        final ScheduleTask schedInfo = task.getSchedinfo();
        final Devices type05 = task.getCtrlinfo();
        // Encodes the device's current state into bytes so the status picker opens on it.
        resArray = type05.composeRealAttr();
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        View layout = getLayoutInflater().inflate(R.layout.layout_schedule_include_dev05, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        //获取布局中的所有控件
        RelativeLayout rlStatusPicker = (RelativeLayout) layout.findViewById(R.id.rlStatusPicker);
        rlStatusPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                Bundle mBundle = new Bundle();

                // The picker receives the current bytes as "reqArray"; its RESULT_OK reply
                // replaces resArray in onActivityResult.
                mBundle.putByteArray("reqArray", resArray);
                it.putExtras(mBundle);
                // 传递参数结束
                it.setClass(mContext, DevT05StatusPicker.class);

                // The request code is not checked when the result comes back.
                startActivityForResult(it, 0xCD19);
            }
        });

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i] == true) {
                        newTask.getDay()[i] = true;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);
                // Without a state nothing is sent, a tip is shown and the screen stays open; the
                // time conversion above has already run on the discarded task.
                if (resArray == null) {
                    // 没有设定实时状态的内容,显示提示消息
                    Utils.showTips(mContext, R.string.devices_t5_tips_not_set_stats);
                    return;
                }
                // Logs the bytes in hex before they are decoded.
                Lol.i(TAG, "String from Stauts Picker:" + ByteUtils.printHexString(resArray));
                // 提取电源及Real-Time Attribute Group数据,继而进行解析
                type05.decomposeRealAttr(resArray);
                // app拼包，发送AppCmd18/AppCmd20给server
                if(Params.netServices.isServerReachable()) {
                    // Add for an empty id, edit otherwise.
                    if (schedInfo.getId().length() < 1) {
                        new AppCmd18().send(newTask, type05);
                    } else {
                        new AppCmd20().send(newTask, type05);
                    }
                    ScheduleTaskUpdateActivity.this.finish();
                } else {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                }
            }
        });
    }
    /*多路开关(type 0~3)*/
    private void makeDevView4Type0to3(ScrollView parentLayout, ItemScheduleTask task) {
        final ScheduleTask schedInfo = task.getSchedinfo();
        final Devices devInfo = task.getCtrlinfo();
        // The live device is looked up by id as a clone; its way count decides how many rows are
        // built.
        Devices dev = SynListDevs.getDevCloneById(devInfo.getId());
        // With no live device or no power entries, a tip is shown and the screen closes before any
        // save listener is set.
        if (dev == null || dev.getPower() == null || dev.getPower().length<1) {
            Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
            finish();
            return;
        }

        // A task naming more ways than the live device has cannot be shown row by row, so the
        // screen closes with a tip.
        if (devInfo.getWays() > dev.getWays()){
            Utils.showTips(ScheduleTaskUpdateActivity.this, R.string.schedule_update_tips_wrong_info);
            ScheduleTaskUpdateActivity.this.finish();
            return;
        }

        final ArrayList<CheckBox> checkBoxDevList = new ArrayList<CheckBox>();

        // Row i holds the On button at index 0 and the Off button at index 1.
        final RadioButton[][] radioButtonArray = new RadioButton[dev.getWays()][2];

        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_schedule_include_dev0to3, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutSceneEditAddDevCmdList);
        parentLayout.addView(childLayout);
        for (int rGroupId = 0; rGroupId < dev.getWays(); rGroupId++) {
            RelativeLayout rLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.layout_schedule_ways_list,null);
            // The row layout is read by position: child 0 is the label, child 1 the radio group,
            // and the last child the check box; inside the group, child 0 is On and child 1 Off.
            TextView textView   = (TextView) rLayout.getChildAt(0);
            final RadioGroup rGroup = (RadioGroup)rLayout.getChildAt(1);
            RadioButton rButtonOn     = (RadioButton)rGroup.getChildAt(0);
            RadioButton rButtonOff    = (RadioButton)rGroup.getChildAt(1);
            radioButtonArray[rGroupId][0] = rButtonOn;
            radioButtonArray[rGroupId][1] = rButtonOff;
            // Labels are numbered from 1, so way index 0 is shown as number 1.
            int wn = rGroupId+1;
            textView.setText(getString(R.string.schedule_update_tv_wayno)+wn);

            final CheckBox cb = (CheckBox)rLayout.getChildAt(rLayout.getChildCount()-1);
            // The check box only shows or hides the row's radio group; the save listener reads the
            // check box itself.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rGroup.setVisibility(View.VISIBLE);
                    } else {
                        rGroup.setVisibility(View.GONE);
                    }
                }
            });
            childLayout.addView(rLayout);
            checkBoxDevList.add(cb);

            // A new task starts with every row checked and neither radio button chosen.
            if (schedInfo.getId().length() < 1) {// 添加设备初始化(index对齐wayNo)
                cb.setChecked(true);
            } else {
                int wayno = 0;
                boolean isFound = false;
                // Finds the first power entry whose way equals this row index. Example: on a
                // three-way device, power [way 2 on] leaves rows 0 and 1 unchecked and checks row
                // 2 with On.
                for (int i=0; devInfo.getPower() != null && i<devInfo.getPower().length; i++) {
                    if(devInfo.getPower()[i].getWay() == rGroupId){
                        isFound = true;
                        wayno = i;
                        break;
                    }
                }
                if(isFound) {
                    cb.setChecked(true);
                    if (devInfo.getPower()[wayno].isOn()) {
                        radioButtonArray[rGroupId][0].setChecked(true);
                    } else {
                        radioButtonArray[rGroupId][1].setChecked(true);
                    }
                }else {
                    cb.setChecked(false);
                }
            }
        }

        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int daysCount = 0;
                ScheduleTask newTask = new ScheduleTask();
                String oId = schedTask.getSchedinfo().getId();
                if (oId.length() > 0) {
                    newTask.setId(oId);
                }
                newTask.setHour(curHours);
                newTask.setMinute(curMinutes);
                newTask.setEnabled(enabled);
                newTask.setRepeated(repeated);

                for (int i = 0; i < initDaysStatus.length; i++) {
                    if (initDaysStatus[i]) {
                        newTask.getDay()[i] = true;
                        daysCount++;
                    } else {
                        newTask.getDay()[i] = false;
                    }
                }
                // 转化时间，从用户所在时区转换为UTC时区
                tzLocaltoUTC(newTask);

                // 设备Power设定
                int waysCount = 0;
                // Counts the checked rows to size the power array.
                for (int i = 0; i< checkBoxDevList.size(); i++) {
                    if(checkBoxDevList.get(i).isChecked()){
                        waysCount++;
                    }
                }
                // With no row checked nothing is sent and the screen stays open.
                if( waysCount < 1 ) {
                    // 至少选中一个Way数据
                    Utils.showTips(mContext, R.string.schedule_update_tips_choose_way);
                    return;
                }
                // 充填设备电源
                Devices newD = devInfo.clone();
                // Add device property list according to where those check boxes have been checked
                Power[] power = new Power[waysCount];
                // The count is reused as the write index, so entries are packed in row order with
                // no gaps. Example: rows 0 and 2 checked, with row 2 set to On, give [way 0 off,
                // way 2 on].
                waysCount = 0;
                for (int i=0;i<checkBoxDevList.size();i++) {
                    if(checkBoxDevList.get(i).isChecked()) {
                        Power p = new Power();
                        p.setWay(i);
                        // A row whose On button is not checked is sent as off, including when
                        // neither button was chosen.
                        if( radioButtonArray[i][0].isChecked() ) {
                            p.setOn(true);
                        } else {
                            p.setOn(false);
                        }
                        power[waysCount]=p;
                        waysCount++;
                    }
                }
                // The new power array goes on a clone of the task's device, so the device held by
                // the task keeps its loaded power.
                newD.setPower(power);
                // app拼包，发送AppCmd18/AppCmd20给server
                if(Params.netServices.isServerReachable()) {
                    // Add for an empty id, edit otherwise.
                    if (schedInfo.getId().length() < 1) {
                        new AppCmd18().send(newTask, newD);
                    } else {
                        new AppCmd20().send(newTask, newD);
                    }
                    ScheduleTaskUpdateActivity.this.finish();
                } else {
                    Utils.showToast(mContext, R.string.net_server_unreachable);
                }
            }
        });

        // Shown after the rows are built when the task's device has no power entries, even though
        // the screen stays usable.
        if (devInfo.getPower() == null || devInfo.getPower().length<1) {
            Utils.showToast(mContext, R.string.devices_tips_state_unavailable);
        }
    }
    /*未知型，除了时间，其余不可修改*/
    private void makeDevView4TypeUnkonw(ScrollView parentLayout, ItemScheduleTask task) {
        // Shows a fixed layout with no device controls.
        parentLayout.removeViews(0, parentLayout.getChildCount());
        //获取布局
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_schedule_include_unknow, null);
        LinearLayout childLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutTime2CtrlAddDevCmd);
        parentLayout.addView(childLayout);
        buttonTimePickerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving here only closes the screen; no command is sent.
                ScheduleTaskUpdateActivity.this.finish();
            }
        });
    }
    //endregion Building Views

    /****************override method---->handleAppCmd***************/
    /**
     * 重写方法 : 处理各个Cmd回复
     */
    @Override
    public void handleAppCmd(AppProtocal appProtocal) {
        // 获取命令码
        int cmdCode = appProtocal.getCmdCodeInt();
        AppCmdFF appCmdFF;
        // A 0x19 reply is handled as AppCmd19 and shows the add success or failure message
        // according to its result flag.
        if(cmdCode == 0x19) {
            Lol.i(TAG, "Activity 收到AppCmd19!");
            AppCmd19 appCmd19 = (AppCmd19) appProtocal;
            boolean result = appCmd19.getAppCmdJson19().isResult();
            if (result) {
                // 添加定时任务成功
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_update_tips_add_success);
            } else {
                // 添加定时任务失败
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_update_tips_add_fail);
            }
        }

        // A 0x21 reply is handled as AppCmd21 and shows the edit success or failure message.
        if(cmdCode == 0x21) {
            Lol.i(TAG, "Activity 收到AppCmd21!");
            AppCmd21 appCmd21 = (AppCmd21) appProtocal;
            boolean result = appCmd21.getAppCmdJson21().isResult();
            if (result) {
                // 修改定时任务成功
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_update_tips_edit_success);
            } else {
                // 修改定时任务失败
                sendHandleMsg(handler, TASK_SHOW_MSG, R.string.schedule_update_tips_edit_fail);
            }
        }

        // 当收到AppCmdFF时，处理方法
        if (cmdCode == 0xFF) {
            // A 0xFF reply carries an error code, which CvMapping turns into a string resource id
            // for the toast; other codes are ignored here.
            appCmdFF = (AppCmdFF) appProtocal;
            int code = appCmdFF.getAppCmdJsonFF().getCode();
            // 显示返回的错误消息
            sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
        }
    }

    //region Send Message
    /****************Method send message by handler***************/
    /**
     * 设定Message消息
     * @param h 处理消息的Handler
     * @param what 消息类型
     * @param amsg 提示字符串的资源ID
     */
    private void sendHandleMsg(Handler h, int what, int amsg) {
        // The resource id is boxed into obj and unboxed by the handler's cast; what chooses the
        // branch in handleMessage.
        Message msg = new Message();
        msg.obj = amsg;
        msg.what = what;
        h.sendMessage(msg);
    }
    //endregion
}
