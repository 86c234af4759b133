/*
 * Receives command 0x37. decomposeOptContent reads OptContent as JSON into appCmdJson37 and then
 * runs the device's data-to-attribute conversion. handleCmd publishes this command to
 * Params.observableAppCmd so the decoded object can be read through getAppCmdJson37. Nothing is
 * sent from this class.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson37;

public class AppCmd37 extends AppProtocal  {
	
	public static final byte CommandCode = (byte)(0x37&0xff);	
	private static String TAG = "AppCmd37"; 
	protected  AppCmdJson37 appCmdJson37 = new AppCmdJson37();
	
	public AppCmd37(){
		super.CmdCode[0] = CommandCode;
	}
	
	
	public AppCmdJson37 getAppCmdJson37() {
		return appCmdJson37;
	}


	public void setAppCmdJson37(AppCmdJson37 appCmdJson37) {
		this.appCmdJson37 = appCmdJson37;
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
		
		// Registering JsonParseAdapter for Devices.class makes Gson use that adapter for
		// Devices-typed values instead of plain reflection. Only fields marked @Expose are filled.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>())
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting()
				.create();
		String jsonStr = ByteUtils.getString(super.OptContent);
		
		Lol.i(TAG, "反序列化前：" + jsonStr);
		
		appCmdJson37 = gson.fromJson(jsonStr,AppCmdJson37.class);
		
		//convert data to object
		if(appCmdJson37.getCtrlinfo() != null)
			appCmdJson37.getCtrlinfo().convertDataToAttr();
		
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
