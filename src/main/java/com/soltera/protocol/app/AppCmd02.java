/*
 * Login command 0x02. send fills AppCmdJson02 with the user name, the password and a description
 * of the device and app. composeOptContent serializes it through Gson, and the output of the
 * inherited composeProto is handed to NetServices. Replies are not decoded here, and handleCmd
 * returns 0.
 */
package com.soltera.protocol.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.app.App;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.objects.Env;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson02;

import java.util.Locale;

public class AppCmd02 extends AppProtocal {
	public static final byte CommandCode=0x02;
	private static String TAG="AppCmd02";
	
	private AppCmdJson02 appCmdJson02=new AppCmdJson02();
	Gson gson= new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	
	/**
	 * 设置命令0x02 账户登陆
	 */
	public AppCmd02(){
		super();
		CmdCode[0]=CommandCode;
	}
	
	/**
	 * @return appCmdJson02
	 */
	public AppCmdJson02 getAppCmdJson02() {
		return appCmdJson02;
	}

	/**
	 * @param appCmdJson02 要设置的 appCmdJson02
	 */
	public void setAppCmdJson02(AppCmdJson02 appCmdJson02) {
		this.appCmdJson02 = appCmdJson02;
	}

	/*
	 * 构造命令消息体 
	 */
	@Override
	public byte[] composeOptContent() {
		String jsonStr=gson.toJson(appCmdJson02,AppCmdJson02.class);
		// Only the length is logged, so the password inside the payload never reaches the log.
		Lol.i(TAG,"login payload length: "+jsonStr.length());
		return ByteUtils.putString(jsonStr);
	}
	
	/*
	 * 解析命令消息体
	 */
	@Override
	public void decomposeOptContent() {
		return;
	}
	
	/*
	 * 处理本协议消息
	 */
	@Override
	public int handleCmd() {
		return 0;
	}
	
	/**
	 * 向服务器发送账户登陆
	 * @param user
	 * @param pass
	 */
	public void send(String user,String pass) {
		appCmdJson02.setName(user);
		appCmdJson02.setPass(pass);
		appCmdJson02.setEnv(setAppEnv());
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString((int)CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
	
	/**
	 * Builds the environment block from Build fields and the default locale's language. Screen
	 * size and app version need App.mContext, and stay unset when it is null.
	 */
	private Env setAppEnv(){
		Env env=new Env();
		env.setOs("Android");
		env.setOsver(android.os.Build.VERSION.RELEASE);
		env.setBrand(android.os.Build.MANUFACTURER);
		env.setModel(android.os.Build.MODEL);
		env.setLang(Locale.getDefault().getLanguage());
		
		if(App.mContext!=null){
			//设置分辨率
			DisplayMetrics dm = new DisplayMetrics();
			dm = App.mContext.getResources().getDisplayMetrics();
			int w=dm.widthPixels;
			int h=dm.heightPixels;
			// Height comes first: a portrait screen 1080 pixels wide and 1920 high is reported as
			// "1920x1080".
			env.setRes(""+h+"x"+w);
			//设置应用版本号
			try {
               PackageManager pm = App.mContext.getPackageManager();
               PackageInfo pi = pm.getPackageInfo(App.mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
               if(pi!=null){
            	   env.setAppver(pi.versionCode);
               }
           } catch (PackageManager.NameNotFoundException e) {
               // A missing package only leaves appver unset; the login still goes out.
               Lol.e(TAG, "an error occured when collect package info:\n" + e.getMessage());
           }
		}
		return env;
	}

}
