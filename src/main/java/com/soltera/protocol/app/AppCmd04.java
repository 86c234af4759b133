/*
 * Device-list request 0x04 whose JSON body holds only an MD5 string. Replies are not decoded here,
 * and handleCmd returns 0.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson04;

public class AppCmd04 extends AppProtocal {
	public static final byte CommandCode=0x04;
	private static String TAG="AppCmd04";
	
	private AppCmdJson04 appCmdJson04=new AppCmdJson04("");
	Gson gson= new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();

	/**
	 * 设置命令0x04 获取设备列表
	 */
	public AppCmd04(){
		super();
		CmdCode[0]=CommandCode;
		// Takes the MD5 that AppCmd05 holds at construction time; a later change there does not
		// affect this instance.
		if (AppCmd05.getMd5()!=null){
			appCmdJson04=new AppCmdJson04(AppCmd05.getMd5());
		}else {        // 首次登陆列表内容为空，MD5写空。
			appCmdJson04=new AppCmdJson04("");
		}
	}
	
	public AppCmd04(String Md5){
		super();
		CmdCode[0]=CommandCode;
		appCmdJson04=new AppCmdJson04(Md5);
	}

	/*
	 * 构造命令消息体 
	 */
	@Override
	public byte[] composeOptContent() {
		// Without a type argument, Gson serializes the runtime class of appCmdJson04, still
		// limited to Expose-marked fields.
		String jsonStr=gson.toJson(appCmdJson04);
		Lol.i(TAG,jsonStr);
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
	
	public void send() {
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString((int)CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
