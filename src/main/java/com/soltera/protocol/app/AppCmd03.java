/*
 * Login-result command 0x03; the reply JSON is decoded into AppCmdJson03. Handling then requests
 * the device list and the global parameters. It also publishes this command to observers through
 * Params.observableAppCmd and marks the camera service's server as reachable.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson03;

public class AppCmd03 extends AppProtocal {
	public static final byte CommandCode=0x03;
	private static String TAG="AppCmd03";
	
	private AppCmdJson03 appCmdJson03=new AppCmdJson03();
	Gson gson= new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	

	/**
	 * 设置命令0x03 登陆结果
	 */
	public AppCmd03(){
		super();
		CmdCode[0]=CommandCode;
	}
	
	/**
	 * @return appCmdJson03
	 */
	public AppCmdJson03 getAppCmdJson03() {
		return appCmdJson03;
	}

	/**
	 * @param appCmdJson03 要设置的 appCmdJson03
	 */
	public void setAppCmdJson03(AppCmdJson03 appCmdJson03) {
		this.appCmdJson03 = appCmdJson03;
	}

	/*
	 * 构造命令消息体 
	 */
	@Override
	public byte[] composeOptContent() {
		String jsonStr=gson.toJson(appCmdJson03,AppCmdJson03.class);
		Lol.i(TAG,jsonStr);
		return ByteUtils.putString(jsonStr);
	}
	
	/*
	 * 解析命令消息体
	 */
	@Override
	public void decomposeOptContent() {
		String jsonStr=ByteUtils.getString(OptContent);
		Lol.i(TAG,jsonStr);
		
		appCmdJson03=gson.fromJson(jsonStr, AppCmdJson03.class);
	}
	
	/*
	 * 处理本协议消息
	 */
	@Override
	public int handleCmd() {
		// The device-list request carries the fixed string "780525" as its MD5 argument. The
		// no-argument AppCmd04 constructor would use the value held by AppCmd05 instead.
		new AppCmd04("780525").send();// 获取设备列表
		new AppCmd2C().send();// 获取全局参数		
		//更新消息3	
		Params.observableAppCmd.setAppCmd(this);
		Params.camServices.setSrvReachable(true);
		return 0;
	}
	
	public void send() {
		
	}

}
