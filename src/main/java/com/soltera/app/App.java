/*
 * Application subclass that, at process start, sets the server address, installs a crash reporter
 * outside debug mode, derives an inner key, registers a connectivity receiver, and starts network
 * and camera service threads kept in Params. It also keeps a static list of activities that
 * screens add themselves to and remove themselves from. With that list, exit() and cleanact() can
 * finish every tracked activity at once, and exit() then ends the process.
 */
package com.soltera.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brarezo.trys.CrashHandler;
import com.soltera.activity.LoginActivity;
import com.soltera.activity.R;
import com.soltera.business.ByteUtils;
import com.soltera.business.MyPreference;
import com.soltera.business.NetConnStateReceiver;
import com.soltera.network.CameraServices;
import com.soltera.network.NetServices;
import com.soltera.objects.ItemUserDropDown;
import com.soltera.params.Params;

import java.util.ArrayList;

public class App extends Application {
	public static boolean sDebug = false;//发布时的情况
	public static String oemNo = "%000";
	public static String sosIP = "203.0.113.10";
	public static int sosPort = 220;
	public static int devPort = 221;
	public static int sosISP = 0;
	
	/**
	 * The srv fields start as copies of the sos values, and onCreate replaces only srvIP, and only
	 * in debug mode.
	 */
	public static int srvISP = sosISP;
	public static int srvPort = sosPort;
	public static String srvIP = sosIP;
	
	public static int udpPort = 50006;
	
	public static Class<?> initActivity = LoginActivity.class;
	
	public static String url4Update = "http://203.0.113.10:223/android/version.json";
	// 配网时设备热点上的设备地址
	public static String devConfIP = "192.168.1.100";
	
	private NetConnStateReceiver mNetStateReceiver;
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	public static android.content.Context mContext;
	@Override
	public void onCreate() {
		super.onCreate();
		// With sDebug false, this branch is skipped and srvIP keeps the sos address.
		if(sDebug){//测试环境
			srvIP = "203.0.113.20";
		}
		// Kept static so that code without its own Context can reach the application context.
		mContext = this.getApplicationContext();
		Params.hasFeatAutoFocus = this.getPackageManager().hasSystemFeature("android.hardware.camera.autofocus");
		// CrashHandler classes that handle uncaught exceptions
		if(!sDebug){
			CrashHandler crashHandler=CrashHandler.getInstance();  
			//check your SMTP server
			crashHandler.setAddrTo("crash.report@mail.example");
			crashHandler.setHost("203.0.113.30");
			crashHandler.setUserName("crash.report@mail.example");
			crashHandler.setUserPass("YOUR_SMTP_PASSWORD");
			String crashUser = "noname";
			// Crash reports are tagged with the saved default user's name, or with "noname" when
			// no default user is stored.
			ItemUserDropDown udd = MyPreference.getDefUser(this.getApplicationContext());
			if(udd != null){
				crashUser = udd.getUser() ;
			}
			crashHandler.setCrashUser(crashUser);
			crashHandler.setShowMsg(R.string.unexcept_handler_tips_note) ;
			crashHandler.init(getApplicationContext());//Use your AppContext   
		}
		try {
			// If computing the digest throws, the exception is dropped and Params.innerKey keeps
			// whatever value it already had.
			Params.innerKey = ByteUtils.getMD5Array(ByteUtils.innerStr);
		} catch (Exception e) {
		}
		mNetStateReceiver=new NetConnStateReceiver(getApplicationContext());
		IntentFilter netConnFilter=new IntentFilter();
		netConnFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Listening for CONNECTIVITY_ACTION lets the receiver hear network changes for the life of
		// the app, and onTerminate unregisters it.
		registerReceiver(mNetStateReceiver, netConnFilter);
		Params.netServices = new NetServices();
		// Both services are Runnables on their own threads, and other code reaches them through
		// the Params fields set just before.
		Thread tNetServices = new Thread(Params.netServices);
		tNetServices.setName("NetServices thread");
		tNetServices.start();
		Params.camServices = new CameraServices();
		Thread  camServices  = new Thread(Params.camServices);
		camServices.start();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		this.unregisterReceiver(mNetStateReceiver);
		System.exit(0);
	}
	// 添加Activity到容器中  
    public static void addActivity(Activity activity) {  
    	App.activityList.add(activity);  
    } 
    // 清除Activity  
    public static void removeActivity(Activity activity ){
    	App.activityList.remove(activity);
    }
    //遍历所有Activity并finish  
    public static void exit() {  
    	// This finishes each tracked activity but does not clear the list, so entries leave it
    	// only through removeActivity.
    	for (Activity activity : App.activityList) {  
    		activity.finish();  
    	}  
    	System.exit(0);
    }
  //遍历所有Activity并finish  
    public static void cleanact() {  
    	for (Activity activity : App.activityList) {  
    		activity.finish();  
    	}  
    	
    }
}
