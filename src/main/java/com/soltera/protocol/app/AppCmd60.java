/*
 * Sends command 0x60 to the server with a serial string and an integer mask. send sets both values
 * on appCmdJson60 and then passes the bytes from composeProto() to
 * Params.netServices.sendMsgToServer. composeOptContent serializes appCmdJson60 to pretty-printed
 * JSON that holds only @Expose fields. Incoming 0x60 bodies are not parsed.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson60;

/**
 * 指令号：60
  * 发送函数：send
  * 回应指令解析: 无
 *
 */
public class AppCmd60 extends AppProtocal{
	public static final byte CommandCode = 0x60;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson60 appCmdJson60 = new AppCmdJson60();
	
	Gson gson;
	private static String TAG = AppCmd60.class.getSimpleName();
	
	public AppCmd60()
	{
		CmdCode[0] = CommandCode;
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
	}

	public AppCmdJson60 getAppCmdJson60() {
		return appCmdJson60;
	}

	public void setAppCmdJson60(AppCmdJson60 appCmdJson60) {
		this.appCmdJson60 = appCmdJson60;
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
		// With no type argument, Gson uses the object's runtime class, so a subclass set through
		// setAppCmdJson60 also writes its own @Expose fields.
		jsontmpstr = gson.toJson(appCmdJson60);
		Lol.i(TAG,jsontmpstr);
		return ByteUtils.putString(jsontmpstr);
	}
	
	public void send(String sn,int mask)
	{
		appCmdJson60.setSn(sn);
		appCmdJson60.setMask(mask);
		Lol.i(TAG,"向服务器发送的指令号："+Integer.toHexString(CommandCode));
	    Params.netServices.sendMsgToServer(composeProto()); 
	}

}
