/*
 * Client-sent command 0x24 that carries a device id. send stores the id in AppCmdJson24 and sends
 * the composed frame. composeOptContent serializes that object with the shared Gson, logs the JSON
 * and returns it as payload bytes.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson24;

/**
 * 客户端向服务器发送的带设备编号的指令。
 *
 */
public class AppCmd24 extends AppProtocal{
	public static final byte CommandCode = (byte) 0x24;
	private static String TAG = "AppCmd24";
	private AppCmdJson24 appCmdJson24 = new AppCmdJson24();
	Gson gson = new GsonBuilder()
	.excludeFieldsWithoutExposeAnnotation()
	.setPrettyPrinting().create();
	
	public AppCmd24(){
		CmdCode[0] = CommandCode;
	}

	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson24, AppCmdJson24.class);
		Lol.i(TAG, jsonStr);
		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}
	
	public void send(String devid){
		// composeOptContent reads the id from appCmdJson24, so it must be set before composeProto.
		appCmdJson24.setDevid(devid);
		Lol.i(TAG, "向服务器发送的指令号："+Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(this.composeProto());
	}
}
