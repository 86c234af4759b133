/*
 * Confirms deleting the device whose devId arrives in the launching intent. Commit sends an
 * AppCmd10 request and posts a Delay2Run task on the handler, and the handler switches the commit
 * button off and on. Replies arrive through handleAppCmd from the observer. A code 17 reply
 * reports success or failure and, on success, returns RESULT_OK and closes the screen. A code 255
 * reply maps an error code to a message.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Delay2Run;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.Utils;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd10;
import com.soltera.protocol.app.AppCmd11;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

/**
 * 删除设备
 *
 */
public class DevSettingDelDevActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved{

	private String TAG = DevSettingDelDevActivity.class.getSimpleName();
	private Context mContext;
	
	private ObserverAppCmd observerAppCmd;
	
	//页面控件
	private Button btnCommit;
	private Delay2Run task;
	
	/**
	 * TASK_SHOW_MSG shows the resource id in obj as a toast, TASK_RUN disables commit while a reply
	 * is awaited, TASK_TIMEOUT re-enables it with a timeout toast, and TASK_FINISH re-enables it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Delay2Run.TASK_SHOW_MSG:
					// msg.obj must hold an Integer resource id, which the cast unboxes; any other
					// type throws ClassCastException.
					Utils.showToast(mContext, (int)msg.obj);
					break;
				case Delay2Run.TASK_RUN:
					btnCommit.setEnabled(false);
					break;
				case Delay2Run.TASK_TIMEOUT:
					btnCommit.setEnabled(true);
					Utils.showToast(mContext, R.string.opt_timeout);
					break;
				case Delay2Run.TASK_FINISH:
					btnCommit.setEnabled(true);
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG + ".onCreate");

		requestWindowFeature(Window.FEATURE_LEFT_ICON);  
		setContentView(R.layout.layout_dev_setting_deldev); 
		setTitle(R.string.utils_tips_title); 
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert); 
		
		mContext = this;
		App.addActivity(this);
		
		// The observer is only built here. It is registered in onResume and removed in onPause, so
		// replies reach handleAppCmd only while the screen is in the foreground.
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd, this);
		//发送消息的任务
		task = new Delay2Run(1, 3000, handler);
		
		//获取devId
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras, or bundle is null and this line throws
		// NullPointerException. With extras but no devId key, devId is null.
		final String devId = bundle.getString("devId");
		
		//页面控件初始化
		btnCommit = (Button) findViewById(R.id.btnCommit);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		
		btnCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the server is unreachable, only a toast appears: no request is sent and no
				// task is posted.
				if(!Params.netServices.isServerReachable()){
					Utils.showToast(mContext, R.string.net_server_unreachable);	
				}
				else{
					new AppCmd10().send(devId);
					task.sendHandleMsg(handler, Delay2Run.TASK_RUN, R.string.opt_empty);
					task.setCnt(1);
					handler.post(task);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pending task is removed before finish so it does not fire after the screen
				// is closed.
				handler.removeCallbacks(task);
				finish();
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		observerAppCmd.addToObservable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		observerAppCmd.delFromObservable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(task);
		App.removeActivity(this);
	}

	/**
	 * 处理数据交换器消息 AppCmd11 和 AppCmdFF
	 * 
	 * @param appProtocal
	 */
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {

		//先移除超时任务
		handler.removeCallbacks(task);
		// This runs for every reply, including codes other than 17 and 255, so commit is
		// re-enabled whichever reply arrives.
		task.sendHandleMsg(handler, Delay2Run.TASK_FINISH, R.string.opt_empty);
		
		//17 (0x11) 为删除设备的应答
		int cmdCode = appProtocal.getCmdCodeInt();
		if (cmdCode == 17) {
			Lol.i(TAG, "Activity 收到AppCmd11!");
			// The cast takes a code 17 reply to be an AppCmd11; any other type throws
			// ClassCastException.
			AppCmd11 appCmd11 = (AppCmd11) appProtocal;
			boolean result = appCmd11.getAppCmdJson11().isResult();
			if(result){
				task.sendHandleMsg(handler, Delay2Run.TASK_SHOW_MSG, R.string.devices_t0_tips_del_dev_success);
				
				//返回结果并关闭页面
				Intent it = new Intent();
				// RESULT_OK with an empty intent tells the caller the delete succeeded. finish
				// then closes the screen, and onDestroy removes the task again.
				setResult(Activity.RESULT_OK, it);
				finish();
			}
			else{
				task.sendHandleMsg(handler, Delay2Run.TASK_SHOW_MSG, R.string.devices_t0_tips_del_dev_fail);
			}
		}
		
		//255表示错误编码
		if (cmdCode == 255) {
			AppCmdFF appCmdff = (AppCmdFF) appProtocal;
			int code = appCmdff.getAppCmdJsonFF().getCode();
			// CvMapping turns the server's error code into a string resource id, which the
			// TASK_SHOW_MSG case shows as a toast.
			task.sendHandleMsg(handler, Delay2Run.TASK_SHOW_MSG, CvMapping.getResIdByIdx(code));
		}
	}
}
