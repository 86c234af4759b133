/*
 * Receives command 0x5F. decomposeOptContent turns the body bytes into a string and parses it into
 * appJson5F, replacing the earlier instance. handleCmd then publishes this object on
 * Params.observableAppCmd. Parsing must come before handleCmd for observers to see the data.
 * composeOptContent returns null, so nothing is built for sending.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson5F;

/**
 * 指令号：5F
  * 发送函数：default
  * 回应指令解析: default: 将收到的指令存到observable中
 *
 */
public class AppCmd5F extends AppProtocal{
	public static final byte CommandCode = 0x5F;
	/**
	 * 传输内容的json格式
	 */
	private AppCmdJson5F appJson5F = new AppCmdJson5F();
	
	Gson gson;
	private static String TAG = AppCmd5F.class.getSimpleName();
	
	public AppCmd5F()
	{
		CmdCode[0] = CommandCode;
		gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
	    .setPrettyPrinting()
	    .create();
	}
	
	public AppCmdJson5F getAppJson5F() {
		return appJson5F;
	}

	public void setAppJson5F(AppCmdJson5F appJson5F) {
		this.appJson5F = appJson5F;
	}
		
	@Override
	public void decomposeOptContent()
	{
		String cmdbodystr = ByteUtils.getString(OptContent);
		Lol.i(TAG,cmdbodystr);
		// If the decoded string is empty, Gson returns null and appJson5F becomes null.
		appJson5F = gson.fromJson(cmdbodystr, AppCmdJson5F.class);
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
