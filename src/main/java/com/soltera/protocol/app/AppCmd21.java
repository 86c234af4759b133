/*
 * Server-sent command 0x21 that carries device control information. decomposeOptContent parses the
 * OptContent JSON into AppCmdJson21, using JsonParseAdapter for Devices, then converts the device
 * from data to attributes. handleCmd publishes this command so observers can read the result
 * through getAppCmdJson21.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson21;

/**
 * 服务器发向客户端的指令，带有设备控制信息。
 *
 */
public class AppCmd21 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x21;
	private static String TAG = "AppCmd21";
	private AppCmdJson21 appCmdJson21 = new AppCmdJson21();
	
	public AppCmd21(){
		CmdCode[0] = CommandCode;
	}
	
	public AppCmdJson21 getAppCmdJson21() {
		return appCmdJson21;
	}


	public void setAppCmdJson21(AppCmdJson21 appCmdJson21) {
		this.appCmdJson21 = appCmdJson21;
	}

	@Override
	public void decomposeOptContent() {
		// A new Gson is created per decode; fields without @Expose are ignored.
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class,  
				new JsonParseAdapter<Devices>())
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前："+jsonStr);
		appCmdJson21 = gson.fromJson(jsonStr, AppCmdJson21.class);	
		// The JSON may lack a control device, so conversion runs only when one is present.
		if(appCmdJson21.getCtrlnfo()!=null){
			appCmdJson21.getCtrlnfo().convertDataToAttr();		// 数据转为属性。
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
