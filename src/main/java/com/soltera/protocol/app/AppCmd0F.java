/*
 * Handles a second form of the server's add-device reply. decomposeOptContent parses it into
 * appCmdJson0F with the device adapter registered for the nested info device, then converts that
 * device's data into attributes. handleCmd appends the device to SynListDevs and notifies
 * observers, but only when the reply reports success. A failed reply changes nothing and notifies
 * no one.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.appvars.SynListDevs;
import com.soltera.business.ByteUtils;
import com.soltera.business.JsonParseAdapter;
import com.soltera.business.Lol;
import com.soltera.devices.Devices;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson0F;

/**
 * 命令号:0F
 * 命令名:服务器回复App新增设备，成功时将设备加入设备列表
 */
public class AppCmd0F extends AppProtocal {
	public final static byte CommandCode = 0x0F;
	private static String TAG = "AppCmd0F";
	private AppCmdJson0F appCmdJson0F = new AppCmdJson0F();

	public AppCmdJson0F getAppCmdJson0F() {
		return appCmdJson0F;
	}

	public void setAppCmdJson0F(AppCmdJson0F appCmdJson0f) {
		this.appCmdJson0F = appCmdJson0f;
	}

	

	public AppCmd0F() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		// The adapter registered for Devices is used for the nested info field inside the reply.
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		String str = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + str);
		appCmdJson0F = gson.fromJson(str, AppCmdJson0F.class);
		// Conversion is skipped when the reply carries no device.
		if (appCmdJson0F.getInfo()!= null) {
			appCmdJson0F.getInfo().convertDataToAttr();
		}	
	
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		// Failure leaves the list untouched and observers uninformed.
		if(appCmdJson0F.isResult()){

			Devices addDev = appCmdJson0F.getInfo();
			// 将新增设备加入设备列表
			SynListDevs.appendDev(addDev);
			
			Params.observableAppCmd.setAppCmd(this);
		}

		return 0;
	}

	public void send() {
	}



}
