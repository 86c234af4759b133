/*
 * Lets the user find which remote-control group a device answers to by stepping through group
 * numbers and sending a search command for each, then returns the chosen group to the caller. The
 * group numbers come from the comma-separated list of the brand picked in the spinner. Prev and
 * Next step by hand, and the auto button starts a background thread that steps every 1800 ms.
 * Every step goes through mHandler's MESSAGE_SEARCH_PROGRESS case, which sets current_group and
 * calls Device.HBioctl. Data coming back through the JNI watcher is decoded into a clone of the
 * device and forwarded, and Save returns current_group as "resGroup".
 */
package com.soltera.devsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ds.remote.Brand;
import com.ds.remote.BrandList;
import com.ds.remote.Device;
import com.ds.remote.tagSerialPortRx;
import com.ds.remote.type_remote_ctl;
import com.soltera.activity.R;
import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.CvMapping;
import com.soltera.business.JniWatched;
import com.soltera.business.JniWatcher;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.DevType05;
import com.soltera.devices.DevType0A;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd08;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;
import com.soltera.protocol.dev.DevCmdNo09;

import java.util.ArrayList;
import java.util.List;

public class DevT05GroupSearchActivity extends Activity implements JniWatcher, ObserverAppCmd.OnAppCmdRecieved{
	
	
	/**
	 * These are the message codes for mHandler; JNI_DATA_RECIEVED and TASK_SHOW_MSG go through the
	 * same switch.
	 */
	private final int MESSAGE_SEARCH_PROGRESS = 1;
	private final int MESSAGE_SEARCH_COMPLETE = 2;
	private final int TASK_SHOW_MSG = 100;
	// 来自JNI的数据
	private static final int JNI_DATA_RECIEVED = 61;
	
	private String TAG = "DevT05GroupSearchActivity";
	private Context mContext;
	
	/**
	 * Group numbers are kept as strings and parsed only when a step is sent.
	 */
	private String[] group;  //组
	/**
	 * Index of the last entry in group, so 10 groups give 9; an empty list still splits to one
	 * entry, giving 0.
	 */
	private int total_count;  //总组数-1
	
	/**
	 * Position in group of the step last sent or about to be sent; Prev and Next wrap it between 0
	 * and total_count.
	 */
	private int current_index;
	/**
	 * Group number last sent in a search command, or -1 until one is sent; Save refuses to finish
	 * while it is -1, and the JNI case writes it into the decoded reply.
	 */
	private int current_group;
	/**
	 * Ends the auto-search loop at its next check; onDestroy, back, cancel and save all set it.
	 */
	private boolean b_stop_flag;
	/**
	 * True while no step has been sent for the current list, so the first Next or auto start uses
	 * index 0 instead of skipping past it.
	 */
	private boolean b_first;
	private boolean b_auto_search;
	/**
	 * Volatile so a running thread sees that a newer search replaced it and leaves its loop
	 * without posting completion.
	 */
	private volatile ThreadSearch search_thread;
	private long   last_press_time;
	
	private Devices dev24G = null;
	/**
	 * Minimum milliseconds between accepted Prev or Next presses.
	 */
	private int interval_send = 500;

	private Button btn_auto_search;
	private Button btn_search_prev;
	private Button btn_search_next;
	private ProgressBar pb_search_percent;
	private TextView tv_search_group;
	private Spinner sp_brand_selector;
	private ArrayAdapter adapter;
	private List<Brand> mGroupList = new ArrayList<Brand>();
	private String groupList = "";
	private ObserverAppCmd observerAppCmd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		mContext = this;
		App.addActivity(this);
		
