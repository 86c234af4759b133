/*
 * Sends a device's MAC, password, name and place to the server, together with the reqpass flag.
 * send stores all five values in the holder, then composes and sends the frame. The payload is the
 * holder serialized with exposed fields only. Nothing is handled on receipt, and handleCmd only
 * returns 0.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson0C;

/**
 * 命令号:0C
 * 命令名:App向服务器发送设备的MAC、密码、名称和位置
 */
public class AppCmd0C extends AppProtocal {
	public final static byte CommandCode = 0x0C;
	private static String TAG = "AppCmd0C";
	private AppCmdJson0C appCmdJson0C = new AppCmdJson0C();
	
	

	public AppCmd0C() {
		super();
		CmdCode[0] = CommandCode;
	}
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {

		String jsonStr = gson.toJson(appCmdJson0C, AppCmdJson0C.class);

		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(String mac, String pass,String devName,String devPlace,boolean reqpass) {
		appCmdJson0C.setPass(pass);
		appCmdJson0C.setMac(mac);
		appCmdJson0C.setName(devName);
		appCmdJson0C.setPlace(devPlace);
		// The flag is passed through unchanged; this class never reads it.
		appCmdJson0C.setReqpass(reqpass);
		
		
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		// The holder lives as long as this instance, and each send overwrites all five fields
		// before the frame is built.
		Params.netServices.sendMsgToServer(composeProto());
	}

}
