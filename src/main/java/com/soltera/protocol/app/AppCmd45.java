/*
 * Handles command 0x45 from the server. decomposeOptContent turns the body bytes into a string and
 * parses it into appCmdJson45 with Gson. handleCmd then sends a new AppCmd34 and publishes this
 * object through Params.observableAppCmd. Parsing must run before handleCmd so that observers read
 * the new JSON. No body is composed for 0x45.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson45;

/**
 * 指令号：45
  * 发送函数：default
  * 回应指令解析: default: 发送AppCmd34，再将收到的指令存到observable中
 *
 */
public class AppCmd45 extends AppProtocal{
	public static final byte CommandCode = 0x45;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson45 appCmdJson45 = new AppCmdJson45();
	
	Gson gson;
	private static String TAG = AppCmd45.class.getSimpleName();
	
	public AppCmd45()
	{
		CmdCode[0] = CommandCode;
		// This Gson reads and writes only fields marked @Expose.
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
	}
	
	public AppCmdJson45 getAppCmdJson45() {
		return appCmdJson45;
	}

	public void setAppCmdJson45(AppCmdJson45 appCmdJson45) {
		this.appCmdJson45 = appCmdJson45;
	}
	
	@Override
	public void decomposeOptContent()
	{
		String cmdbodystr = ByteUtils.getString(OptContent);
		Lol.i(TAG,cmdbodystr);
		appCmdJson45 = gson.fromJson(cmdbodystr, AppCmdJson45.class);
	}
	@Override
	public int handleCmd() {
		AppCmd34 ac34 = new AppCmd34();
		ac34.send();
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}
	
	public void send(){
		
	}

}
