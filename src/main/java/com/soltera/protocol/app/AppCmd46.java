/*
 * Sends command 0x46 to the server with a user, an email and a locale. send fills appCmdJson46 and
 * passes the bytes from composeProto() to Params.netServices.sendMsgToServer. composeOptContent
 * serializes that same object as pretty-printed JSON of its @Expose fields. Incoming 0x46 bodies
 * are not parsed, and handleCmd only returns 0.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson46;

/**
 * 指令号：46
  * 发送函数：send
  * 回应指令解析: 无
 *
 */
public class AppCmd46 extends AppProtocal{
	public static final byte CommandCode = 0x46;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson46 appCmdJson46 = new AppCmdJson46();
	
	Gson gson;
	private static String TAG = AppCmd46.class.getSimpleName();
	
	public AppCmd46()
	{
		CmdCode[0] = CommandCode;
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
	}
	
	@Override
	public void decomposeOptContent()
	{
		
	}
	@Override
	public int handleCmd() {
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		String jsontmpstr;		
		jsontmpstr = gson.toJson(appCmdJson46,AppCmdJson46.class);
		Lol.i(TAG,jsontmpstr);
		return ByteUtils.putString(jsontmpstr);
	}
	
	public void send(String user,String email,String locale)
	{
		// The setters run before composeProto is called, so the serialized body carries these
		// three values.
		appCmdJson46.setUser(user);
		appCmdJson46.setEmail(email);
		appCmdJson46.setLocale(locale);
		Lol.i(TAG,"向服务器发送的指令号："+Integer.toHexString(CommandCode));
	    Params.netServices.sendMsgToServer(composeProto()); 
	}

}
