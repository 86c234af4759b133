/*
 * Receives command 0x39. decomposeOptContent turns the OptContent bytes into an AppCmdJson39 and
 * converts its ctrlinfo data back into attributes when one is present. handleCmd then publishes
 * this command to Params.observableAppCmd, and getAppCmdJson39 exposes the result.
 * composeOptContent and send produce nothing.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson39;

public class AppCmd39 extends AppProtocal{
	public static final byte CommandCode = (byte)(0x39&0xff);	
	private static String TAG = "AppCmd39"; 
	protected  AppCmdJson39 appCmdJson39 = new AppCmdJson39();;
	
	public AppCmd39(){
		super.CmdCode[0] = CommandCode;
	}
	
	
	public AppCmdJson39 getAppCmdJson39() {
		return appCmdJson39;
	}


	public void setAppCmdJson39(AppCmdJson39 appCmdJson39) {
		this.appCmdJson39 = appCmdJson39;
	}


	public void send() {   
		//do nothing
	}

	/**
	 * 解析过程
	 * 	1：将OptContent转成JsonCString
	 *  2：将Json String反序列化成Java对象
	 */
	@Override
	public void decomposeOptContent() {
		
		// A fresh Gson is built on each decode. Devices values go through JsonParseAdapter, and
		// fields without @Expose are ignored.
		Gson gson = new GsonBuilder()
		.registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>())
		.excludeFieldsWithoutExposeAnnotation()
		.setPrettyPrinting()
		.create();
		
		String jsonStr = ByteUtils.getString(super.OptContent);
		
		Lol.i(TAG, "反序列化前：" + jsonStr);

		
		appCmdJson39 = gson.fromJson(jsonStr, AppCmdJson39.class);
		
		//convert data to object
		if(appCmdJson39.getCtrlinfo() != null)
			appCmdJson39.getCtrlinfo().convertDataToAttr();
		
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
	
}
