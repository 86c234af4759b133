/*
 * Server-sent user information command 0x15. decomposeOptContent parses the OptContent JSON into
 * AppCmdJson15 with the shared Gson. handleCmd then publishes this command to the observable so
 * listeners can read the data through getAppCmdJson15. composeOptContent serializes the same
 * object back into bytes and logs the JSON.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson15;

/**
 * 服务器发出的用户信息指令，解析后通知观察者。
 *
 */
public class AppCmd15 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x15;
	private static String TAG = "AppCmd15";
	private AppCmdJson15 appCmdJson15 = new AppCmdJson15();
	
	Gson gson =  new GsonBuilder()
	.excludeFieldsWithoutExposeAnnotation()
	.setPrettyPrinting().create();
	
	public AppCmd15(){
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson15 getAppCmdJson15() {
		return appCmdJson15;
	}

	public void setAppCmdJson15(AppCmdJson15 appCmdJson15) {
		this.appCmdJson15 = appCmdJson15;
	}

	public void send(){
		
	}

	@Override
	public void decomposeOptContent() {
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		appCmdJson15 = gson.fromJson(jsonStr, AppCmdJson15.class);	
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson15,AppCmdJson15.class); 
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		// Observers are notified unconditionally, with no result flag checked.
		Params.observableAppCmd.setAppCmd(this);	
		return 0;
	}
}
