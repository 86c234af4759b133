/*
 * Server-sent command 0x23. decomposeOptContent parses the OptContent JSON into AppCmdJson23 with
 * the shared Gson, which reads only @Expose fields. handleCmd then publishes this command to the
 * observable, and listeners read the parsed values through getAppCmdJson23.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson23;

/**
 * 服务器发往客户端的指令，解析后通知观察者。
 *
 */
public class AppCmd23 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x23;
	private static String TAG = "AppCmd23";
	private AppCmdJson23 appCmdJson23 = new AppCmdJson23();
	Gson gson = new GsonBuilder()
	.excludeFieldsWithoutExposeAnnotation()
	.setPrettyPrinting().create();
	
	public AppCmd23(){
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson23 getAppCmdJson23() {
		return appCmdJson23;
	}


	public void setAppCmdJson23(AppCmdJson23 appCmdJson23) {
		this.appCmdJson23 = appCmdJson23;
	}

	@Override
	public void decomposeOptContent() {
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, jsonStr);
		// The parsed object replaces the previous one held by this instance.
		appCmdJson23 = gson.fromJson(jsonStr, AppCmdJson23.class);	
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		Params.observableAppCmd.setAppCmd(this);	
		return 0;
	}
	
	public void send(){
	}
}
