/*
 * Receives command 0x3B. decomposeOptContent decodes OptContent as JSON into appCmdJson3B, reading
 * Devices through JsonParseAdapter. It then turns any ctrlinfo data into attributes. handleCmd
 * hands this command to Params.observableAppCmd. send and composeOptContent produce nothing, so
 * the class only handles incoming data.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson3B;

public class AppCmd3B extends AppProtocal{

	public static final byte CommandCode = (byte)(0x3b&0xff);	
	private static String TAG = "AppCmd3B"; 
	protected  AppCmdJson3B appCmdJson3B = new AppCmdJson3B();
	public AppCmd3B(){
		super.CmdCode[0] = CommandCode;
	}
	
	
	public AppCmdJson3B getAppCmdJson3B() {
		return appCmdJson3B;
	}


	public void setAppCmdJson3B(AppCmdJson3B appCmdJson3B) {
		this.appCmdJson3B = appCmdJson3B;
	}

	public void send() {

	}

	@Override
	public void decomposeOptContent() {
		// The adapter registered for Devices.class replaces Gson's reflective handling for that
		// type, and @Expose decides which fields are read.
		Gson gson = new GsonBuilder()
						.registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>())
						.excludeFieldsWithoutExposeAnnotation()
						.setPrettyPrinting()
						.create();
		
		String jsonStr = ByteUtils.getString(super.OptContent);
		
		Lol.i(TAG, "反序列化前：" + jsonStr);

		appCmdJson3B = gson.fromJson(jsonStr, AppCmdJson3B.class);
		
		//convert data to object
		if(appCmdJson3B.getCtrlinfo() != null)
			appCmdJson3B.getCtrlinfo().convertDataToAttr();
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
