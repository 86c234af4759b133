/*
 * Shows a remote-control panel whose indicator icons and seven-segment digits mirror an air
 * conditioner state handed in by the calling activity, lets the user press panel keys to change
 * that state, and returns the edited bytes. onCreate resets the shared Device fields and
 * initialises the native layer, then set_view builds the views and loads the key variables, and
 * updateUI feeds the incoming state in as a received frame and repaints. A 100 ms timer polls the
 * native layer, and when it reports fresh display data the handler repaints and sends a search
 * query. JNI results arrive through update, are copied into reqArray and are shown again. The OK
 * button returns reqArray to the caller under "resArray".
 */
package com.soltera.devsactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.remote.Device;
import com.ds.remote.LedNumber;
import com.ds.remote.Public;
import com.ds.remote.tagSerialPortRx;
import com.ds.remote.type_remote_ctl;
import com.ds.remote.type_updatatime;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.JniWatched;
import com.soltera.business.JniWatcher;
import com.soltera.business.Lol;

import java.util.Timer;
import java.util.TimerTask;

/** 空调遥控器状态选择界面，选择T05遥控器中的状态，配合前一个Activity使用，属于中间界面
 */

public class DevT05StatusPicker extends Activity implements JniWatcher{
	private final String TAG = this.getClass().getName();
	/**
	 * Filled from the "reqArray" extra; its 14 state bytes start at offset 3, are read by set_view
	 * and updateUI, are overwritten by JNI results in the handler, and the whole array is returned
	 * on OK.
	 */
	private byte[] reqArray;					//请求要显示状态之字节码
	/**
	 * The index of each key is also its view tag and becomes Device.m_keyval when touched.
	 */
	private ImageButton[] btn;
	/**
	 * s[k] holds the view with id s(k+1); only slots looked up in set_view may be painted.
	 */
	private ImageView[] s;
	private ImageView[] t;
	private TextView tvTimeOn,tvTimeOff;

	/**
	 * Ten digits, each holding segment views a to g, painted bit by bit in
	 * updata_arc_disp_cstring.
	 */
	private LedNumber[] n;
	/**
	 * Drives task_100ms and is cancelled in onDestroy; a cancelled Timer cannot be scheduled
	 * again.
	 */
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//加入管理器
		App.addActivity(this); 

		//初始化变量
		Device.m_device = 6;			
		// These static Device fields are shared with key_down, key_up and the handler, so they are
		// reset here before the init call uses them.
		Device.m_keyval = 0;
		Device.m_arc_group = 0;
		// The init payload carries the group and the current clock; hour 0-23 and minute 0-59 both
		// fit in a byte.
		type_updatatime ARC_updataTM = new type_updatatime();
		ARC_updataTM.arc_group = (short) Device.m_arc_group;
		ARC_updataTM.clk_hour = (byte) Public.get_current_hour();
		ARC_updataTM.clk_min = (byte) Public.get_current_minute();
		Lol.i(TAG,".HB_IOCTL_INIT");
		Device.HBioctl(Device.OPERATION.HB_IOCTL_INIT.ordinal(), ARC_updataTM);

