/*
 * Server-sent command 0x19 that carries device control information. decomposeOptContent parses the
 * OptContent JSON into AppCmdJson19, with Devices handled by JsonParseAdapter, and converts that
 * device's data to attributes. handleCmd publishes this command to the observable, so listeners
 * see the converted device through getAppCmdJson19.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson19;

/**
 * 服务器发向客户端的指令，带有设备控制信息。
 *
 */
public class AppCmd19 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x19;
	private static String TAG = "AppCmd19";
	private AppCmdJson19 appCmdJson19 = new AppCmdJson19();
	
	public AppCmd19(){
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson19 getAppCmdJson19() {
		return appCmdJson19;
	}


	public void setAppCmdJson19(AppCmdJson19 appCmdJson19) {
		this.appCmdJson19 = appCmdJson19;
	}

	@Override
	public void decomposeOptContent() {
		// Built on every decode; only @Expose fields are read.
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class,  
				new JsonParseAdapter<Devices>())
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前："+jsonStr);
		appCmdJson19 = gson.fromJson(jsonStr, AppCmdJson19.class);	
		// Conversion is skipped when the JSON holds no control device.
		if(appCmdJson19.getCtrlnfo()!=null){
			appCmdJson19.getCtrlnfo().convertDataToAttr();		// 数据转为属性。
		}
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
