/*
 * Runs the app's start screen. It either downloads an update description and lets UpdateManager
 * decide whether to continue, or polls Params.isIspReady until it is set or the retries run out,
 * then shows the login form or jumps straight to MainTabActivity. Background threads and the
 * command observer reach the UI through sendHandleMsg and the handler. A login click resets and
 * posts reLoginTask, which resends AppCmd02 each second while the network channel is up.
 * handleAppCmd stops that loop when a 0x03 reply or a 0xFF error arrives and, on success, merges
 * the account into the user list stored in MyPreference.
 */
package com.soltera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.soltera.adapters.UserDropListAdapter;
import com.soltera.app.App;
import com.soltera.business.CvMapping;
import com.soltera.business.Lol;
import com.soltera.business.MyPreference;
import com.soltera.business.ObserverAppCmd;
import com.soltera.business.UpdateManager;
import com.soltera.business.Utils;
import com.soltera.devsactivity.DevT06SettingActivity;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.objects.UserInfo;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd02;
import com.soltera.protocol.app.AppCmd03;
import com.soltera.protocol.app.AppCmdFF;
import com.soltera.protocol.app.AppProtocal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class LoginActivity extends Activity implements UserDropListAdapter.OnWidgetItemClicked,ObserverAppCmd.OnAppCmdRecieved , UpdateManager.LoginGoonInterface{

	private String TAG = "LoginActivity";
	/**
	 * Message codes for the handler. SHOW_MSG and SHOW_FAILER carry a string resource id in obj;
	 * the others carry a filler id that is ignored.
	 */
	private static final int TASK_SHOW_MSG=1;
	private static final int TASK_SHOW_FAILER=2;
	private static final int TASK_GO_LOGIN=3;
	private static final int TASK_DWONXML_SUCCESS=10;
	private static final int TASK_DWONXML_FAILED=11;
	
	private RelativeLayout rlSplash, rlLogin;
	private EditText etUsername;
	private ImageButton btnDropdown;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvRegister;
	private TextView tvReset;
	
	private Button btnTemp;
	
	private Context mContext;
	
	
	/**
	 * Credentials shared by setupView, the login button, reLoginTask and handleAppCmd. setupView
	 * pre-fills them from the last saved user, and the login button overwrites both with the
	 * trimmed field contents.
	 */
	private String username="";
	private String password="";
	
	/**
	 * Set once the user presses login; while it is false, handleAppCmd stores the default user's
	 * saved password instead of password.
	 */
	private boolean isFromUser=false;;
	
	private ArrayList<ItemUserDropDown> userList;
	private PopupWindow popView; // 下拉视图
	private UserDropListAdapter dropDownAdapter;
	private ListView listView;
	
	private ObserverAppCmd observerAppCmd;
	
	/**
	 * Stays -1 until a decision is made. It holds checkUpdate's result, and gologin and setupView
	 * set it to 0, the only value at which a successful login reply opens MainTabActivity.
	 */
	int utype=-1;
	
	 final Handler handler = new Handler (){
         public void handleMessage (Message msg) {//此方法在ui线程运行
			switch (msg.what) {
			case TASK_SHOW_MSG:{
				Utils.showToast(mContext, (Integer) msg.obj);
			}
				break;
				
			case TASK_SHOW_FAILER:{
				Utils.showToast(mContext, (Integer) msg.obj);
				// btnLogin is null until setupView has run, for example when a failure arrives
				// during the splash phase.
				if(btnLogin!=null){
					btnLogin.setEnabled(true);
				}
			}
				break;
			case TASK_GO_LOGIN:{
				setupView();
			}
			break;
			case TASK_DWONXML_SUCCESS:{
				 // checkUpdate returning 0 continues to login here. For other values the next step
				 // is left to UpdateManager, which is handed this activity as its
				 // LoginGoonInterface callback.
				 UpdateManager mum=new UpdateManager(mContext, LoginActivity.this);
				 utype=mum.checkUpdate();
				 if(utype!=2){
					 if(utype==0){						 
						 gologin();
					 }
				 }
			}
			break;
			case TASK_DWONXML_FAILED:{
				// A failed download skips the update check and continues straight to login.
				gologin();
			}
			break;
			default:
				break;
			}		
		 }
     };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Lol.i(TAG, TAG+".onCreate");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		
		App.addActivity(this);
		
		observerAppCmd = new ObserverAppCmd(Params.observableAppCmd , this );
		
		// When the update check is enabled, the download thread decides the next step; otherwise
		// Run4Net polls for network readiness before the form is shown.
		boolean isUpdated=MyPreference.getCheckUpdate(this);
		if(isUpdated){
			GetUpdateInfo gui=new GetUpdateInfo();
			 gui.start();
		} else {
			handler.post(waitingIspReadyTask);
		}
	}

	
	@Override
	public void quitapp() {
		App.exit();		
	}

	@Override
	public void gologin(){
		Lol.e(TAG, "showLoginOrPass!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		
		 // A stored default user means earlier credentials exist, so unless Params.isBackDeny is
		 // set the form is skipped and MainTabActivity opens. The missing-network toast is only a
		 // warning and stops neither path.
		 ItemUserDropDown udd = MyPreference.getDefUser(mContext);
		if (udd != null) {   					
			   if (!Utils.CheckNetworkState(this)) {  
			    	Utils.showToast(mContext, R.string.utils_tips_setnetwork);
			   	}   	
 
			   	if (Params.isBackDeny) {
			   		setupView();  		
			   	} else {  
				Intent iToMain = new Intent(mContext,MainTabActivity.class);	
				startActivity(iToMain);						
				finish();
		   		} 
		} else {
			   if (!Utils.CheckNetworkState(this)) {  
			    	Utils.showToast(mContext, R.string.utils_tips_setnetwork);
			   	}
			   	   
			   		utype=0;
			   		setupView(); // 显示登入界面
		}
	}
	
	@Override  
	protected void onResume() {  
	    super.onResume();  
	    // The observer is registered only while in the foreground, so AppCmd replies that arrive
	    // while paused are not handled here.
	    observerAppCmd.addToObservable();
	}  
	  
	@Override  
	protected void onPause() {  
	    super.onPause();  
	    Lol.i(TAG, TAG+".onPause");
	    observerAppCmd.delFromObservable();
	}  
	  
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		App.removeActivity(this);
		Lol.i(TAG, TAG+".onDestroy");
	}  

	
	  
	// 监听Back键按下事件  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back ends the whole process, not just this activity; the repeat-count check ignores
	    // auto-repeated key events.
	    if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {  
	    finish();
	    System.exit(0);  
	}  
	    return false;  
	}  
	
	public void setupView(){
		// Resetting utype lets a later successful reply open the main screen even if the update
		// check stored another value.
		utype=0;
		rlSplash = (RelativeLayout)findViewById(R.id.rlSplash);
		rlLogin = (RelativeLayout)findViewById(R.id.rlLogin);
		
		etUsername = (EditText)findViewById(R.id.eLblUsername);
		btnDropdown = (ImageButton)findViewById(R.id.btnDropdown);
		etPassword = (EditText)findViewById(R.id.eLblPassword);
		btnTemp = (Button)findViewById(R.id.btnTemp);
		btnLogin = (Button)findViewById(R.id.btnLogin);
		
		tvRegister = (TextView)findViewById(R.id.tvRegister);
		tvReset = (TextView)findViewById(R.id.tvReset);

		
		
		rlSplash.setVisibility(View.GONE);
		rlLogin.setVisibility(View.VISIBLE);
		
		btnDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or unloaded history shows a hint instead of an empty popup. The popup
				// is built lazily, on first click, because it takes etUsername's measured width.
				if ((userList == null) || (userList.size() < 1)) {
					Utils.showToastShort(mContext, R.string.login_no_record);
				} else {
					if (popView == null) {
						initPopView();
					}
					if (!popView.isShowing()) {
						popView.showAsDropDown(etUsername);
					} else {
						popView.dismiss();
					}
				}
			}
		});
		
		tvRegister.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
		    	i.setClass(mContext, RegisterActivity.class);
				startActivity(i);
				LoginActivity.this.finish();
			}
		});
		
		btnTemp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
		    	i.setClass(mContext, DevT06SettingActivity.class);
				startActivity(i);
				LoginActivity.this.finish();
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				isFromUser=true;
				username = etUsername.getText().toString().trim();//用户输入的用户名
				password = etPassword.getText().toString().trim();//用户输入的密码
				
		    	 // Only the username is required; an empty password is still sent.
		    	 if (username == null || username.trim().length() < 1) {
					Utils.showTips(mContext, R.string.login_tips_user_notempty);	
					
		    	 	} else {
		    	 		if (Utils.CheckNetworkState(mContext)) {
		    	 			// Disabling the button, removing pending callbacks and zeroing the
		    	 			// counter restart a single resend cycle from its beginning. The button
		    	 			// comes back through TASK_SHOW_FAILER or when the cycle times out.
		    	 			btnLogin.setEnabled(false);
		    	 			handler.removeCallbacks(reLoginTask);
		    	 			reLoginTask.setCnt(0);
		    	 			handler.post(reLoginTask);
		    			
		    	 		} else {
		    	 			Utils.showToast(mContext, R.string.utils_tips_setnetwork);
		    	 		}
		    	}
			}
		});
		tvReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(mContext, ResetActivity.class);
				startActivity(it);
				finish();
			}
		});
		
		
		//匹配用户名
		    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		    // Gson maps only the @Expose fields of ItemUserDropDown, and the same builder settings
		    // are used when saving, so the stored JSON round-trips.
		    Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
		    }.getType();
		    
		    String jsonStr = MyPreference.getUserList(mContext);
		    userList = gson.fromJson(jsonStr, type);
			// The last user's name fills the field; its password is kept in password but not
			// shown.
			ItemUserDropDown udd=MyPreference.getLastUser();
			if(udd!=null){
				username = udd.getUser();
				password = udd.getPass();
				etUsername.setText(username);
			}else if(userList!=null&&userList.size()>1){
				ItemUserDropDown ui=userList.get(0);
			}
	}
	
	// 初始化 Dropdown View
	private void initPopView() {
		if (userList != null&&userList.size()>=1) {
			dropDownAdapter = new UserDropListAdapter(this, userList);

			dropDownAdapter.setListener(this);
			// 后构造元素
			listView = new ListView(this);
			// A transparent cache hint keeps the list from drawing the default solid fill while
			// scrolling.
			listView.setCacheColorHint(0x00000000);
			listView.setAdapter(dropDownAdapter);
			// The popup matches the username field's width; being focusable and outside-touchable
			// lets a tap elsewhere close it.
			popView = new PopupWindow(listView, etUsername.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popView.setFocusable(true);
			popView.setOutsideTouchable(true);
			popView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mm_listitem_normal));
		}
	}
	
	// Dropdown选择条目的回调
	@Override
	public void onDrogItemClicked(View v, int position) {
		if (userList != null) {
			// Only the username is filled; the password field keeps what was typed.
			etUsername.setText(userList.get(position).getUser());
		}
		popView.dismiss();
	}

	// Dropdown删除条目的回调
	@Override
	public void onDrogDelClicked(View v, int position) {
		if (userList != null) {
			// The removal is written back to MyPreference at once, so it survives a restart.
			userList.remove(position);
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
			String users = gson.toJson(userList);
			MyPreference.setUserList(mContext, users);
		}
		popView.dismiss();
	}
	
	/**
	 * 将用户验证信息保存到历史用户列表。<br>
	 * 规则：首选用户要保存到首选列表。 <br>
	 * 
	 * @param list：历史列表
	 * @param ui：要插入的用户
	 * @return
	 */
	private ArrayList<ItemUserDropDown> updateUserInfo(ArrayList<ItemUserDropDown> list, String pass, UserInfo ui) {
		// Each saved entry is matched by appending App.oemNo to its user name and comparing the
		// result with the name in the reply. A match gets the new password and profile fields and
		// becomes both default and last; every non-matching entry loses both flags.
		boolean isFound = false;
		if (list == null) {
			list = new ArrayList<ItemUserDropDown>();
		}
		Iterator<ItemUserDropDown> it = list.iterator();
		ItemUserDropDown udd;
		while (it.hasNext()) {
			udd = it.next();
			if (ui.getName().equals(udd.getUser() + App.oemNo)) {
				isFound = true;
				udd.setPass(pass);
				udd.setUserid(ui.getUserid());
				udd.setEmail(ui.getEmail());
				udd.setPhone(ui.getPhone());
				udd.setOffset(ui.getOffset());
				udd.setDef(true);
				udd.setLast(true);
			} else {
				udd.setDef(false);
				udd.setLast(false);
			}
		}
		if (!isFound) {
			ItemUserDropDown nudd = new ItemUserDropDown();
			
			// A new entry keeps only the text before the first '%'; for example, a name of "bob%7"
			// is saved as "bob", and a name without '%' is kept whole.
			String[] strarr= ui.getName().split("%");
			
			nudd.setUser(strarr[0]);
			nudd.setPass(pass);
			nudd.setUserid(ui.getUserid());
			nudd.setEmail(ui.getEmail());
			nudd.setPhone(ui.getPhone());
			nudd.setOffset(ui.getOffset());
			nudd.setDef(true);
			nudd.setLast(true);
			list.add(nudd);
		}
		return list;
	}

	
	@Override
	public void handleAppCmd(AppProtocal appProtocal) {
		int cmdCode=appProtocal.getCmdCodeInt();
		if(cmdCode==0x03){
			AppCmd03 appCmd03=(AppCmd03)appProtocal;
			boolean result = appCmd03.getAppCmdJson03().isResult();
			if (result) {
				Lol.i(TAG, TAG+".LoginActReceiver 验证成功");			
				UserInfo uInfo = appCmd03.getAppCmdJson03().getInfo();
		    	ItemUserDropDown udd = MyPreference.getDefUser(mContext);
		    	// For a login that did not come from a button click, the saved default user's
		    	// password is stored rather than the field value.
		    	if(!isFromUser){
		    		password=udd.getPass();
		    	}
		    //绑定用户
		    	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		    	Type type = new TypeToken<ArrayList<ItemUserDropDown>>() {
					}.getType();
				    
				// The list is re-read from preferences, so the merge works on the stored copy.
				String jsonStr = MyPreference.getUserList(mContext);
				userList = gson.fromJson(jsonStr, type);
						
				//使用AppCmd获取的用户名作为记录更新
				ArrayList<ItemUserDropDown> ul = updateUserInfo(userList, password, uInfo);
	
				jsonStr = gson.toJson(ul);
				MyPreference.setUserList(mContext, jsonStr);
				// Success leaves this screen only when utype is 0; the pending resend is cancelled
				// so that no further AppCmd02 is sent.
				if(utype==0){
					Intent iToMain = new Intent(mContext,MainTabActivity.class);	
					startActivity(iToMain);						
					finish();
					handler.removeCallbacks(reLoginTask);
				}
			} else {
				Lol.i(TAG, TAG+".LoginActReceiver 验证失败");
				// The failure goes through the handler so that the toast and the button re-enable
				// run in handleMessage.
				sendHandleMsg(handler, TASK_SHOW_FAILER, R.string.login_auth_failer);	
				handler.removeCallbacks(reLoginTask);
			}			
		}
		
		if(cmdCode==0xFF){
			AppCmdFF appCmdFF=(AppCmdFF)appProtocal;
			int code= appCmdFF.getAppCmdJsonFF().getCode();
			// CvMapping turns the server's error code into a string resource for the toast.
			sendHandleMsg(handler, TASK_SHOW_FAILER, CvMapping.getResIdByIdx(code));
			handler.removeCallbacks(reLoginTask);
		}
	}
	
	/**
	 * 向handler发送信息
	 * @param h: handler
	 * @param what: 任务号
	 * @param amsg：显示信息
	 */
	private void sendHandleMsg(Handler h,int what,int amsg){
		Message msg=new Message();
		// The resource id is boxed as an Integer, which is what handleMessage casts obj back to.
		msg.obj=amsg;
		msg.what=what;
		h.sendMessage(msg);
	}

	//下载版本信息文件
