/*
 * Collects an account name, e-mail and password, checks them locally, and then runs a two-step
 * exchange with the server through the shared command observable. Step one sends a 0A request,
 * answered by 0B; on success, step two sends a 5C request to create the default scenes, answered
 * by 5D. The stage field records which answer is awaited, and a 5-second TimerTask posts
 * TASK_TIMEOUT, which the handler interprets according to that stage. Server replies arrive in
 * handleAppCmd, which routes every UI change through the handler. After a successful registration,
 * the new user is saved as the default in the preferences user list and the main tab screen opens.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.SIMCardInfo;
import com.soltera.business.Utils;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.SceneMode;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd0A;
import com.soltera.protocol.app.AppCmd0B;
import com.soltera.protocol.app.AppCmd5C;
import com.soltera.protocol.app.AppCmd5D;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理用户注册
 * @ClassName: RegisterActivity 
 * 
 */
public class RegisterActivity extends Activity implements ObserverAppCmd.OnAppCmdRecieved {
	
	private String TAG=RegisterActivity.class.getSimpleName();
	/**
	 * Filled when Submit is clicked, so that setDefUser can store the same values when the 0B
	 * reply arrives later.
	 */
	private String user="",pass="";
	
	/**
	 * Which reply the flow is waiting for; the TASK_TIMEOUT branch in the handler depends on this
	 * value.
	 */
	private static final int STAGE_WAIT_CLICK   =0;
	private static final int STAGE_WAIT_REG_OK  =1;
	private static final int STAGE_WAIT_SCE_OK  =2;
	
	/**
	 * Values for Message.what, consumed by the handler's switch.
	 */
	private static final int TASK_TIMEOUT       =4;
	private static final int TASK_FAIL          =3;
	private static final int TASK_GOTO_MAIN     =2;
	
