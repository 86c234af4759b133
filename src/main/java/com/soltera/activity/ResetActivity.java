/*
 * Lets a user request a password reset by account name and e-mail. Submit checks the inputs and
 * server reachability, then sends a 46 request with the account name plus App.oemNo and the device
 * language. The 47 reply or an FF error reaches handleAppCmd while the observer is registered,
 * between onResume and onPause. Each reply becomes a handler message, so the toast is shown on the
 * main thread. Success closes the screen; an error leaves it open for another try.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.SIMCardInfo;
import com.soltera.business.Utils;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd46;
import com.soltera.protocol.app.AppCmd47;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.util.Locale;

/**
 * 处理忘记密码
 * @ClassName: ResetActivity 
 * 
 */
public class ResetActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {
	
	private String TAG=ResetActivity.class.getSimpleName();
	
	/**
	 * Values for Message.what, consumed by the handler's switch.
	 */
	private static final int TASK_SHOW_OK=1;
	private static final int TASK_SHOW_MSG=2;
	
	private ObserverAppCmd observerAppCmd;
	private Context mContext;
	private EditText etResetUser;
	private EditText etResetMail;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG+".onCreate");
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_reset_pass);
		mContext=this;
		
		App.addActivity(this);
		
		// Binds this activity as the command callback; the subscription is switched on and off in
		// onResume and onPause.
		observerAppCmd=new ObserverAppCmd(Params.observableAppCmd,this);
		
		etResetUser=(EditText)this.findViewById(R.id.etResetUser);
		etResetMail=(EditText)this.findViewById(R.id.etResetMail);
		Button buttonResetBack=(Button)this.findViewById(R.id.buttonResetBack);
		Button buttonResetSubmit=(Button)this.findViewById(R.id.buttonResetSubmit);
		Button buttonResetCancel=(Button)this.findViewById(R.id.buttonResetCancel);
		
		buttonResetBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.exit();
			}
		});
		
		buttonResetSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user=etResetUser.getText().toString().trim();
				String mail=etResetMail.getText().toString().trim();
				
				// Rejects an account or e-mail that is empty after trimming.
				if("".equalsIgnoreCase(user)||"".equalsIgnoreCase(mail)){
					Utils.showTips(mContext, R.string.reset_tips_notempty);
					return;
				}
				// The only e-mail check is for an "@".
				if(!mail.contains("@")){
					Utils.showTips(mContext, R.string.reset_tips_invalid_mail);
					return;
				}
				
				// Stops before sending when the server is unreachable, so no request is issued.
				if(Params.netServices.isServerReachable()==false){
					Utils.showTips(mContext, R.string.net_server_unreachable);
					return;
				}
				
				
				AppCmd46 appCmd46=new AppCmd46();
				// Locale.getLanguage() gives a lowercase ISO 639 code, such as "en", as the third
				// argument.
				appCmd46.send(user+App.oemNo, mail,Locale.getDefault().getLanguage());
			}
		});
		
		buttonResetCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.exit();
			}
		});
		

		SIMCardInfo siminfo=new SIMCardInfo(mContext);
		// Prefills the account field with the SIM number, with '+' and '-' removed.
		etResetUser.setText(this.trimePhoneNumber(siminfo.getNativePhoneNumber()));
	}
	
	
	/**
	 * 电话号码去除''+','-'
	 * @return
	 */
	public String trimePhoneNumber(String pn){
		// "+1-555-0100" becomes "15550100".
		return pn.trim().replace("+", "").replace("-", "");
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Command replies reach handleAppCmd only while this registration is active.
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
		App.removeActivity(this);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press exits the whole app through App.exit.
		if(keyCode==KeyEvent.KEYCODE_BACK &&event.getRepeatCount()==0){
			App.exit();
		}
		return false;
	}
	
	

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode=appProtocal.getCmdCodeInt();
		// Only a true result posts a message; a 47 reply with false shows nothing.
		if(cmdCode==0x47){
			//忘记密码应答
			AppCmd47 appCmd47=(AppCmd47)appProtocal;
			boolean result=appCmd47.getAppCmdJson47().isResult();
			if(result){
				sendHandleMsg(handler, TASK_SHOW_OK, R.string.reset_tips_reset_succeed);
			}
		}
		
		//收到错误提示的处理
		if(cmdCode==0xFF){
			AppCmdFF appCmdFF=(AppCmdFF)appProtocal;
			int code=appCmdFF.getAppCmdJsonFF().getCode();
			// CvMapping maps the server error code to a string resource for the toast.
			sendHandleMsg(handler, TASK_SHOW_MSG,CvMapping.getResIdByIdx(code));
		}
	}

	
	/**
	 * 发送handler 消息
	 * @param targetHandler 目标handler
	 * @param what 操作典型，也即要完成的任务
	 * @param resId 文本消息
	 */
	private void sendHandleMsg(Handler targetHandler,int what,int resId){
		Message msg=new Message();
		// The resource id is boxed as an Integer for the (Integer) cast in handleMessage.
		msg.obj=resId;
		msg.what=what;
		targetHandler.sendMessage(msg);
	}

	
	/**
	 * 描述：	重置密码界面内部Handler类，显示处理结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TASK_SHOW_OK:
				Utils.showToast(mContext, (Integer)msg.obj);
				// On success the reset screen closes and the previous screen shows again.
				finish();
				break;
			case TASK_SHOW_MSG:
				Utils.showToast(mContext, (Integer)msg.obj);
				// Errors only show a toast, so the user can edit the fields and submit again.
				break;
			default:
				break;
			}
		}
	};

}
