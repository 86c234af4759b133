/*
 * Receives command 0x61 and can also serialize its payload. decomposeOptContent decodes the body
 * to a string and parses it into appCmdJson61. handleCmd publishes this object on
 * Params.observableAppCmd. composeOptContent renders appCmdJson61 back to pretty-printed JSON of
 * its @Expose fields. Parsing must come before handleCmd, and setAppCmdJson61 can install a
 * different payload to compose.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson61;

/**
 * 指令号：61
  * 发送函数：default
  * 回应指令解析: default: 将收到的指令存到observable中
 *
 */
public class AppCmd61 extends AppProtocal{
	public static final byte CommandCode = 0x61;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson61 appCmdJson61 = new AppCmdJson61();
	
	Gson gson;
	private static String TAG = AppCmd61.class.getSimpleName();
	
	public AppCmd61()
	{
		CmdCode[0] = CommandCode;
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
	}

	public AppCmdJson61 getAppCmdJson61() {
		return appCmdJson61;
	}

	public void setAppCmdJson61(AppCmdJson61 appCmdJson61) {
		this.appCmdJson61 = appCmdJson61;
	}
	
	@Override
	public void decomposeOptContent()
	{
		String cmdbodystr = ByteUtils.getString(OptContent);
		Lol.i(TAG,cmdbodystr);
		appCmdJson61 = gson.fromJson(cmdbodystr, AppCmdJson61.class);
	}
	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);
		return 0;
	}
	
	@Override
	public byte[] composeOptContent() {
		String jsontmpstr;		
		// Passing AppCmdJson61.class makes Gson serialize the object as that declared class, even
		// when the setter has installed a subclass.
		jsontmpstr = gson.toJson(appCmdJson61,AppCmdJson61.class);
		Lol.i(TAG,jsontmpstr);
		return ByteUtils.putString(jsontmpstr);
	}
	
	public void send()
	{
		
	}

}
