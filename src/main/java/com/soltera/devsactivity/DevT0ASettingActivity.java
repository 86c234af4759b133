/*
 * Runs an infrared air-conditioner control screen: button touches become key codes for the native
 * Device layer, and that layer's display bitmap is read back and mapped bit by bit onto
 * seven-segment digits and icons. The native state is seeded from the cloned device record in
 * setupViews, and again on every updateUI through setArcStatusByDev, so the drawn display follows
 * the stored attributes. Native output reaching update is posted as message 61, decoded into the
 * device attributes, sent on with sendCtrlCmd, and the refresh task is restarted. A 100 ms timer
 * runs between onResume and onPause; it ticks the native layer and asks for a redraw whenever the
 * tick reports a display change.
 */
package com.soltera.devsactivity;

import android.app.Activity;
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
import com.soltera.devices.DevType0A;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd06;
import com.soltera.protocol.app.AppProtocal;

/*
 * 红外空调
 */
public class DevT0ASettingActivity extends DevTAllSettingActivity implements JniWatcher {

	/**
	 * Ten seven-segment digits, each holding segment views a to g; setupViews binds them and
	 * updata_arc_disp_cstring turns single segments on and off.
	 */
	private LedNumber[] digits;
	/**
	 * Icons switched by individual bits of the native display bitmap; the index in use is fixed by
	 * the mapping in updata_arc_disp_cstring, not by the layout id number.
	 */
	private ImageView[] statusIcons;
	private ImageView[] modeIcons;
	
	private TextView tvRoomTemp;
	private TextView tvTimeOn;
	private TextView tvTimeOff;
	private LinearLayout llRoomTemp;
	
	/**
	 * Each button's array index is stored as its tag and becomes Device.m_keyval on touch; indices
	 * below 15 go to the native remote as key presses, while 15 and above are handled on the phone
	 * by key_for_other.
	 */
	private ImageButton btn[];
	private int button_count;
	private View.OnTouchListener touch;
	/**
	 * Time of the last accepted ACTION_DOWN; with interval_send it makes the listener drop presses
	 * that come less than 500 ms after it.
	 */
	private long last_press_time;
	private int interval_send = 500;
	/**
	 * Attribute snapshot taken by key_for_other before the search or timer screen opens;
	 * onActivityResult decomposes it back into the device when that screen returns without a new
	 * group.
	 */
	private byte old_stats[];

	/**
	 * Posted in onResume and removed in onPause; while the screen is in front it re-posts itself
	 * every 100 ms.
	 */
	private Timer100MS timer_100ms = new Timer100MS();
	
	//定时刷新设备数据
	private Runnable task = new Runnable(){
		// Refresh poll: if the device is valid and not reachable on the LAN, AppCmd06 is sent to
		// fetch its state. The task re-posts itself after Params.timeRefresh whatever the outcome,
		// so it keeps running until removeCallbacks is called in onPause or in a reschedule.
		@Override
		public void run() {
			DevType0A _tmp_dev = (DevType0A)SynListDevs.getDevCloneById(devid);
			if(validDevObject(mContext, _tmp_dev) != -1){
				if(!_tmp_dev.isLanReachable()){//可能设备不再同一个局域网中, 那么每次都要刷新数据
					new AppCmd06().send(devid);
				}
			}
			handler.postDelayed(task, Params.timeRefresh);
		}
	};

	/**
	 * While true, message 61 keeps re-sending key 0 instead of decoding reports, and new presses
	 * are rejected in onTouch.
	 */
	private boolean b_power_btn = false; //判断电源按键是否开机或关闭; true 表示按了电源键; false 表示松开电源键
	/**
	 * Target power state; it is compared with bit 0 of data[Device.ADR_SYSFLAG+5] in each native
	 * report while b_power_btn is set.
	 */
	private int  is_power_on = 0; //0 表示关闭;1表示开机