		//获取传递过来的数据
		reqArray = getIntent().getExtras().getByteArray("reqArray");					
		// set_view must come first, because updateUI sets btn[0] and paints s, t and n, which
		// set_view creates.
		set_view(reqArray);	
		//更新界面值
		updateUI(reqArray);
		// The first run is after 100 ms and then every 100 ms on the Timer's own thread, so the
		// task only posts messages and never touches views.
		timer.schedule(task_100ms, 100, 100);
	}

	@Override 
	protected void onResume(){
		super.onResume();
		// The watcher is registered only while the activity is resumed, so JNI results that arrive
		// while it is paused are not delivered here.
		JniWatched.addWatcher(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		JniWatched.removeWatcher(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//回收
		App.removeActivity(this);
		timer.cancel();
	}

	public void set_view(byte[] statBytes){
		btn = new ImageButton[15];					//按键数量为15个
		setContentView(R.layout.layout_type05_status_picker);	

		//文字标签
		tvTimeOn = (TextView) findViewById(R.id.tvTimeOn);			//ON time 标识
		tvTimeOff = (TextView) findViewById(R.id.tvTimeOff);		//OFF time 标识

		Button buttonBack = (Button)findViewById(R.id.buttonBack);  //返回
		Button button_OK = (Button)findViewById(R.id.button_OK);	//提交指令

		//返回上一层界面
		buttonBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		//提交指令
		button_OK.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent it = new Intent(); 
				Bundle mBundle = new Bundle(); 

				// Clears the key-value byte before returning; the +3 matches the offset at which
				// the state bytes start in reqArray.
				reqArray[Device.ADR_KEYVAL + 3] = 0; 
				// The caller receives this array through its activity result with RESULT_OK.
				mBundle.putByteArray("resArray", reqArray);   
				it.putExtras(mBundle); 

				setResult(RESULT_OK,it);
				finish();
			}
		});

		// The order of these lines sets the key values: an index becomes the tag and then
		// Device.m_keyval, so moving a line changes the key code that button sends.
		btn[0] = (ImageButton) findViewById(R.id.button_power);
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

		//
		//指示灯与数码管
		//
		s = new ImageView[27];			
		t = new ImageView[12];
		n = new LedNumber[10];
		// The LedNumber objects must exist before their segment fields are assigned below.
		for(int i=0;i<10;++i){
			n[i] = new LedNumber();
		}

		s[0] = (ImageView) findViewById(R.id.s1);
		s[1] = (ImageView) findViewById(R.id.s2);
		s[2] = (ImageView) findViewById(R.id.s3);
		s[3] = (ImageView) findViewById(R.id.s4);
		s[4] = (ImageView) findViewById(R.id.s5);
		s[5] = (ImageView) findViewById(R.id.s6);
		s[6] = (ImageView) findViewById(R.id.s7);
		s[7] = (ImageView) findViewById(R.id.s8);
		s[8] = (ImageView) findViewById(R.id.s9);
		s[9] = (ImageView) findViewById(R.id.s10);
		s[11] = (ImageView) findViewById(R.id.s12);
		s[12] = (ImageView) findViewById(R.id.s13);
		s[13] = (ImageView) findViewById(R.id.s14);
		s[14] = (ImageView) findViewById(R.id.s15);
		s[15] = (ImageView) findViewById(R.id.s16);
		s[16] = (ImageView) findViewById(R.id.s17);
		s[17] = (ImageView) findViewById(R.id.s18);
		s[18] = (ImageView) findViewById(R.id.s19);
		s[19] = (ImageView) findViewById(R.id.s20);
		s[20] = (ImageView) findViewById(R.id.s21);
		s[21] = (ImageView) findViewById(R.id.s22);
		s[22] = (ImageView) findViewById(R.id.s23);
		s[24] = (ImageView) findViewById(R.id.s25);
		s[25] = (ImageView) findViewById(R.id.s26);
		s[26] = (ImageView) findViewById(R.id.s27);

		t[0] = (ImageView) findViewById(R.id.t1);
		t[1] = (ImageView) findViewById(R.id.t2);
		t[2] = (ImageView) findViewById(R.id.t3);
		t[3] = (ImageView) findViewById(R.id.t4);
		t[4] = (ImageView) findViewById(R.id.t5);
		t[5] = (ImageView) findViewById(R.id.t6);
		t[6] = (ImageView) findViewById(R.id.t7);
		t[7] = (ImageView) findViewById(R.id.t8);
		t[8] = (ImageView) findViewById(R.id.t9);
		t[9] = (ImageView) findViewById(R.id.t10);
		t[10] = (ImageView) findViewById(R.id.t11);
		t[11] = (ImageView) findViewById(R.id.t12);

		// Digit k takes views numk+1_a to numk+1_g, so n[0] is num1.
		n[0].a = (ImageView) findViewById(R.id.num1_a);
		n[0].b = (ImageView) findViewById(R.id.num1_b);
		n[0].c = (ImageView) findViewById(R.id.num1_c);
		n[0].d = (ImageView) findViewById(R.id.num1_d);
		n[0].e = (ImageView) findViewById(R.id.num1_e);
		n[0].f = (ImageView) findViewById(R.id.num1_f);
		n[0].g = (ImageView) findViewById(R.id.num1_g);

		n[1].a = (ImageView) findViewById(R.id.num2_a);
		n[1].b = (ImageView) findViewById(R.id.num2_b);
		n[1].c = (ImageView) findViewById(R.id.num2_c);
		n[1].d = (ImageView) findViewById(R.id.num2_d);
		n[1].e = (ImageView) findViewById(R.id.num2_e);
		n[1].f = (ImageView) findViewById(R.id.num2_f);
		n[1].g = (ImageView) findViewById(R.id.num2_g);

		n[2].a = (ImageView) findViewById(R.id.num3_a);
		n[2].b = (ImageView) findViewById(R.id.num3_b);
		n[2].c = (ImageView) findViewById(R.id.num3_c);
		n[2].d = (ImageView) findViewById(R.id.num3_d);
		n[2].e = (ImageView) findViewById(R.id.num3_e);
		n[2].f = (ImageView) findViewById(R.id.num3_e);
		n[2].g = (ImageView) findViewById(R.id.num3_g);

		n[3].a = (ImageView) findViewById(R.id.num4_a);
		n[3].b = (ImageView) findViewById(R.id.num4_b);
		n[3].c = (ImageView) findViewById(R.id.num4_c);
		n[3].d = (ImageView) findViewById(R.id.num4_d);
		n[3].e = (ImageView) findViewById(R.id.num4_e);
		n[3].f = (ImageView) findViewById(R.id.num4_f);
		n[3].g = (ImageView) findViewById(R.id.num4_g);

		n[4].a = (ImageView) findViewById(R.id.num5_a);
		n[4].b = (ImageView) findViewById(R.id.num5_b);
		n[4].c = (ImageView) findViewById(R.id.num5_c);
		n[4].d = (ImageView) findViewById(R.id.num5_d);
		n[4].e = (ImageView) findViewById(R.id.num5_e);
		n[4].f = (ImageView) findViewById(R.id.num5_f);
		n[4].g = (ImageView) findViewById(R.id.num5_g);

		n[5].a = (ImageView) findViewById(R.id.num6_a);
		n[5].b = (ImageView) findViewById(R.id.num6_b);
		n[5].c = (ImageView) findViewById(R.id.num6_c);
		n[5].d = (ImageView) findViewById(R.id.num6_d);
		n[5].e = (ImageView) findViewById(R.id.num6_e);
		n[5].f = (ImageView) findViewById(R.id.num6_f);
		n[5].g = (ImageView) findViewById(R.id.num6_g);

		n[6].a = (ImageView) findViewById(R.id.num7_a);
		n[6].b = (ImageView) findViewById(R.id.num7_b);
		n[6].c = (ImageView) findViewById(R.id.num7_c);
		n[6].d = (ImageView) findViewById(R.id.num7_d);
		n[6].e = (ImageView) findViewById(R.id.num7_e);
		n[6].f = (ImageView) findViewById(R.id.num7_e);
		n[6].g = (ImageView) findViewById(R.id.num7_g);

		n[7].a = (ImageView) findViewById(R.id.num8_a);
		n[7].b = (ImageView) findViewById(R.id.num8_b);
		n[7].c = (ImageView) findViewById(R.id.num8_c);
		n[7].d = (ImageView) findViewById(R.id.num8_d);
		n[7].e = (ImageView) findViewById(R.id.num8_e);
		n[7].f = (ImageView) findViewById(R.id.num8_f);
		n[7].g = (ImageView) findViewById(R.id.num8_g);

		n[8].a = (ImageView) findViewById(R.id.num9_a);
		n[8].b = (ImageView) findViewById(R.id.num9_b);
		n[8].c = (ImageView) findViewById(R.id.num9_c);
		n[8].d = (ImageView) findViewById(R.id.num9_d);
		n[8].e = (ImageView) findViewById(R.id.num9_e);
		n[8].f = (ImageView) findViewById(R.id.num9_f);
		n[8].g = (ImageView) findViewById(R.id.num9_g);

		n[9].a = (ImageView) findViewById(R.id.num10_a);
		n[9].b = (ImageView) findViewById(R.id.num10_b);
		n[9].c = (ImageView) findViewById(R.id.num10_c);
		n[9].d = (ImageView) findViewById(R.id.num10_d);
		n[9].e = (ImageView) findViewById(R.id.num10_e);
		n[9].f = (ImageView) findViewById(R.id.num10_f);
		n[9].g = (ImageView) findViewById(R.id.num10_g);


		//配置触摸动作监听器
		TouchListenerProc tl = new TouchListenerProc();		

		int count = btn.length;					//按键数量为15个
		for(int i=0;i<count;++i){
			btn[i].setOnTouchListener(tl);
			btn[i].setTag(i);
		}

		Device.b_learn_mode = false;							//不再进入学习模式

		//初始化键盘变量
		byte[] bs = ByteUtils.getSubArray(statBytes, 3, 14);
		Device.HBioctlSetAdrVar(bs);

	}

	/**遥控器按键交互设置*/
	private void key_down(){
		int cmd = Device.OPERATION.HB_IOCTL_KeyDn.ordinal();
		type_remote_ctl arc = new type_remote_ctl();
		arc.device = (byte) Device.m_device;
		arc.group = (short) Device.m_arc_group;
		arc.keyval = (byte) Device.m_keyval;
		Device.HBioctl(cmd, arc);
		Lol.i(TAG, "**************key_down**********************");
	}

	/**
	 * Only the device field is set; the other fields keep the defaults of a new type_remote_ctl.
	 */
	private void key_up(){
		type_remote_ctl arc = new type_remote_ctl();
		arc.device = (byte) Device.m_device;
		int cmd = Device.OPERATION.HB_IOCTL_KeyUp.ordinal();
		Device.HBioctl(cmd, arc);
	}

	/**
	 * Each tick asks the native layer to advance its 100 ms timer; a return of UPDATE_ARC_DISP
	 * means new display bytes are ready, so message 52 is posted to repaint on the UI thread.
	 */
	TimerTask task_100ms = new TimerTask(){
		@Override
		public void run(){	
			int len = Device.HBioctl(Device.OPERATION.HB_IOCTL_TIMER100.ordinal(),null);
			if (len == Device.UPDATE_ARC_DISP){							//Ar_Disp_DATA中存有数据
				Message msg = new Message();
				msg.what = 52;
				handler.sendMessage(msg);
			}
		}
	};


	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this activity, so the
	 * cases below run on the UI thread and may touch views and reqArray.
	 */
	Handler handler = new Handler()
	{// 创建接收的接口
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 52:
				// Case 52 falls through into case 55, so every repaint is followed by a search
				// query with keyval 1.
				updata_arc_disp_cstring();
				// 更新显示后继续发送查询指令
			case 55:
				//发送查询指令
				int cmd = Device.OPERATION.HB_IOCTL_SEND_Search.ordinal();
				type_remote_ctl arc = new type_remote_ctl();
				arc.device = (byte) Device.m_device;
				arc.group = (short) Device.m_arc_group;		
				arc.keyval = 1;			
				Device.HBioctl(cmd, arc);
				break;
			case 61:
				// Data from update; 14 bytes from offset 5 replace reqArray from offset 3, so the
				// received array must hold at least 19 bytes.
				byte[] rxBytes = (byte[]) msg.obj;
				Lol.i(TAG, "Data From JNI: " + ByteUtils.printHexString(rxBytes));
				//更新本地数据
				ByteUtils.copyArray(rxBytes, 5, reqArray, 3, 14);
				//更新界面
				updateUI(reqArray);
				// updateUI then feeds the new state to the native layer and repaints, keeping the
				// panel and the returned array in step.
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 通过显示字符串设置显示 */
	private void updata_arc_disp_cstring(){
		byte[] Ar_Disp_DATA = Device.HBioctlGetArDispData();

		//数字
		byte bValue;
		bValue = Ar_Disp_DATA[0];

		// (bValue>>k)&1 takes bit k; the byte is sign-extended first, but bit 7 still reads right:
		// (byte)0x80 is -128, -128>>7 is -1, and -1&1 is 1.
		s[6].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[6].c.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].e.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].d.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].e.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].d.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].e.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].d.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[1];
		n[2].c.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].e.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].d.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].e.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].d.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[5].e.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[5].d.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);	
		s[17].setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[2];
		// Bits 0 and 1 of byte 2 are not read, so they change no view.
		s[16].setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[14].setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[5].setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].a.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[4].setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[0].a.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[3];
		s[3].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[4];
		s[9].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		// Bit 1 of byte 4 drives four segments of n[6] at once.
		n[6].a.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[6].g.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[6].d.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[6].e.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].g.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].c.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].g.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].c.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].g.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].c.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[5];
		// Likewise bit 0 of byte 5 drives four segments of n[2] together.
		n[2].a.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[2].g.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[2].d.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[2].e.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].g.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].c.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].g.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].c.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[5].g.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[5].c.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[5].setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[6];
		s[19].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[11].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[15].setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[1].setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].b.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[12].setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].f.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[0].b.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[7];
		n[0].f.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[2].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[8];
		s[8].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[6].b.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].f.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].b.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].f.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].b.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].f.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].b.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[9];
		n[2].b.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].f.setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].b.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].f.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].b.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[5].f.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[5].b.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[4].setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[10];
		s[18].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[10].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[6].setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[2].setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].c.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].g.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].e.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[0].c.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[11];
		n[0].g.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[1].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[12];
		s[7].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[20].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[21].setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		// The ON time label shares bit 2 with s[21], so the two always show or hide together.
		tvTimeOn.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[7].a.setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[22].setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[8].a.setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[9].a.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[13];
		s[24].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		// The OFF time label shares bit 0 with s[24].
		tvTimeOff.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[25].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[3].a.setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[26].setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[4].a.setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);

		// Bit 5 of byte 13 is not read, so n[5].a follows bit 6.
		n[5].a.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[0].setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[14];
		t[8].setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[9].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[7].setVisibility(((bValue>>2)&1)==0? View.INVISIBLE:View.VISIBLE);
		t[3].setVisibility(((bValue>>3)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[11].setVisibility(((bValue>>4)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[13].setVisibility(((bValue>>5)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[1].d.setVisibility(((bValue>>6)&1)==0? View.INVISIBLE:View.VISIBLE);
		n[0].d.setVisibility(((bValue>>7)&1)==0? View.INVISIBLE:View.VISIBLE);

		bValue = Ar_Disp_DATA[15];
		n[0].e.setVisibility(((bValue>>0)&1)==0? View.INVISIBLE:View.VISIBLE);
		s[0].setVisibility(((bValue>>1)&1)==0? View.INVISIBLE:View.VISIBLE);

		//输出按键状态变量
		byte[] ADR_VAR = Device.HBioctlGetAdrVar(); 
		Lol.i(TAG, "ADR_VAR:" + ByteUtils.printHexString(ADR_VAR));
	}

	/** 配置界面各个组件的初始值 */
	private void updateUI(byte[] statBytes){
		Lol.i(TAG,"updateUI!");
		byte[] rxBytes = new byte[19];
		//前三个字节
		rxBytes[0] = (byte) 0x16;
		rxBytes[1] = (byte) 0x8A;
		rxBytes[2] = (byte) 0x0E;
		//最后一个字节
		rxBytes[18] = (byte) 0x08;
		// The state sits at offset 3 in both arrays, so the frame uses the same layout as
		// reqArray.
		int devAdr = 3;		//源数据起始位置
		int startAdr = 3;	//目标起始位置
		int len = 14;								//长度
		ByteUtils.copyArray(statBytes, devAdr, rxBytes, startAdr, len);

		tagSerialPortRx RemoteRxData = new tagSerialPortRx();
		RemoteRxData.RemoteCMD = 10;
		RemoteRxData.RxDone = 1;
		RemoteRxData.RxBuf = rxBytes;
		RemoteRxData.wRxLen = 19;
		RemoteRxData.wRxPos = 0;

		byte bValue;
		// Bit 0 of the system-flag byte chooses the power icon; for example 0x03 has bit 0 set and
		// gives the power-on image, while 0x02 gives power-off.
		bValue = statBytes[3 + Device.ADR_SYSFLAG];

		if(0==(bValue & 1)){		//关机状态
			btn[0].setImageResource(R.drawable.btn_t5_poweroff);
		}
		else{										//开机状态
			btn[0].setImageResource(R.drawable.btn_t5_poweron);
		}

		//传递数据到指令处理过程
		Device.HBioctl(Device.OPERATION.HB_IOCTL_RX_PRO.ordinal(), RemoteRxData);
		//更新界面
		updata_arc_disp_cstring();	

	}

	/** 来自JNI层的服务回调函数 */
	@Override
	public void update(byte[] received) {
		Message msg = new Message();
		msg.what = 61;
		msg.obj = received;
		handler.sendMessage(msg);
	}

	/**
	 * Turns each touch into a key press in the native layer, using the view tag as the key value.
	 */
	class TouchListenerProc implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {		
			// The tag was stored as a boxed int in set_view, so this cast back to Integer holds
			// for every key.
			Device.m_keyval = (Integer) v.getTag();
			switch(event.getAction())
			{
			// ACTION_DOWN falls through, so each press sends key-down and then key-up at once; a
			// later release or cancel sends another key-up.
			case MotionEvent.ACTION_DOWN:
				key_down();
				Lol.i(TAG, "key ID is:" + Device.m_keyval);
				// 按下后紧接着发送抬起
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				key_up();
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the button's own pressed-state
			// handling still runs.
			return false;
		}
	}

}
