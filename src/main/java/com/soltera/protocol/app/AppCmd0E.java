/*
 * Sends a device's pid, sn, password, name and place to the server. send fills the holder with
 * these five values, then composes and sends the frame. composeOptContent supplies the payload by
 * serializing the holder with the class's Gson instance. Incoming data is ignored:
 * decomposeOptContent is empty and handleCmd returns 0.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson0E;

/**
 * 命令号:0E
 * 命令名:App向服务器发送设备的pid、sn、密码、名称和位置
 */
public class AppCmd0E extends AppProtocal {
	public final static byte CommandCode = 0x0E;
	private static String TAG = "AppCmd0E";

	private AppCmdJson0E appCmdJson0E = new AppCmdJson0E();

	
	public AppCmd0E() {
		super();
		CmdCode[0] = CommandCode;
	}
	/**
	 * Built once per instance as a field initializer, so it is ready before composeOptContent
	 * runs.
	 */
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {
		String jsonStr = gson.toJson(appCmdJson0E, AppCmdJson0E.class);

		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(String pass,String pid,String sn,String name,String place) {
		appCmdJson0E.setPass(pass);
		appCmdJson0E.setPid(pid);
		appCmdJson0E.setSn(sn);
		appCmdJson0E.setName(name);
		appCmdJson0E.setPlace(place);
		
		// The code 0x0E is logged without padding, as "e".
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}

}