	/**
	 * Visibility given to a cleared display bit; INVISIBLE keeps the view's space, so the rest of
	 * the segment layout does not move when segments go dark.
	 */
	private int TOP_LED_HIDE = View.INVISIBLE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so they are already set while the
		// superclass runs.
		mContext = this;
		layoutResId = R.layout.layout_dev_setting_type0a;

		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void setupViews() {
		// Works on a clone of the shared device record; if validDevObject returns -1 the method
		// returns before native init, view binding or super.setupViews.
		final DevType0A _dev = (DevType0A)SynListDevs.getDevCloneById(devid);

		int retCode = validDevObject(mContext, _dev);
		if(retCode == -1) return;
		
		//JNI 初始化
		Device.b_learn_mode = false;
		// Resets the static native globals to this device: learning off, no key pending, the
		// device's code group and the air-conditioner device type (both as enum and as ordinal).
		Device.m_keyval = 0;
		Device.m_arc_group = _dev.getGroup();
		Device.m_device_type = Device.DEVICE_TYPE.C_ARC_DEVICE;
		Device.m_device = Device.DEVICE_TYPE.C_ARC_DEVICE.ordinal();
					
		// The native layer is initialised with the code group and the phone's current hour and
		// minute, so its display clock starts at local time.
		type_updatatime ARC_updataTM;															
		ARC_updataTM = new type_updatatime();
		ARC_updataTM.arc_group = (short)Device.m_arc_group;
		ARC_updataTM.clk_hour = (byte)Public.get_current_hour();
		ARC_updataTM.clk_min = (byte)Public.get_current_minute();
		Lol.i(TAG, ".HB_IOCTL_INIT");
		Device.HBioctl(Device.OPERATION.HB_IOCTL_INIT.ordinal(), ARC_updataTM);
		
		
		tvRoomTemp = (TextView) findViewById(R.id.tvRoomTemp);
		llRoomTemp = (LinearLayout) findViewById(R.id.llRoomTemp);
		
		tvTimeOn = (TextView)findViewById(R.id.tvTimeOn);
		tvTimeOff = (TextView)findViewById(R.id.tvTimeOff);
		
		// The count must match the assignments below, because the listener loop dereferences every
		// slot from 0 to button_count-1.
		button_count = 22;
		btn = new ImageButton[button_count];
		
		btn[0] = (ImageButton) findViewById(R.id.button_timecl);//对时
		btn[1] = (ImageButton) findViewById(R.id.button_tup);
		btn[2] = (ImageButton) findViewById(R.id.button_tdown);
		btn[3] = (ImageButton) findViewById(R.id.button_mode);
		btn[4] = (ImageButton) findViewById(R.id.button_fanlev);
		btn[5] = (ImageButton) findViewById(R.id.button_afandir);
		btn[6] = (ImageButton) findViewById(R.id.button_mfandir);
		btn[7] = (ImageButton) findViewById(R.id.button_timeon);
		btn[8] = (ImageButton) findViewById(R.id.button_timeoff);
		btn[9] = (ImageButton) findViewById(R.id.button_timecl);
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
		btn[20] = (ImageButton) findViewById(R.id.button_resetelec);
		btn[21] = (ImageButton) findViewById(R.id.button_adjustelec);
		
		// Sized to the largest index used in updata_arc_disp_cstring plus one.
		statusIcons = new ImageView[27];
		modeIcons = new ImageView[12];
		digits = new LedNumber[10];
		
		// The LedNumber holders must exist before their segment fields are filled below.
		for(int i = 0; i < 10; i++) {
			digits[i] = new LedNumber();
		}
		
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
		
		modeIcons[0] = (ImageView) findViewById(R.id.t1);
		modeIcons[1] = (ImageView) findViewById(R.id.t2);
		modeIcons[2] = (ImageView) findViewById(R.id.t3);
		modeIcons[3] = (ImageView) findViewById(R.id.t4);
		modeIcons[4] = (ImageView) findViewById(R.id.t5);
		modeIcons[5] = (ImageView) findViewById(R.id.t6);
		modeIcons[6] = (ImageView) findViewById(R.id.t7);
		modeIcons[7] = (ImageView) findViewById(R.id.t8);
		modeIcons[8] = (ImageView) findViewById(R.id.t9);
		modeIcons[9] = (ImageView) findViewById(R.id.t10);
		modeIcons[10] = (ImageView) findViewById(R.id.t11);
		modeIcons[11] = (ImageView) findViewById(R.id.t12);
		
		
		// Each digit gets its segments a to g; the display mapping refers to them by these
		// letters, so changing a binding changes which bit lights that view.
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

		// One listener serves every button; it tells them apart by the tag, which holds the index
		// used as the key value.
		touch = new TouchListenerProc();
		for(int i = 0; i < button_count; i++) {
			btn[i].setOnTouchListener(touch);
			btn[i].setTag(i);
		}
		
		// The superclass setup runs only after every view and listener here is bound.
		super.setupViews();
	}

	
	@Override
	protected void updateUI(Object data) {
		// The base update runs first; then the clone's attributes are pushed into the native layer
		// before its display bitmap is read, because reading first would draw the native state
		// from before this update.
		super.updateUI(data);
		
		final DevType0A _dev = (DevType0A)SynListDevs.getDevCloneById(devid);
		int retCode = validDevObject(mContext, _dev);
		if(retCode == -1) return;
		
		setArcStatusByDev(_dev);
		this.updata_arc_disp_cstring();

		// The text is always set, but the row is shown only when the device is online and its room
		// temperature is not 127.
		tvRoomTemp.setText(""+_dev.getRoomtemp());
		if(_dev.getRoomtemp() != 127 && _dev.isOnline()) {
			llRoomTemp.setVisibility(View.VISIBLE);
		}
		else {
			llRoomTemp.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();	
		
		// Registering as a watcher routes native output into update; the first 100 ms tick is
		// delayed rather than run at once.
		JniWatched.addWatcher(this);
		handler.postDelayed(timer_100ms, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Both runnables re-post themselves, so without these removals they would keep ticking the
		// native layer and polling the device while the screen is paused.
		JniWatched.removeWatcher(this);
		handler.removeCallbacks(timer_100ms);		
		handler.removeCallbacks(task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 5250501 and 5250502 are the request codes used by key_for_other for the search and timer
		// screens; for 5250001 only RESULT_OK matters, and it closes this screen.
		switch (requestCode) {
			case 5250001:
				Lol.i(TAG, "requestCode：5250001");
				if(resultCode == Activity.RESULT_OK){
					Lol.i(TAG, "RESULT_OK");
					this.finish();	
				}				
				break;
			case 5250501:
				{
					Lol.i(TAG, "requestCode：5250501");					
					DevType0A _dev = (DevType0A)SynListDevs.getDevCloneById(devid);
					int retCode = validDevObject(mContext, _dev);
					if(retCode == -1) return;	

					// On RESULT_OK the search screen's chosen group is read from the "resGroup"
					// extra.
					Bundle mBundle = (data != null) ? data.getExtras() : null;
					
					if (resultCode == Activity.RESULT_OK) {
						// Order: store the group on the clone, re-initialise for that group,
						// redraw, then send the updated attributes to the device.
						int cur_group = mBundle.getInt("resGroup");	
						_dev.setGroup(cur_group);							
						arcInit(cur_group);
						this.updateUI(null);	
						sendCtrlCmd(_dev);
					} else if (resultCode == Activity.RESULT_CANCELED) {
						// On cancel the snapshot from before the search screen is restored and the
						// current group's code is sent again, as the existing comment describes.
						_dev.decomposeRealAttr(old_stats);	
						this.updateUI(null);
						
						//对于搜索设备, 在设置界面里, 需要修改一下搜索码组后, 不点确定时, 就需要再发送一个自己当前组的搜索码
						sendCtrlCmd(_dev);
					}
				}								
				break;
			case 5250502:
				{
					Lol.i(TAG, "requestCode：5250502");
					DevType0A _dev = (DevType0A)SynListDevs.getDevCloneById(devid);
					int retCode = validDevObject(mContext, _dev);
					if(retCode == -1) return;
					
					// Any return from the timer screen restores the snapshot and re-initialises
					// with the restored group, whatever the result code.
					_dev.decomposeRealAttr(old_stats);
					arcInit(_dev.getGroup());
					this.updateUI(null);					
				}						
				break;
		}			
	}

	/**
	 * Handles tags 15 to 21; every branch starts from an Intent that carries the device id under
	 * "devId".
	 */
	private void key_for_other(int key_val) {
		final DevType0A _dev = (DevType0A)SynListDevs.getDevCloneById(devid);
		int retCode = validDevObject(mContext, _dev);
		if(retCode == -1) return;
		
		Intent it = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("devId", devid);				
		it.putExtras(mBundle);

		switch(key_val) {
		case 15: //搜索码
			// Snapshot taken before leaving, so onActivityResult can undo changes made while the
			// search screen was open.
			old_stats = _dev.composeRealAttr();
			it.setClass(mContext, DevT05GroupSearchActivity.class);
			startActivityForResult(it, 5250501);
			break;
			
		case 16: //定时器
			old_stats = _dev.composeRealAttr();
			it.setClass(mContext, ScheduleTaskListActivity.class);
			startActivityForResult(it, 5250502);
			break;
			
		case 17: //信息
			it.setClass(mContext, _dev.getInfoClass());
			startActivity(it);
			break;
			
		case 18: //开机
		case 19: //关机

			// Power on and power off both send key 0 and only differ in the target state. The
			// target is set after key_down, which is fine because it is read only later, when
			// message 61 compares it with the next native report.
			b_power_btn = true;

			Device.m_keyval = 0;
			key_down();

			if(key_val == 18)//开机
				is_power_on = 1;
			else
				is_power_on = 0;

			break;

		case 20: //调校
			// Calibration sets the stored room temperature to 100 and sends the whole attribute
			// set.
			_dev.setRoomtemp(100);
			sendCtrlCmd(_dev);
			break;
			
		case 21: //其他选项 
			it.setClass(mContext, DevT0AShowExtrasActivity.class);
			startActivity(it);
			break;
		}
	}

	
	/**
	 * Sends the current Device.m_keyval with device and group to the native key-down call, but
	 * only outside learning mode. A SEND_CODE result posts message 59, which shows statusIcons[5].
	 */
	public void key_down() {
		int status;
		Lol.i(TAG, "Entering key_down() ");
		if(!Device.b_learn_mode) {
			int arc_group = Device.m_arc_group;
			int cmd = Device.OPERATION.HB_IOCTL_KeyDn.ordinal();
			type_remote_ctl arg = new type_remote_ctl();
			arg.device = (byte)Device.m_device;
			arg.group = (short) (Device.m_arc_group);
			arg.keyval = (byte) (Device.m_keyval);
			status = Device.HBioctl(cmd, arg);
			if(status == Device.SEND_CODE) { //BLUE_ON
				Message message = new Message();
			   		message.what = 59;
				handler.sendMessage(message);
			}
		}
	}
	
	
	/**
	 * Key-up passes only the device field; group and key value are left at the new object's
	 * defaults.
	 */
	public void key_up() {
		Lol.i(TAG, "Entering key_up() ");
		type_remote_ctl arg = new type_remote_ctl();
		arg.device = (byte)Device.m_device;
		Device.HBioctl(Device.OPERATION.HB_IOCTL_KeyUp.ordinal(), arg);
	}

		
	
	
	/**
	 * Reads the native display bytes (indices 0 to 15 are used) and gives each mapped bit one
	 * view: set means VISIBLE, clear means TOP_LED_HIDE. Example: if byte 0 is 0x05, bits 0 and 2
	 * are set, so statusIcons[6] and digits[7].e are shown and the other six views tied to byte 0
	 * are hidden.
	 */
	private void updata_arc_disp_cstring() {
		Lol.i(TAG, "Update_arc_disp_cstring=======");
		byte[] Ar_Disp_DATA = Device.HBioctlGetArDispData();

		// 32-39
		byte byth = Ar_Disp_DATA[0];
		statusIcons[6].setVisibility(((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE : View.VISIBLE);
		digits[6].c.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'1'
		digits[7].e.setVisibility(  ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[7].d.setVisibility(  ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[8].e.setVisibility(  ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[8].d.setVisibility(  ((byth>>5) & 0x01) == 0 ?  TOP_LED_HIDE: View.VISIBLE );
		digits[9].e.setVisibility(  ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[9].d.setVisibility(  ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 24-31
		byth = Ar_Disp_DATA[1];
		digits[2].c.setVisibility(  ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[3].e.setVisibility(  ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[3].d.setVisibility(  ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].e.setVisibility(  ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].d.setVisibility(  ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[5].e.setVisibility(  ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[5].d.setVisibility(  ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[17].setVisibility(  ((byth>>7) & 0x01) == 0 ?TOP_LED_HIDE : View.VISIBLE );//A-FOR-DIR

		// 16-23
		byth = Ar_Disp_DATA[2];
		statusIcons[16].setVisibility( ((byth>>2) & 0x01) == 0 ?TOP_LED_HIDE : View.VISIBLE );
		statusIcons[14].setVisibility( ((byth>>3) & 0x01) == 0 ?TOP_LED_HIDE : View.VISIBLE );//15搜索
		statusIcons[5].setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[1].a.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[4].setVisibility(  ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[0].a.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 8-15
		byth = Ar_Disp_DATA[3];
		statusIcons[3].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 0-7
		byth = Ar_Disp_DATA[4];
		statusIcons[9].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		// Bit 1 of byte 4 drives four segments of digits[6] together, not just one.
		digits[6].a.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'2'
		digits[6].g.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[6].d.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[6].e.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[7].g.setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[7].c.setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		digits[8].g.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[8].c.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[9].g.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[9].c.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 40-47
		byth = Ar_Disp_DATA[5];
		// Bit 0 of byte 5 likewise switches segments a, g, d and e of digits[2] as a group.
		digits[2].a.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'3'
		digits[2].g.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[2].d.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[2].e.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[3].g.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[3].c.setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].g.setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].c.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[5].g.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[5].c.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[5].setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); // 干燥

		// 48-55
		byth = Ar_Disp_DATA[6];
		statusIcons[19].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); // 睡眠
		modeIcons[11].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //通风
		statusIcons[15].setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); // 静电
		modeIcons[1].setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[1].b.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'4'
		statusIcons[12].setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[1].f.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[0].b.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 56-63
		byth = Ar_Disp_DATA[7];
		digits[0].f.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[2].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 64-71
		byth = Ar_Disp_DATA[8];
		statusIcons[8].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[6].b.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[7].f.setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[7].b.setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		digits[8].f.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[8].b.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[9].f.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[9].b.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 72-79
		byth = Ar_Disp_DATA[9];
		digits[2].b.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'5'
		digits[3].f.setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[3].b.setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].f.setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].b.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		digits[5].f.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[5].b.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[4].setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); // 静音

		// 80-87
		byth = Ar_Disp_DATA[10];
		statusIcons[18].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[10].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[6].setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );  //定时
		modeIcons[2].setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); // 强力
		digits[1].c.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'6' Or #
		digits[1].g.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[1].e.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[0].c.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 88-95
		byth = Ar_Disp_DATA[11];
		digits[0].g.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[1].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 96-103
		byth = Ar_Disp_DATA[12];
		statusIcons[7].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[20].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[21].setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		// The on-time label follows the same bit as statusIcons[21].
		tvTimeOn.setVisibility(((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[7].a.setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[22].setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[8].a.setVisibility( ((byth>>5) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE ); //'7'
		digits[9].a.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 104-111
		byth = Ar_Disp_DATA[13];
		statusIcons[24].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		// The off-time label follows the same bit as statusIcons[24].
		tvTimeOff.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[25].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[3].a.setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[26].setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[4].a.setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[5].a.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[0].setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 112-119
		byth = Ar_Disp_DATA[14];
		modeIcons[8].setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[9].setVisibility( ((byth>>1) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[7].setVisibility( ((byth>>2) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		modeIcons[3].setVisibility( ((byth>>3) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		statusIcons[11].setVisibility( ((byth>>4) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		statusIcons[13].setVisibility( ((byth>>5) & 0x01) == 0 ?TOP_LED_HIDE : View.VISIBLE );
		digits[1].d.setVisibility( ((byth>>6) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		digits[0].d.setVisibility( ((byth>>7) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );

		// 120-127
		byth = Ar_Disp_DATA[15];
		digits[0].e.setVisibility( ((byth>>0) & 0x01) == 0 ? TOP_LED_HIDE: View.VISIBLE );
		// Written with the test inverted, but it gives the same result as the other lines: a set
		// bit shows the icon.
		statusIcons[0].setVisibility(((byth>>1) & 0x01) != 0 ? View.VISIBLE : TOP_LED_HIDE);//1收到数据

		// Applied after the bitmap is drawn: when the first power entry is off, both views in the
		// first two digits' segments and statusIcons[11] become GONE, overriding what the bits
		// set. It is skipped when the power array is null or empty.
		DevType0A _tmp_dev = (DevType0A)SynListDevs.getDevCloneById(devid);
		if(	validDevObject(mContext, _tmp_dev) != -1 &&
			_tmp_dev.getPower() != null && _tmp_dev.getPower().length > 0) {
			if(!_tmp_dev.getPower()[0].isOn()) { //用户暂停此电箱时, 特别处理一下
				for(int i=0; i<2; i++) {
					digits[i].a.setVisibility(View.GONE);
					digits[i].b.setVisibility(View.GONE);
					digits[i].c.setVisibility(View.GONE);
					digits[i].d.setVisibility(View.GONE);
					digits[i].e.setVisibility(View.GONE);
					digits[i].f.setVisibility(View.GONE);
					digits[i].g.setVisibility(View.GONE);	
				}

				statusIcons[11].setVisibility(View.GONE);
				return;
			}
		}
	}
	
	/**
	 * Reached through message 58; it only logs and ignores the buffer and length.
	 */
	private void onDataReceived(final byte[] _rxBuf, final int len) {
		Lol.i(TAG, "**************onDataReceived**********************");		
	}
	
	/**
	 * Builds a 19-byte frame with fixed bytes at positions 0, 1, 2 and 18, and 14 bytes from the
	 * composed attributes placed from index 3. It then passes the frame to the native RX_PRO call
	 * as a finished receive (RxDone 1, full length, position 0) under command 0xa, so the native
	 * layer takes on the device's current state.
	 */
	private void setArcStatusByDev(DevType0A _dev) {
		byte[] devAttr = new byte[19];
		devAttr[0] = 22;
		devAttr[1] = -118;
		devAttr[2] = 14;
		devAttr[18] = 8;
		
		ByteUtils.copyArray(_dev.composeRealAttr(), 3, devAttr, 3, 14);
		
		tagSerialPortRx RemoteRxData = new tagSerialPortRx();
		RemoteRxData.RemoteCMD = 0xa;
		RemoteRxData.RxDone = 1;
		RemoteRxData.RxBuf = devAttr;
		RemoteRxData.wRxLen = (short) devAttr.length;
		RemoteRxData.wRxPos = 0;
			
		Device.HBioctl(Device.OPERATION.HB_IOCTL_RX_PRO.ordinal(), RemoteRxData);	
	}

	
	@Override
	public void update(byte[] resBuf) {
		Message msg = new Message();
		msg.what = 61;
		msg.obj = resBuf;
		handler.sendMessage(msg);	
	}
	
	@Override
	protected void handleSrvMessage(Message msg) {
		switch (msg.what) {
		case 1://update ui
			this.updateUI(null);
			break;
		case 2: //显示错误信息, 支持string id
			Utils.showToast(mContext, (Integer)msg.obj);
			break;
		case 52: //显示刷新
			this.updateUI(null);
			break;
		case 55://UDP_CMD_SEND_SEARCH
			// Sends the search code for the current group with key value 1.
			int cmd = Device.OPERATION.HB_IOCTL_SEND_Search.ordinal();
			type_remote_ctl arg = new type_remote_ctl();
			arg.device = (byte)Device.m_device;
			arg.group = (short) (Device.m_arc_group);
			arg.keyval = 1;
			Device.HBioctl(cmd, arg);
			break;
		case 58://JNI
			onDataReceived((byte[]) msg.obj, msg.arg1);
			break;
		case 59: //BLUE_ON
			statusIcons[5].setVisibility(View.VISIBLE);
			break;
		case 60:
			statusIcons[5].setVisibility(View.INVISIBLE);
			break;
		case 61://Data From JNI
			byte[] data = (byte[]) msg.obj;
			Lol.i(TAG, "Data From JNI: " + ByteUtils.printHexString(data));

			// Power handshake: while the reported power bit still differs from the target, key 0
			// is re-sent and the report is dropped. Example: after power-on (target 1) a report
			// with bit 0 at 0 triggers another key_down; the next report with bit 1 clears the
			// flag and is decoded normally.
			if(b_power_btn) {				
				if((data[Device.ADR_SYSFLAG+5] & 0x01) != is_power_on) {
					Device.m_keyval = 0;//防止重新发开机命令, 或关机命令
					key_down();
					break;
				} else {
					b_power_btn = false;
				}
			}
			
			int retcode = 0;
			final DevType0A _dev = (DevType0A)SynListDevs.getDevCloneById(devid);
			retcode = validDevObject(mContext, _dev);
			if(retcode == -1) break;
				
			// Rebuilds an attribute buffer of protoLen bytes: the device's group is written as an
			// unsigned short at offset 1, and 14 bytes from the report starting at offset 5 go
			// from offset 3. It is then decoded into the clone and sent with sendCtrlCmd.
			byte[] tmp = new byte[DevType0A.protoLen];
			ByteUtils.putUShort(tmp, _dev.getGroup(), 1);
			ByteUtils.copyArray(data, 5, tmp, 3, 14);
			_dev.decomposeRealAttr( tmp );
			sendCtrlCmd(_dev);
			
			//设备变化后, 需要重新开始计时 
			handler.removeCallbacks(task);
			handler.postDelayed(task, Params.timeRefresh);
			break;
		default:
			break;
		}
	}	

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		super.handleAppCmd(appProtocal);
		
		//设备变化后, 需要重新开始计时 
		handler.removeCallbacks(task);
		handler.postDelayed(task, Params.timeRefresh);
	}
	
	
	class TouchListenerProc implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The key value is taken from the tag on every event, so the up and cancel branches
			// test the same button that received the down.
			Device.m_keyval = (Integer) v.getTag();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Lol.i(TAG, "**************ACTION_DOWN**********************");

				// Debounce: a down is dropped if it comes within interval_send of the last
				// accepted one, or while a power handshake is pending; only accepted presses move
				// last_press_time. Example: accepted at 1000 ms, a press at 1300 ms is dropped
				// (300 < 500), and one at 1600 ms is accepted.
				long ct = System.currentTimeMillis();
				if((ct - last_press_time) < interval_send) return false;
				if(b_power_btn) return false;
				
				last_press_time = ct;

				if(Device.m_keyval < 15)
					key_down();
				else 
					key_for_other(Device.m_keyval);
				
				break;
			// ACTION_UP falls through into ACTION_CANCEL, so both release the remote key; local
			// keys (15 and above) have nothing to release.
			case MotionEvent.ACTION_UP:
				Lol.i(TAG, "****************ACTION_UP**********************");
			case MotionEvent.ACTION_CANCEL:
				if(Device.m_keyval < 15) {
					key_up();
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}

	}
	
	
	/**
	 * Every 100 ms it ticks the native timer; an UPDATE_ARC_DISP result posts message 52, which
	 * runs updateUI and redraws the bitmap. It re-posts itself unconditionally until onPause
	 * removes it.
	 */
	class Timer100MS implements Runnable {

		@Override
		public void run() {
			int status  = Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER100.ordinal(), null);
			
		    if(status == Device.UPDATE_ARC_DISP) {
		    	Lol.i(TAG, "task_100ms");
				Message message = new Message();
				message.what = 52;
				handler.sendMessage(message);
		    }
		    handler.postDelayed(timer_100ms, 100);
		}
		
	}
	
	
}
