/*
 * Asks the server to delete a device. send stores the given id in the holder, logs the command
 * code, then composes and sends the frame. composeOptContent serializes the holder, exposed fields
 * only, and logs the JSON. The reply arrives separately as command 0x11.
 */
package com.soltera.protocol.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soltera.business.ByteUtils;
import com.soltera.business.Lol;
import com.soltera.params.Params;
import com.soltera.protocol.json.AppCmdJson10;

/**
 * 命令号:10
 * 命令名:App请求删除设备
 */
public class AppCmd10 extends AppProtocal {
	public final static byte CommandCode = 0x10;
	private static String TAG = "AppCmd10";
	private AppCmdJson10 appCmdJson10 = new AppCmdJson10();

	
	public AppCmd10() {
		super();
		CmdCode[0] = CommandCode;
	}
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	@Override
	public void decomposeOptContent() {
	}

	@Override
	public byte[] composeOptContent() {
		// The JSON is logged before conversion to bytes, so it shows exactly what is sent.
		String jsonStr = gson.toJson(appCmdJson10, AppCmdJson10.class);
		Lol.i(TAG, jsonStr);

		return ByteUtils.putString(jsonStr);
	}

	@Override
	public int handleCmd() {
		return 0;
	}

	public void send(String gwMAC) {
		appCmdJson10.setDevid(gwMAC);
		// The code 0x10 is logged as "10".
		Lol.i(TAG, "向服务器发送的指令号：" + Integer.toHexString(CommandCode));
		Params.netServices.sendMsgToServer(composeProto());
	}
}
