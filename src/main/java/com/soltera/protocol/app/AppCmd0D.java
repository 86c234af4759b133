/*
 * Handles the server's reply to adding a device. decomposeOptContent parses the reply into
 * appCmdJson0D, with the device adapter registered so the nested info device is deserialized
 * through it, and converts that device's data into attributes. handleCmd acts only when the reply
 * reports success: it appends the device to SynListDevs and notifies observers. On failure the
 * list is unchanged and observers are not told.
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
import com.soltera.protocol.json.AppCmdJson0D;

/**
 * 命令号:0D 命令名:服务器回复App新增设备，成功时将设备加入设备列表
 */
public class AppCmd0D extends AppProtocal {
	public final static byte CommandCode = 0x0D;
	private static String TAG = "AppCmd0D";
	
	private AppCmdJson0D appCmdJson0D = new AppCmdJson0D();

	public AppCmdJson0D getAppCmdJson0D() {
		return appCmdJson0D;
	}

	public void setAppCmdJson0D(AppCmdJson0D appCmdJson0d) {
		this.appCmdJson0D = appCmdJson0d;
	}

	

	public AppCmd0D() {
		super();
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
		// The adapter registered for Devices applies to the nested info field, not to the reply
		// object itself.
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class, new JsonParseAdapter<Devices>()).excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
		String str = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前：" + str);
		appCmdJson0D = gson.fromJson(str, AppCmdJson0D.class);
		// The reply may carry no device, so conversion is skipped when info is absent.
		if (appCmdJson0D.getInfo()!= null) {
			appCmdJson0D.getInfo().convertDataToAttr();
		}		
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		// Only a successful result changes the device list; a failed reply returns 0 without any
		// other effect.
		if(appCmdJson0D.isResult()){
			Devices addDev = appCmdJson0D.getInfo();
			// 将新增设备加入设备列表
			SynListDevs.appendDev(addDev);
			
			Params.observableAppCmd.setAppCmd(this);
		}

		return 0;
	}

	public void send() {
	}

}