	private ObserverAppCmd observerAppCmd;
	private int stage=STAGE_WAIT_CLICK; 
	/**
	 * Created as a daemon timer, so its thread does not keep the process alive; it is cancelled in
	 * onDestroy.
	 */
	private Timer timer=new Timer(true);
	/**
	 * Holds the timeout currently pending, so that a reply can cancel it before it fires.
	 */
	private Task4TimeOut task4TimeOut;
	private Context mContext;
	private Button btnRealReg;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lol.i(TAG, TAG+".onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_register);
		mContext=this;
		
		App.addActivity(this);
		
		// Binds this activity as the callback for Params.observableAppCmd; the subscription itself
		// is switched on and off in onResume and onPause.
		observerAppCmd=new ObserverAppCmd(Params.observableAppCmd,this);
		
		final EditText etRegisterUser=(EditText)this.findViewById(R.id.etRegisterUser);
		final EditText etRegisterMail=(EditText)this.findViewById(R.id.etRegisterMail);
		final EditText etRegisterPass=(EditText)this.findViewById(R.id.etRegisterPass);
		final CheckBox checkBoxRegisterShowPass=(CheckBox)this.findViewById(R.id.checkBoxRegisterShowPass);
		Button btnRegBack=(Button)this.findViewById(R.id.buttonRegisterBack);
		btnRealReg=(Button)this.findViewById(R.id.buttonRegisterSubmit);
		Button btnRegCancel=(Button)this.findViewById(R.id.buttonRegisterCancel);
		
		//设置是否显示密码
		checkBoxRegisterShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(checkBoxRegisterShowPass.isChecked()){
					//选中显示密码
					etRegisterPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}else{
					//不选中显示密码
					etRegisterPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		
		btnRegBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.exit();
			}
		});
		
		btnRealReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user=etRegisterUser.getText().toString().trim();
				pass=etRegisterPass.getText().toString().trim();
				String mail=etRegisterMail.getText().toString().trim();
				// "".equalsIgnoreCase(x) is true only for an empty string, so this rejects any
				// field that is blank after trimming.
				if("".equalsIgnoreCase(user)||"".equalsIgnoreCase(pass)||"".equalsIgnoreCase(mail)){
					Utils.showTips(mContext, R.string.register_tips_notempty);
					return;
				}
				// The account field is prefilled from the SIM number, so a value shorter than 5
				// characters gets the invalid-phone tip.
				if(user.length()<5){
					Utils.showTips(mContext, R.string.register_tips_invalid_phone);
					return;
				}
				// The only e-mail check is for an "@", so "a@" passes.
				if(!mail.contains("@")){
					Utils.showTips(mContext, R.string.register_tips_invalid);
					return;
				}
				
				// Returns before stage or the button change, so an unreachable server leaves the
				// screen in STAGE_WAIT_CLICK with Submit enabled.
				if(Params.netServices.isServerReachable()==false){
					Utils.showTips(mContext, R.string.net_server_unreachable);
					return;
				}
				
				// Set before sending, so that a 0B failure or a timeout is read by the handler as
				// a registration-step failure.
				stage=STAGE_WAIT_REG_OK;
				
				// Blocks repeat submits; the button is re-enabled by TASK_FAIL or by a timeout
				// during STAGE_WAIT_REG_OK.
				btnRealReg.setEnabled(false);
				//普通用户注册
				AppCmd0A appCmd0A=new AppCmd0A();
				// The account name sent is the entered user with App.oemNo appended.
				appCmd0A.send(user+App.oemNo, pass, user, mail);
				
				task4TimeOut=new Task4TimeOut();
				// After 5000 ms the task posts TASK_TIMEOUT unless a reply cancels it first.
				timer.schedule(task4TimeOut,5000);
			}
		});
		
		btnRegCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.exit();
			}
		});
		

		SIMCardInfo siminfo=new SIMCardInfo(mContext);
		// Prefills the account field with the SIM phone number, with '+' and '-' removed.
		etRegisterUser.setText(this.trimePhoneNumber(siminfo.getNativePhoneNumber()));
	}
	
	
	/**
	 * 电话号码去除''+','-'
	 * @return
	 */
	public String trimePhoneNumber(String pn){
		// "+1-555-0100" becomes "15550100"; spaces inside the number are kept.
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
		// Stops the timer thread, so a pending timeout cannot post after the activity is gone.
		timer.cancel();
		App.removeActivity(this);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press exits the whole app through App.exit instead of returning to a
		// previous screen.
		if(keyCode==KeyEvent.KEYCODE_BACK &&event.getRepeatCount()==0){
			App.exit();
		}
		return false;
	}
	
	
	private int getTimeZoneOffset(){
    	//读取当前时区相对UTC的偏移（分钟）
    	TimeZone tz=TimeZone.getDefault();
    	Calendar cal=GregorianCalendar.getInstance(tz);
    	int offset=tz.getOffset(cal.getTimeInMillis())/(1000*60);
    	
    	return offset;
	}

	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode=appProtocal.getCmdCodeInt();
		Lol.i(TAG, "Activity 收到AppCmd No. "+Integer.toHexString(cmdCode));
		
		// A successful 0B moves to the scene stage and restarts the 5-second timeout before
		// sending 5C, so the timeout covers the scene step.
		if(cmdCode==0x0B){
			//注册应答
			AppCmd0B appCmd0B=(AppCmd0B)appProtocal;
			boolean result=appCmd0B.getAppCmdJson0B().isResult();
			if(result){
				stage=STAGE_WAIT_SCE_OK;
				if(task4TimeOut!=null){
					task4TimeOut.cancel();
				}
				task4TimeOut=new Task4TimeOut();
				timer.schedule(task4TimeOut, 5000);
				
				//保存新注册用户为默认用户
				setDefUser(appCmd0B);
				//生成默认情景
				makeDefaultScenes();
			}else{
				//注册失败！
				Lol.i(TAG, TAG+".注册失败！");
				// Posted as TASK_TIMEOUT while stage is still STAGE_WAIT_REG_OK, so the handler
				// resets the stage, shows the failure toast and re-enables Submit.
				sendHandleMsg(handler, TASK_TIMEOUT, R.string.opt_empty);
			}
		}
		
		if(cmdCode==0x5D){
			AppCmd5D appCmd5d=(AppCmd5D)appProtocal;
			boolean result=appCmd5d.getAppCmdJson45().isResult();
			if(result){
				if(task4TimeOut!=null){
					task4TimeOut.cancel();
				}
				//注册成功，准备跳转主界面
				sendHandleMsg(handler, TASK_GOTO_MAIN, R.string.opt_empty); 
			}else{
				//生成默认情景失败！
				Lol.i(TAG, TAG+".生成默认情景失败！");
				// With stage STAGE_WAIT_SCE_OK, the handler shows a toast, sends the scenes once
				// more and goes to the main screen without waiting.
				sendHandleMsg(handler, TASK_TIMEOUT, R.string.opt_empty);
			}
		}
		
		//收到未成功注册提示的处理
		if(cmdCode==0xFF){
			AppCmdFF appCmdFF=(AppCmdFF)appProtocal;
			int code=appCmdFF.getAppCmdJsonFF().getCode();
			// CvMapping turns the server error code into a string resource for the toast; stage is
			// not reset here.
			sendHandleMsg(handler, TASK_FAIL,CvMapping.getResIdByIdx(code));
		}
	}



	/**
	 * 将新注册的用户保存为默认用户
	 */
	private void setDefUser(AppCmd0B appCmd0B){
		// Only @Expose fields are read and written, and the same Gson instance is used for both
		// directions.
		Gson gson=new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		Type type=new TypeToken<ArrayList<ItemUserDropDown>>(){}.getType();
		String jsonStr=MyPreference.getUserList(mContext);
		ArrayList<ItemUserDropDown> userList=gson.fromJson(jsonStr, type);
		// Gson returns null for null or empty JSON, which happens when no user list has been saved
		// yet.
		if(userList==null){
			userList=new ArrayList<ItemUserDropDown>();
		}
		//清除以前的默认用户标记
		for(ItemUserDropDown udd:userList){
			udd.setDef(false);
			udd.setLast(false);
		}
		
		ItemUserDropDown nudd=new ItemUserDropDown();
		nudd.setUser(this.user);
		nudd.setPass(this.pass);
		nudd.setUserid(appCmd0B.getAppCmdJson0B().getInfo().getUserid());
		nudd.setDef(true);
		nudd.setLast(true);
		userList.add(nudd);

		
		String users=gson.toJson(userList);
		// The whole list is serialized and written back, replacing the stored string.
		MyPreference.setUserList(mContext, users);
		
	}
	
	/**
	 * 生成默认情景
	 */
	private void makeDefaultScenes(){
		ArrayList<SceneMode> smList=new ArrayList<SceneMode>();
		
		Resources res=getResources();
		String[] scename=res.getStringArray(R.array.scename);
		int[] sceorder=res.getIntArray(R.array.sceorder);
		int[] sceimg=res.getIntArray(R.array.sceimg);
		// The three resource arrays are read in parallel by index, so sceorder and sceimg need at
		// least as many entries as scename.
		for(int i=0;i<scename.length;i++){
			SceneMode sm=new SceneMode();
			sm.setImageno(sceimg[i]);
			sm.setName(scename[i]);
			sm.setOrder(sceorder[i]);
			smList.add(sm);
			Lol.i(TAG, TAG+"smList大小："+smList.size());
		}
		AppCmd5C cmd5c=new AppCmd5C();
		// The reply to this request arrives as command 0x5D in handleAppCmd.
		cmd5c.send(smList);
	}

	
	/**
	 * 发送handler 消息
	 * @param targetHandler 目标handler
	 * @param what 操作典型，也即要完成的任务
	 * @param resId 文本消息
	 */
	private void sendHandleMsg(Handler targetHandler,int what,int resId){
		Message msg=new Message();
		// The resource id is boxed as an Integer; the handler casts it back with (Integer).
		msg.obj=resId;
		msg.what=what;
		targetHandler.sendMessage(msg);
	}
	
	class Task4TimeOut extends TimerTask {
		@Override
		public void run() {
			sendHandleMsg(handler, TASK_TIMEOUT, R.string.opt_empty);
		}
	}

	
	/**
	 * 描述：	注册界面内部Handler类，处理注册流程的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TASK_GOTO_MAIN:
				Intent iToMain=new Intent(mContext,MainTabActivity.class);
				startActivity(iToMain);
				// Finishing here keeps Back on the main screen from returning to registration.
				finish();
				break;
			case TASK_FAIL:
				Utils.showToast(mContext, (Integer)msg.obj);
				if(task4TimeOut!=null){
					task4TimeOut.cancel();
				}
				btnRealReg.setEnabled(true);
				break;
			case TASK_TIMEOUT:
				if(stage==STAGE_WAIT_REG_OK){
					// Going back to STAGE_WAIT_CLICK lets a later Submit start the flow again.
					stage=STAGE_WAIT_CLICK; 
					Utils.showToast(mContext, R.string.register_tips_reg_failed);
					task4TimeOut.cancel();
					btnRealReg.setEnabled(true);
				}else if(stage==STAGE_WAIT_SCE_OK){
					// The user is already registered and saved at this point, so the flow moves on
					// to the main screen after one more 5C attempt.
					Utils.showToast(mContext, R.string.register_tips_def_sce_failed);
					//没有成功创建默认情景，那就创建这默认情景！
					makeDefaultScenes();
					task4TimeOut.cancel();
					Intent toMain=new Intent(mContext,MainTabActivity.class);
					startActivity(toMain);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