private class GetUpdateInfo extends Thread {
		
		@Override
		public void run() {			        	

			   // The response is saved in the app's private storage under this name, replacing any
			   // earlier copy.
			   String fileName = "version.json";
			   
			   
			   String url4Version = App.url4Update;
			   
			   String filepath = "";
			   int numread ;
			   byte[] buf = new byte[1024];
				  
			   HttpURLConnection conn = null;
			   InputStream is = null;
			   FileOutputStream fos = null;
			   try {
				   filepath = Environment.getExternalStorageDirectory() + "/";
				   URL url = new URL(url4Version);					
				   conn = (HttpURLConnection) url.openConnection();						
				   // Only the connect phase has a 5 s timeout; reads are not bounded here.
				   conn.setConnectTimeout(5000);						
				   conn.connect();					
				   is = conn.getInputStream();
				   
				   fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

					// read returns -1 at the end of the stream, which ends the copy.
					while((numread = is.read(buf)) > 0)
					{
						fos.write(buf, 0, numread);
					}
					// Success is posted before the streams close, and the return skips the failure
					// message below. A bad URL or an IOException falls through to the failure
					// message instead, so the login flow continues either way.
					sendHandleMsg(handler, TASK_DWONXML_SUCCESS, R.string.opt_empty);
					Lol.i(TAG, "从服务器上下载xml完成");
					fos.close();							
					is.close();				
					return;
				   
			   } catch (MalformedURLException e) {
					e.printStackTrace();
			   } catch (IOException e) {
					e.printStackTrace();
			   } finally {
				   // This also runs after the early return, closing the streams on error paths and
				   // disconnecting in every case.
				   Utils.closeQuietly(fos);
				   Utils.closeQuietly(is);
				   if (conn != null) {
					   conn.disconnect();
				   }
			   }
			   sendHandleMsg(handler, TASK_DWONXML_FAILED, R.string.opt_empty);
		
			   
		}
		
	}
	
	/**
	 * Checks Params.isIspReady, reposting itself every 500 ms up to 10 times (about 5 s). Whether
	 * the network is ready or the retries run out, it posts TASK_GO_LOGIN, so the form is always
	 * shown eventually.
	 */
	class Run4Net implements Runnable {
		   int cnt;
		   int max=10;
		   int mill=500;		   
		   @Override
		   public void run() {
		    if (Params.isIspReady) {
		     sendHandleMsg(handler, TASK_GO_LOGIN, R.string.opt_empty);		     
		     
		    } else if (cnt<max) {
		    	cnt++;
			    handler.postDelayed(waitingIspReadyTask, mill);
		    } else {
		    	sendHandleMsg(handler, TASK_GO_LOGIN, R.string.opt_empty);
		    }
		   }
	   
	  }
	/**
	 * A single shared instance, reposted by its own run method.
	 */
	private Run4Net waitingIspReadyTask = new Run4Net();
	
	
	// 向云端重新发送帐号和密码
	class MyRun implements Runnable {
		   /**
		    * Runs once per second. With cnt going from 0 to 6, the body executes seven times, and
		    * each run resends AppCmd02 if the channel is connected and Params.initKey is set. On
		    * the fourth run (cnt equal to mid, 3), without a usable connection, it closes the
		    * channel. After the seventh run it re-enables login and shows the timeout toast,
		    * unless handleAppCmd has removed it first.
		    */
		   int cnt=0;
		   int max=6;
		   int mid=max/2;
		   int timeInterval=1000;//循环间隔的时间
		   /**
		    * Lets the login button restart the cycle from zero.
		    */
		   public  void setCnt(int cnt){
			   this.cnt=cnt;
		   }
		   @Override
		   public void run() {
		    if(Params.netServices!=null&&Params.netServices.getChannel()!=null&&Params.netServices.getChannel().isConnected()&&Params.initKey!=null&&Params.initKey.length()>1){
		    	// The name sent carries App.oemNo, matching how updateUserInfo compares the name
		    	// in the reply.
		    	new AppCmd02().send(username + App.oemNo, password);
		    }else if(cnt==mid&&Params.netServices!=null&&Params.netServices.getChannel()!=null){
		    	Lol.w(TAG, "产生断开连接操作，准备重连！！");
		    	Params.netServices.getChannel().close();
		    	
		    }
		    if (cnt<max) {
		    	cnt++;
		    	handler.postDelayed(reLoginTask, timeInterval);
		    } else {
		    	btnLogin.setEnabled(true);
				Utils.showToast(mContext, R.string.login_tips_user_timeout);
		    }
		   }
	  }
	 /**
	  * A single shared instance, so handler.removeCallbacks can cancel it from both the button and
	  * handleAppCmd.
	  */
	 private MyRun reLoginTask = new MyRun();// 重新登入的Runnable
}
