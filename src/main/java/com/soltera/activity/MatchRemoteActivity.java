/*
 * Lets the user pick one way of a device, sends a request to pair a remote with that way, and
 * reports the outcome as a toast. The device id comes from the devId intent extra. Setup validates
 * the id, looks up a copy of the device in SynListDevs, and shows one radio button per entry in
 * its power array. The match button sends an AppCmd60 with a one-byte mask. Replies arrive through
 * an ObserverAppCmd that is registered only between onResume and onPause, and handleAppCmd passes
 * them to a Handler that shows the toast.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.soltera.app.App;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd60;
import com.soltera.protocol.app.AppCmd61;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

/**
 * 用于遥控器的配对的Activity
 */
public class MatchRemoteActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved{
	
	private String TAG = "MatchRemoteActivity";
	private static final int TASK_SHOW_MSG = 1;
	
	private Context mContext;
	private String devid;
	
	private RadioButton rbWay1, rbWay2, rbWay3, rbWay4,
						rbWay5, rbWay6, rbWay7, rbWay8;
	private RadioButton[] cbs;
	private ObserverAppCmd observerAppCmd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dev_setting_matchremote);
		
		mContext = MatchRemoteActivity.this;
		App.addActivity(this);
		
		// The id must be at least 12 characters long, or updateUI returns early without showing
		// any way buttons.
		devid = this.getIntent().getExtras().getString("devId");
		
		setupViews();
		updateUI();
		
	}

	protected void setupViews(){
		Lol.w(TAG, TAG + "， setupViews");
		
		/*设置标题*/
		setTitle(R.string.devices_matchremote_title);

		rbWay1 = (RadioButton) findViewById(R.id.rbWay1);
		rbWay2 = (RadioButton) findViewById(R.id.rbWay2);
		rbWay3 = (RadioButton) findViewById(R.id.rbWay3);
		rbWay4 = (RadioButton) findViewById(R.id.rbWay4);
		rbWay5 = (RadioButton) findViewById(R.id.rbWay5);
		rbWay6 = (RadioButton) findViewById(R.id.rbWay6);
		rbWay7 = (RadioButton) findViewById(R.id.rbWay7);
		rbWay8 = (RadioButton) findViewById(R.id.rbWay8);
		
		Button btnMatch  = (Button)findViewById(R.id.btnMatch);
		btnMatch.setOnClickListener(btnMatchLstnr);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(btnCancelLstnr);
		
	}
	
	protected void updateUI() {

		// Created before any early return, so onResume and onPause always have an observer to add
		// and remove, even for an invalid device id.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		
		// Array order sets the bit index: cbs[0] is way 1 and maps to bit 0x80 of the mask.
		cbs = new RadioButton[]{
				rbWay1, rbWay2, rbWay3, rbWay4, rbWay5, rbWay6, rbWay7, rbWay8
		};
		
		if(devid == null || devid.length() < 12){
			return;
		}
		
		Devices dev0 = SynListDevs.getDevCloneById(devid);
		if (validDevObject(mContext, dev0) == -1){
			return;
		}
		
		// The number of ways is the length of the device's power array, and only that many leading
		// buttons are made visible. For example, a power array of length 3 shows rbWay1 to rbWay3.
		int wayNum = dev0.getPower().length;		
		
		for (int i = 0; i < wayNum; i++) {
			cbs[i].setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Returns 0 for a usable device and -1 otherwise. A null device throws on getId() and a null
	 * id throws on length(). Both cases, like an id shorter than 14 characters, land in the catch,
	 * which shows a toast and finishes the activity.
	 */
	protected int validDevObject(Context context, Devices dev){
		int ret = 0;
		try{
			dev.getId();
			if(dev.getId().length() < 6 + 8){
				throw new Exception();
			}
			
		}catch(Exception e){
			Utils.showToast(context, R.string.devices_tips_show_dev_exception);
			finish();
			ret = -1;
		}
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
	}

	@Override
	protected void onPause(){
		super.onPause();
		observerAppCmd.delFromObservable();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
	}

	/**
	 * 在byte的某一位上，使能一位
	 * 
	 * @param bitNo
	 *            某一位的位置
	 * @param bits
	 *            需要改变的byte
	 */
	public void enBitInByte(int bitNo, byte[] bits) {
		// Bits are numbered from the most significant bit: bitNo 0 sets 0x80, bitNo 2 sets 0x20
		// and bitNo 7 sets 0x01.
		bits[0] |= 0x80 >> bitNo;
	}
	
	/**
	 * 处理按钮事件
	 */
	protected View.OnClickListener btnMatchLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			boolean hasChecked = false;
			byte[] mask = new byte[1];
			// The loop stops at the first checked button, so at most one bit of the mask is set.
			for (int i = 0; i < 8; i++) {

				if (cbs[i].isChecked()) {
					hasChecked = true;
					enBitInByte(i, mask);
					break;
				}
			}
			
			if (!hasChecked) {
				Utils.showToast(mContext, R.string.scenario_dev_add_tips_choose_way);
			}else{
				AppCmd60 cmd60 = new AppCmd60();
				// Masking with 0xFF sends the byte as unsigned: way 1 gives the byte -128, which
				// is sent as 128.
				cmd60.send(devid, mask[0] & 0xFF);
			}
			
		}
	};

	/**
	 * 取消按钮事件处理
	 */
	protected View.OnClickListener btnCancelLstnr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			MatchRemoteActivity.this.finish();
		}
	};
	
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {

		// 97 and 255 are 0x61 and 0xFF in decimal, matching the AppCmd61 and AppCmdFF casts below.
		// Other codes are ignored.
		int cmdCode = appProtocal.getCmdCodeInt();

		/*处理遥控器配对的结果*/
		if (cmdCode == 97) {
			boolean res = ((AppCmd61) appProtocal).getAppCmdJson61().isSuccess();
			if(res){
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_matchremote_success);
			}else{
				sendHandleMsg(handler, TASK_SHOW_MSG, R.string.devices_matchremote_failed);
			}
		} 
		
		/*处理错误码*/		
		if (cmdCode == 255) {
			int code = ((AppCmdFF) appProtocal).getAppCmdJsonFF().getCode();
			// CvMapping maps the error code to a string resource id, and the handler shows that id
			// as a toast.
			sendHandleMsg(handler, TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so toasts requested from
	 * handleAppCmd are shown there, whatever thread delivered the reply.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TASK_SHOW_MSG:

				Utils.showToast(mContext, (Integer) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Wraps a string resource id as msg.obj. The handler casts it back to Integer, so only
	 * resource ids belong here.
	 */
	private void sendHandleMsg(Handler target, int what, int resId) {

		Message msg = new Message();
		msg.obj = resId;
		msg.what = what;
		target.sendMessage(msg);

	}
}
