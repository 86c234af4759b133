/*
 * Receives command 0x47. decomposeOptContent decodes the body to a string and parses it into
 * appCmdJson47 with Gson. handleCmd publishes this object on Params.observableAppCmd, and
 * observers read the data through getAppCmdJson47. The parse must come before handleCmd.
 * composeOptContent builds no body for this command.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson47;

/**
 * 指令号：47
  * 发送函数：default
  * 回应指令解析: default: 将收到的指令存到observable中
 *
 */
public class AppCmd47 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x47;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson47 appCmdJson47 = new AppCmdJson47();
	
	Gson gson;
	private static String TAG = AppCmd47.class.getSimpleName();
	
	public AppCmd47()
	{
		// This is the same value as CommandCode, written as an int literal that fits in a byte.
		CmdCode[0] = 0x47;
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
	}
	
	public AppCmdJson47 getAppCmdJson47() {
		return appCmdJson47;
	}

	public void setAppCmdJson47(AppCmdJson47 appCmdJson47) {
		this.appCmdJson47 = appCmdJson47;
	}
	
	@Override
	public void decomposeOptContent()
	{
		String cmdbodystr = ByteUtils.getString(OptContent);
		Lol.i(TAG,cmdbodystr);
		appCmdJson47 = gson.fromJson(cmdbodystr, AppCmdJson47.class);
	}
	@Override
	public int handleCmd() {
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
