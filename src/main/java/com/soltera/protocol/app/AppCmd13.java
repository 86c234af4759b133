/*
 * Server-sent device information command 0x13. decomposeOptContent turns the OptContent bytes into
 * an AppCmdJson13 and converts the embedded device from raw data to attributes. handleCmd then
 * acts on the parsed result flag, so decomposeOptContent has to run first.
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
import com.soltera.protocol.json.AppCmdJson13;

/**
 * 向客户端发送的设备信息指令。服务器发出。成功时更新设备名称。
 *
 */
public class AppCmd13 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x13;
	private static String TAG = "AppCmd13";
	private AppCmdJson13 appCmdJson13 = new AppCmdJson13();

	
	public AppCmdJson13 getAppCmdJson13() {
		return appCmdJson13;
	}

	public void setAppCmdJson13(AppCmdJson13 appCmdJson13) {
		this.appCmdJson13 = appCmdJson13;
	}

	public AppCmd13(){
		CmdCode[0] = CommandCode;
	}
	
	public void send(){
		
	}

	@Override
	public void decomposeOptContent() {
		// A new Gson is built for each decode. Devices values go through JsonParseAdapter, and
		// fields without @Expose are ignored.
		Gson gson = new GsonBuilder().registerTypeAdapter(Devices.class,  
				new JsonParseAdapter<Devices>())
				.excludeFieldsWithoutExposeAnnotation()
				.setPrettyPrinting().create();
		String jsonStr = ByteUtils.getString(OptContent);
		Lol.i(TAG, "反序列化前："+jsonStr);
		appCmdJson13 = gson.fromJson(jsonStr, AppCmdJson13.class);	
		// The JSON may carry no info object, so conversion is skipped when it is null.
		if(appCmdJson13.getInfo()!=null){
			appCmdJson13.getInfo().convertDataToAttr();		// 数据转为属性。
		}
	}

	@Override
	public byte[] composeOptContent() {
		return null;
	}

	@Override
	public int handleCmd() {
		// Only a true result renames the device in SynListDevs and notifies observers. A false
		// result changes nothing, and 0 is returned either way.
		if(appCmdJson13.isResult()){
			SynListDevs.updateNameByDev(appCmdJson13.getInfo());
			Params.observableAppCmd.setAppCmd(this);
		}
		return 0;
	}
}