		// getExtras() returns null when the intent carries no extras, so the caller must always
		// supply devId.
		String devId = getIntent().getExtras().getString("devId");
		dev24G = SynListDevs.getDevCloneById(devId);
		if (dev24G == null) {
			Utils.showToast(mContext, R.string.devices_tips_show_dev_exception);
			finish();
		} else {
			load_brand(mContext);
			set_view();
			// groupList is still empty here, so group becomes a single empty entry until the
			// spinner's selection listener replaces it with a brand's list.
			group = groupList.split(",");
			total_count = group.length - 1;
			current_index = 0;
			current_group = -1;
			b_first = true;
			updateUI(dev24G);
		}		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		Lol.i(TAG, "onResume");
		JniWatched.addWatcher(this);
		observerAppCmd.addToObservable();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Lol.i(TAG, "onPause");
		JniWatched.removeWatcher(this);
		observerAppCmd.delFromObservable();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		b_stop_flag = true;
		App.removeActivity(this);
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			b_stop_flag = true;
			Intent it = new Intent();
			Bundle mBundle = new Bundle();	
			it.putExtras(mBundle);
			setResult(RESULT_CANCELED, it);
			finish();
		}
		return false;
	}
	
	private void set_view() {
		this.setContentView(R.layout.layout_type05_group_search);
		Button button_cancel = (Button)findViewById(R.id.button_cancel);
		Button button_save = (Button)findViewById(R.id.button_save);	
		sp_brand_selector = (Spinner)findViewById(R.id.sp_brand_selector);
		btn_auto_search = (Button)findViewById(R.id.button_auto_search);
		btn_search_prev = (Button)findViewById(R.id.button_search_prev);		
		btn_search_next = (Button)findViewById(R.id.button_search_next);
		pb_search_percent = (ProgressBar)findViewById(R.id.pb_search_percent);
		tv_search_group = (TextView)findViewById(R.id.tv_search_group);
		
		adapter = new ArrayAdapter<Brand>(this, android.R.layout.simple_spinner_item,
				mGroupList);
		// 为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_brand_selector.setAdapter(adapter);
		// Picking a brand loads its group list and resets the search to its start, with
		// current_group back to -1 so Save needs a new step first.
		sp_brand_selector.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Lol.i(TAG, "选择项是: " + ((Brand) sp_brand_selector.getSelectedItem()).name);
				groupList = ((Brand) sp_brand_selector.getSelectedItem()).group_list;
				group = groupList.split(",");
				total_count = group.length - 1;
				current_index = 0;
				current_group = -1;
				b_first = true;
				pb_search_percent.setProgress(current_index);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    });
		
		btn_auto_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A press while running asks the handler to stop; the thread sees b_stop_flag at
				// its next check.
				if (b_auto_search) {
					Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_COMPLETE);
					mHandler.sendMessage(msg);					
				} else {
					b_auto_search = true;
					b_stop_flag = false;
					sp_brand_selector.setEnabled(false);
					btn_search_prev.setEnabled(false);
					btn_search_next.setEnabled(false);
					btn_auto_search.setText(R.string.devices_t5_btn_auto_stop);
					// Resumes from the step after the last one sent, wrapping past the end to 0;
					// on the first start it begins at index 0.
					if (!b_first) {
						current_index ++;
						if (current_index > total_count) {
							current_index = 0;
						}			
					}
					b_first = false;	
					ThreadSearch thread = new ThreadSearch();
					search_thread = thread;
					thread.start();					
				}				
			}					
		});	
		
		btn_search_prev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long ct = System.currentTimeMillis();
				// Presses closer than interval_send to the last accepted one are dropped; Prev and
				// Next share last_press_time.
				if (ct - last_press_time >= interval_send) {
					last_press_time = ct;
					// Wraps below 0 to the last group, e.g. from index 0 with 10 groups to index
					// 9.
					current_index --;						
					if (current_index < 0) {
						current_index = total_count;
					}
					Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_PROGRESS);
					mHandler.sendMessage(msg);	
				}	
			}					
		});	
		
		btn_search_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long ct = System.currentTimeMillis();
				if (ct - last_press_time >= interval_send) { 
					last_press_time = ct;				
					if (!b_first) {
						current_index ++;
						if (current_index > total_count) {
							current_index = 0;
						}
					}
					b_first = false;
					Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_PROGRESS);
					mHandler.sendMessage(msg);
				}								
			}					
		});	
		
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				b_stop_flag = true;
				Intent it = new Intent();
				Bundle mBundle = new Bundle();	
				it.putExtras(mBundle);
				setResult(RESULT_CANCELED, it);
				finish();				
			}					
		});
		
		button_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops auto search even when no group has been set and the activity stays open.
				b_stop_flag = true;				
				if (current_group == -1) {
					Utils.showToast(mContext, R.string.devices_t5_tips_not_set_group);
				} else {
					Intent it = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putInt("resGroup", current_group);
					it.putExtras(mBundle);
					setResult(RESULT_OK, it);
					finish();
				}
			}					
		});	
	}
	
    /**
     * Builds the spinner entries: an entry listing every group from 0 to C_ARC_GROUP_MAX-1, then
     * the brands from BrandList.arc. The list ends with a comma, e.g. "0,1,2," for three groups,
     * but String.split drops trailing empty strings, so group gets three entries.
     */
    public void load_brand(Context c) {
    	mGroupList.clear();
    	Brand all = new Brand();
    	all.name = getString(R.string.arc_all);
    	StringBuilder tmp = new StringBuilder();
    	for (int i = 0; i < Device.C_ARC_GROUP_MAX; i ++) {
    		tmp.append(String.format("%d,", i));
    	}
    	all.group_list = tmp.toString();
    	mGroupList.add(all);	    	
    	BrandList brands = new BrandList(c);
    	mGroupList.addAll(brands.arc);
    }
	
	@Override
	public void update(byte[] cmd) {
		Message msg = new Message();
		msg.what = JNI_DATA_RECIEVED;
		msg.obj = cmd;
		mHandler.sendMessage(msg);
	}

	/**
	 * Feeds the device's current state into the native layer as a completed receive: a 19-byte
	 * frame whose bytes 3 to 16 are bytes 3 to 16 of composeRealAttr(), with fixed header and
	 * trailer bytes, passed to HBioctl with RxDone 1 and length 19.
	 */
	private void updateUI(Devices dev) {
		Lol.i(TAG, "updateUI!");
		byte[] RemoteData = new byte[19];
		RemoteData[0] = 0x16;
		RemoteData[1] = (byte) 0x8a;
		RemoteData[2] = 0x0e;
		RemoteData[18] = 0x08;
		ByteUtils.copyArray(dev.composeRealAttr(), 3, RemoteData, 3, 14);
		tagSerialPortRx RemoteRxData = new tagSerialPortRx();
		RemoteRxData.RemoteCMD = 10;
		RemoteRxData.RxDone = 1;
		RemoteRxData.RxBuf = RemoteData;
		RemoteRxData.wRxLen = 19;
		RemoteRxData.wRxPos = 0;
		Device.HBioctl(Device.OPERATION.HB_IOCTL_RX_PRO.ordinal(), RemoteRxData);
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode = appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到指令号：AppCmd" + Integer.toHexString(cmdCode));
		if (cmdCode == 0xFF) {
			AppProtocal protocal2App = (AppCmdFF) appProtocal;
			final int code = ((AppCmdFF) protocal2App).getAppCmdJsonFF().getCode();
			Message msg = new Message();
			msg.what = TASK_SHOW_MSG;
			msg.obj = CvMapping.getResIdByIdx(code);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created without a Looper, so it runs on the looper of the thread that creates the activity;
	 * button presses and the search thread both reach the views and the native sends through it.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SEARCH_PROGRESS :
			
				// Progress counts steps from 1: with 10 groups (total_count 9) and current_index
				// 4, the bar shows 5 of 10 and percent is 5*100/10 = 50. The division is done in
				// int before the value becomes float.
				pb_search_percent.setMax(total_count + 1);
				pb_search_percent.setProgress(current_index + 1);
				float percent = 100;
				if (total_count > 0) {
					percent = (current_index + 1) * 100 / (total_count + 1);
				}
				// The entry must be numeric, or parseInt throws.
				current_group = Integer.parseInt(group[current_index]);
				Lol.e("", current_index + "==" + current_group);
				String tips_percent = String.format("%.0f%%", percent);
				tv_search_group.setText(current_group + "");

				// Sends one search command for the ARC device type with the selected group and key
				// value 1.
				int cmd = Device.OPERATION.HB_IOCTL_SEND_Search.ordinal();
				type_remote_ctl ctl = new type_remote_ctl();
				ctl.device = (byte) Device.DEVICE_TYPE.C_ARC_DEVICE.ordinal();
				ctl.group = (short) current_group;
				ctl.keyval = 1;
				Device.HBioctl(cmd, ctl);

				break;
			case MESSAGE_SEARCH_COMPLETE :
				
				// Resets the auto-search state; it is reached from a second press of the auto
				// button and from the end of the thread.
				b_stop_flag = true;
				b_auto_search = false;
				sp_brand_selector.setEnabled(true);
				btn_search_prev.setEnabled(true);
				btn_search_next.setEnabled(true);
				btn_auto_search.setText(R.string.devices_t5_btn_auto);
				break;
			case JNI_DATA_RECIEVED:

				final byte[] jni_data = (byte[]) msg.obj;
				Lol.i(TAG, "Data From JNI: " + ByteUtils.printHexString(jni_data));

				// Buffer length depends on the device type: 0x05 uses DevType05.protoLen, and any
				// other type uses DevType0A.protoLen.
				byte[] real_attr_to_decode_2_24GDev;
				if (dev24G.getType() == 0x05) {
					// 构造成可以分析的格式
					real_attr_to_decode_2_24GDev = new byte[DevType05.protoLen];
				} else {
					// 构造成可以分析的格式
					real_attr_to_decode_2_24GDev = new byte[DevType0A.protoLen];
				}
				// Writes current_group as an unsigned short at offset 1 and copies 14 bytes from
				// offset 5 of the JNI data to offset 3, so the reply is decoded as the state of
				// the group last searched.
				ByteUtils.putUShort(real_attr_to_decode_2_24GDev, current_group, 1);
				ByteUtils.copyArray(jni_data, 5, real_attr_to_decode_2_24GDev, 3, 14);

				// Decodes into a clone so dev24G keeps its state; the clone is sent by DevCmdNo09
				// when the LAN is reachable, otherwise by AppCmd08.
				Devices mJniDevClone = dev24G.clone();
				mJniDevClone.decomposeRealAttr(real_attr_to_decode_2_24GDev);
				
				if (mJniDevClone.isLanReachable()) {
					new DevCmdNo09().send(mJniDevClone);
				} else {
					new AppCmd08().send(mJniDevClone);
				}
				break;
			case TASK_SHOW_MSG:
				final int resId = (Integer) msg.obj;
				Utils.showToast(mContext, resId);
				break;
			}

		}
	};
	
	/**
	 * Runs the auto search from current_index up to total_count, one step every 1800 ms, and does
	 * not wrap back to 0 at the end.
	 */
	class ThreadSearch extends Thread {
		@Override
	    public void run() {		 		
			for (int i = current_index; i <= total_count; i ++) {
				// Checked before each step, so a stop takes effect within one sleep.
				if (b_stop_flag || search_thread != this) {
					break;
				}
				// Writes the shared index before posting so the handler sends this step's group.
				current_index = i;
				Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_PROGRESS);
				mHandler.sendMessage(msg);
				try {
					// An interruption is only logged and the loop goes on.
					Thread.sleep(1800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Also sent when the loop is broken by the stop flag, which only resets the buttons
			// again. Not sent by a thread that a newer search has replaced.
			if (search_thread == this) {
				Message msg = mHandler.obtainMessage(MESSAGE_SEARCH_COMPLETE);
				mHandler.sendMessage(msg);
			}
		}				
	}
}
